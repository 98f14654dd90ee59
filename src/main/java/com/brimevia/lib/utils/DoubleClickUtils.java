package com.brimevia.lib.utils;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the previous accepted one.
 */
public class DoubleClickUtils {

    private static final long INTERVAL = 1000;
    private static final long INTERVAL_800 = 800;
    private static long lastClickTime;
    private static long lastClickTime800;

    private DoubleClickUtils() {
    }

    /**
     * True when less than one second passed since the last accepted tap.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Same check with an 800 ms window, kept apart from isFastClick.
     */
    public static synchronized boolean isFastClick_800() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime800 != 0 && now - lastClickTime800 < INTERVAL_800) {
            return true;
        }
        lastClickTime800 = now;
        return false;
    }
}
