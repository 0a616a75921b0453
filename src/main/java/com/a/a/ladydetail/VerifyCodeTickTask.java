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
		// resend button is restored. The label changes only while counting.
		task.activity.countdownSeconds--;
        if (task.activity.countdownSeconds > 0) {
            if (task.activity.counting) {
            	task.activity.reGetButton.setText(task.activity.countdownSeconds + " s");
            }
        } else {
            //停止倒计时
            task.activity.countdownTimer.cancel();
            task.activity.counting = false;
            task.activity.reGetButton.setEnabled(true);
            task.activity.reGetButton.setText(R.string.btn_reget);
        }
	}

}
