/*
 * Turns the recorder's peak amplitude into a small decibel-style level.
 */
package com.a.a.ladydetail;

import com.quatelin.util.DecibelReader;

final class VoiceAmplitudeProvider implements DecibelReader {
    final ChatActivity activity;

    VoiceAmplitudeProvider(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getDecibel() {
        // A peak of 32767 gives 65, and 20*log10(65)/6 is about 6. Peaks from 500 to 999 give 1
        // and so level 0; lower peaks take the 0 branch.
        int i = activity.recorder.getMaxAmplitude() / 500;
        return i > 0 ? (int) (20.0*Math.log10(i)/6.0) : 0;
    }
}
