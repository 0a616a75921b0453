/*
 * Formats milliseconds as mm:ss, or as hh:mm:ss once an hour is reached. Example: 3725000 gives
 * "01:02:05" and 65000 gives "01:05".
 */
package com.quatelin.framework.emotion;

public final class DurationFormatter {
	public static String formatDuration(long duration) {
		int ss = (int) (duration / 1000);
		int mi = ss / 60 % 60;
		int hh = ss / 3600;
		ss = ss % 60;
		return hh > 0 ? String.format("%02d:%02d:%02d", hh, mi, ss) : String
				.format("%02d:%02d", mi, ss);
	}
}
