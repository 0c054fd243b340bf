package com.zalneren.phone.params.utils;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        // android.util.Log throws on a null message, so null is logged as text.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
