/*
 * Timer task that runs on the Timer's thread and posts a VerifyCodeTickTask to the activity's
 * handler, so each countdown step changes views on that handler's thread.
 */
package com.a.a.ladydetail;

import java.util.TimerTask;

/**
 * 倒计时任务处理
 *
 */
final class VerifyCodeTimerTask extends TimerTask {
    final VerifyCodeActivity activity;

    VerifyCodeTimerTask(VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new VerifyCodeTickTask(this));
    }
}
