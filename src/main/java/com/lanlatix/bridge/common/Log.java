/*
 * Static wrappers that forward each message to android.util.Log at a fixed level, passing
 * String.valueOf(msg) so a null message is logged as the text "null" instead of being handed on as
 * null.
 */
package com.lanlatix.bridge.common;

/**
 * The library's logger over android.util.Log. Messages may be null (an exception's message), so
 * they are passed on as text.
 */
public class Log {

    private static final String DEFAULT_TAG = "LanlatixBridge";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable throwable, String msg) {
        android.util.Log.w(tag, String.valueOf(msg), throwable);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * Uses DEFAULT_TAG for callers that have no tag of their own.
     */
    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
