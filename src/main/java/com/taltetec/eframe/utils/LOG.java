/*
 * Static pass-throughs from five log levels to android.util.Log, each taking a tag and a message;
 * the private constructor keeps the class from being instantiated.
 */
package com.taltetec.eframe.utils;

import android.util.Log;

/**
 * 日志工具, over android.util.Log. A null message is logged as "null" (Log itself rejects it).
 */
public class LOG {

    private LOG() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // tr must not be null, since getMessage is called on it directly; a throwable without a
        // message is logged as "null", with its stack trace.
        Log.e(tag, String.valueOf(tr.getMessage()), tr);
    }
}
