package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Stand-in for the ad-conversion ping class of an ad network's conversion-tracking SDK (the
 * obfuscated class {@code com.google.ads.conversiontracking.a}), which RegisterActivity fires after a
 * registration. The ad service is not rebuilt: this class takes the same arguments and does
 * nothing, so the call in RegisterActivity runs as written.
 */
public class a {

	public a(Context context, String conversionId, String label, String value) {
	}

	/**
	 * Would report the conversion; sends nothing.
	 */
	public void a() {
	}
}
