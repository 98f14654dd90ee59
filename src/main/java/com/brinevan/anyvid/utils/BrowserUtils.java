/*
 * Starts an ACTION_VIEW intent for a link, trying one browser package first and then any app that
 * handles the link.
 */
package com.brinevan.anyvid.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens pages outside the app.
 */
public class BrowserUtils {

    private static final String CHROME_PACKAGE = "com.android.chrome";

    /**
     * Opens url in Chrome, or in the default browser when Chrome is not installed.
     */
    public static void openUrlInChrome(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an activity, and starting an activity from outside
        // a task requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(CHROME_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets the system pick any handler; if that also fails, the
            // failure is only logged.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
}
