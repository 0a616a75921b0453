package com.a.a.ladydetail;

import com.quatelin.charmingdate.R;

final class VerifyCodeTickTask implements Runnable {
	final VerifyCodeTimerTask task;
	
	VerifyCodeTickTask(VerifyCodeTimerTask task){
		this.task = task;
	}

	@Override
	public void run() {
		// Runs on the UI thread once per tick. At zero or below, the timer is cancelled and the
		// resend button is restored. The label changes only while the screen is active.
		task.activity.countdown--;
        if (task.activity.countdown > 0) {
            if (task.activity.isActive) {
            	task.activity.resendButton.setText(task.activity.countdown + " s");
            }
        } else {
            //停止倒计时
            task.activity.timer.cancel();
            task.activity.onCountdownFinished();
            task.activity.resendButton.setEnabled(true);
            task.activity.resendButton.setText(R.string.btn_reget);
        }
	}

}
