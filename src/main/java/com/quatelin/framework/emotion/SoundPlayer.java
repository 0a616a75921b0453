/*
 * A SoundPool that plays notification sounds. The constructor loads the two raw resources, and
 * playNotificationSound plays the first one at a volume that follows the ring stream level.
 */
package com.quatelin.framework.emotion;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quatelin.charmingdate.R;

import java.util.ArrayList;
import java.util.List;

public final class SoundPlayer extends SoundPool
{
    /**
     * loadedSoundIds stores the pool IDs in this same order, so index 0 is always R.raw.msg.
     */
    private int[] resourceIds = { R.raw.msg, R.raw.mail };
    private List loadedSoundIds;
    private float volume = 0.5f;

    private SoundPlayer()
    {
        // The pool allows up to 5 simultaneous streams on the notification stream. The last
        // argument is the sample-rate-converter quality.
        super(5, AudioManager.STREAM_NOTIFICATION, 0);
    }

    @SuppressWarnings("unchecked")
    public SoundPlayer(final Context context)
    {
        this();
        this.loadedSoundIds = new ArrayList();
        for (int i = 0; i < this.resourceIds.length; i++)
        {
            int soundId = this.load(context, this.resourceIds[i], 1);
            this.loadedSoundIds.add(soundId);
        }
    }

    /**
     * 播放新消息的声音
     */
    public final void playNotificationSound(final Context context)
    {
        // The volume passed to play is the ring stream's current level divided by its maximum. For
        // example, a ring level of 3 out of 7 gives about 0.43 for both channels. play is called
        // with priority 1, no loop and normal rate.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        float streamVolumeMax = am.getStreamVolume(AudioManager.STREAM_RING);
        streamVolumeMax = streamVolumeMax / streamVolumeCurrent;
		this.play((Integer) this.loadedSoundIds.get(0), streamVolumeMax, streamVolumeMax, 1, 0, 1f);
    }

}
