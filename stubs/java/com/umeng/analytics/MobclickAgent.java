/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), an analytics service that is not
 * rebuilt here: page and session events are accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
