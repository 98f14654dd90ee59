package com.brimevia.lib.log;

import android.util.Log;

/**
 * Logging shortcut used across the app. Messages go to logcat at error level so they stand out
 * while debugging; a null tag or message is logged as the text "null" instead of throwing.
 */
public class L {

    private L() {
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
