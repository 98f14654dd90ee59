/*
 * Stand-in for the Microsoft Clarity SDK (com.microsoft.clarity), an analytics service that is
 * not rebuilt here: initialising records nothing and starts nothing.
 */
package com.microsoft.clarity;

import android.content.Context;

public final class Clarity {

    private Clarity() {
    }

    /**
     * @return false: no recording session is started.
     */
    public static boolean initialize(Context context, ClarityConfig config) {
        return false;
    }
}
