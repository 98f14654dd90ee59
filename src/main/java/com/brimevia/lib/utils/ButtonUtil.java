package com.brimevia.lib.utils;

import android.os.SystemClock;

/**
 * Guards a button against a double tap.
 */
public class ButtonUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    private ButtonUtil() {
    }

    /**
     * True when this tap comes less than 500 ms after the previous accepted one, which the caller
     * then ignores.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
