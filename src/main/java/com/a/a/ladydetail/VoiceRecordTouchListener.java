/*
 * Drives hold-to-talk voice recording on the record button. A press stops any playback, starts
 * recording and arms a 30-second timeout. Sliding more than 20 pixels above the button flags the
 * recording as cancelled and swaps the hint views; sliding back clears the flag. Release, or the
 * timeout, stops recording and sends the clip unless it was cancelled or is shorter than one
 * second. audioFile and recordCancelled carry state from one event to the next.
 */
package com.a.a.ladydetail;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;

final class VoiceRecordTouchListener implements View.OnTouchListener
{
  final ChatActivity activity;
  /**
   * The path returned by startVoiceRecording. When it is non-null, the move and release steps act
   * on the recording; it is cleared once a clip is sent.
   */
  private String audioFile;
  private long recordStartTime;
  private boolean recordCancelled;
  private Runnable timeoutRunnable;

  VoiceRecordTouchListener(ChatActivity activity)
  {
    this.activity = activity;
    this.timeoutRunnable = new VoiceRecordTimeoutRunnable(this);
  }

  final void sendRecording() {
    activity.stopVoiceRecording();
    // Whole seconds, truncated. For example, 2500 ms gives 2 and is sent, while 800 ms gives 0 and
    // only shows the too-short toast.
    int seconds = (int)((System.currentTimeMillis() - recordStartTime) / 1000L);
    if (!recordCancelled) {
      if (seconds > 0) {
        Logger.debug(activity.className, seconds + "秒， 发送中...");
        activity.sendVoice(audioFile, seconds);
        audioFile = null;
      } else {
        ToastUtil.showToast(activity, R.string.message_too_short, Toast.LENGTH_SHORT);
      }
    } else
      Logger.debug(activity.className, seconds + "秒， 已取消");
  }

  public final boolean onTouch(View view, MotionEvent motionEvent) {
    motionEvent.getX();
    // Y is relative to the button, so a negative value means the finger is above the button's top
    // edge.
    int yDelta = (int)motionEvent.getY();
    switch (motionEvent.getAction()) {
      case 0:
        activity.messageList.stopPlayback();
        this.audioFile = activity.startVoiceRecording(this.recordStartTime + ".aac");
        this.recordStartTime = System.currentTimeMillis();
        // If the finger is still down after 30000 ms, the timeout runnable sends what has been
        // recorded.
        view.postDelayed(this.timeoutRunnable, 30000L);
        break;
      case 2:
        if (audioFile != null) {
          if (yDelta < -20) {
            activity.recordingPane.setVisibility(View.INVISIBLE);
            activity.recordCancelView.setVisibility(View.VISIBLE);
            activity.voicePaneText.setText(R.string.release_to_cancel);
            this.activity.voicePaneText.setPressed(true);
            this.recordCancelled = true;
          } else {
            activity.recordingPane.setVisibility(View.VISIBLE);
            activity.recordCancelView.setVisibility(View.INVISIBLE);
            activity.voicePaneText.setText(R.string.move_up_to_cancel);
            this.activity.voicePaneText.setPressed(false);
            this.recordCancelled = false;
          }
        }
        break;
      case 1:
        // Removing the pending timeout stops it from sending again after the release has already
        // handled the clip.
        view.removeCallbacks(this.timeoutRunnable);
        if (audioFile != null)
          sendRecording();
        break;
    }
   
    // Returning true keeps the move and up events of the gesture coming to this listener.
    return true;
  }
}
