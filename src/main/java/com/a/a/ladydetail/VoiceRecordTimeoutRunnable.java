/*
 * Posted by the record button's touch listener 30 seconds after a press. It ends the recording and
 * sends it through that listener.
 */
package com.a.a.ladydetail;

final class VoiceRecordTimeoutRunnable
  implements Runnable
{
  final VoiceRecordTouchListener recordListener;

  VoiceRecordTimeoutRunnable(VoiceRecordTouchListener recordListener)
  {
    this.recordListener = recordListener;
  }

  public final void run() {
    this.recordListener.sendRecording();
  }
}
