/*
 * Writes formatted messages to android.util.Log, with one method for each level. Each method is
 * gated by a static flag. Only errorEnabled is ever set true, in the static initializer, and
 * nothing in the class changes the flags afterwards. So only error and errorWithThrowable produce
 * output.
 */
package com.quatelin.framework.emotion;

import android.util.Log;

public final class Logger {
    private static boolean verboseEnabled = false;
    private static boolean debugEnabled = false;
    private static boolean infoEnabled = false;
    private static boolean warnEnabled = false;
    private static boolean errorEnabled = false;

    static {
        errorEnabled = true; // 错误始终打印
    }

    /**
     * String.format runs only when the level is enabled, so disabled calls pay only for the
     * varargs array. A format containing a stray '%' still throws when the level is enabled.
     */
    public static void verbose(String tag, String format, Object... args) {
        if (verboseEnabled) {
            Log.v(tag, String.format(format, args));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (debugEnabled) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (infoEnabled) {
            Log.i(tag, String.format(format, args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (warnEnabled) {
            Log.w(tag, String.format(format, args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (errorEnabled) {
            Log.e(tag, String.format(format, args));
        }
    }

    /**
     * The throwable's stack trace is passed to Log separately from the formatted message.
     */
    public static void warnWithThrowable(String tag, String format, Throwable tr,
            Object... args) {
        if (warnEnabled) {
            Log.w(tag, String.format(format, args), tr);
        }
    }

    public static void errorWithThrowable(String tag, String format, Throwable tr,
            Object... args) {
        if (errorEnabled) {
            Log.e(tag, String.format(format, args), tr);
        }
    }
}
