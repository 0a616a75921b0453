/*
 * Polls once a second for the current site's session cookie. When the cookie appears, it loads the
 * payment page and stops. Otherwise it reposts itself while the count is 6 or less, so the seventh
 * run without a cookie stops and resets the count.
 */
package com.quatelin.chatblock;

final class PaymentPollRunnable implements Runnable {
	final PaymentWebFragment fragment;
	PaymentPollRunnable(PaymentWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.pollCount++;
		if (fragment.app.deviceManager.getCurrentSite().getCookie() != null) {
			fragment.loadPaymentUrl();
			fragment.pollCount = 0;
			fragment.pollHandler.removeCallbacks(fragment.pollRunnable);
		} else if (fragment.pollCount <= 6) {
			fragment.pollHandler.postDelayed(fragment.pollRunnable, 1000);
		} else {
			fragment.pollHandler.removeCallbacks(fragment.pollRunnable);
			fragment.pollCount = 0;
		}
	}
}
