package com.brinevan.anyvid.utils;

import android.text.TextUtils;

/**
 * The length limit on downloads for free users.
 */
public class TimeLimitMoreThan60 {

    private static final int LIMIT_SECONDS = 60 * 60;

    /**
     * Whether a duration ("H:MM:SS", "MM:SS" or a number of seconds) is longer than 60 minutes.
     * A duration that cannot be read is not.
     */
    public static boolean isGreaterThan60Minutes(String duration) {
        if (TextUtils.isEmpty(duration)) return false;
        String[] parts = duration.trim().split(":");
        long seconds = 0;
        try {
            for (String part : parts) {
                seconds = seconds * 60 + (long) Double.parseDouble(part.trim());
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return seconds > LIMIT_SECONDS;
    }
}
