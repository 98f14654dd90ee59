/*
 * Stand-in for a Google Play services hook (com.google.android.gms.activity) that MainActivity
 * calls when it resumes. Play services are not part of this build, so the hook does nothing.
 */
package com.google.android.gms;

import android.content.Context;

public final class activity {

    private activity() {
    }

    public static void onCreate(Context context) {
    }
}
