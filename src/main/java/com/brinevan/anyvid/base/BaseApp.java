/*
 * Tracks live activities in one static list shared process-wide, so code can finish one by class
 * name, finish all, or read the earliest added. Entries arrive through addActivity and leave
 * through removeActivity or finishActivity, while removeLastActivity and finishAll finish
 * activities without removing them.
 */
package com.brinevan.anyvid.base;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.brinevan.anyvid.router.IntentHelper;
import com.brimevia.lib.log.L;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApp extends MultiDexApplication {

    private static List<Activity> activitySet = new ArrayList<>();

    /**
     * Skipped when a tracked activity has the same simple class name, so at most one instance per
     * screen class is kept.
     */
    public static synchronized void addActivity(Activity activity) {
        if (! containActivity(activity)) {
            activitySet.add(activity);
        }
    }

    public static boolean containActivity(Activity activity) {
        for (Activity item : activitySet) {
            if (item.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void finishActivity(String className) {
        for (int i = 0; i < activitySet.size(); i++) {
            Activity activity = activitySet.get(i);
            L.e("finishActivity", activity.getClass().getName() + "," + className);
            // Matches the fully qualified name, unlike containActivity, and stops after the first
            // match.
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
                activitySet.remove(i);
                break;
            }
        }
    }

    public static synchronized void finishAll() {
        for (Activity item : activitySet) {
            if (containActivity(item)) {
                if (item != null) {
                    item.finish();
                }
            }
        }
    }

    /**
     * Returns null when empty, otherwise the earliest added activity still tracked.
     */
    public static synchronized Activity getFirstActivity() {
        if (activitySet.size() > 0) {
            return activitySet.get(0);
        }

        return null;
    }

    public static synchronized void removeActivity(Activity activity) {
        if (containActivity(activity)) {
            activitySet.remove(activity);
        }
    }

    public static synchronized void removeLastActivity() {
        // With an empty list the index is -1 and get throws IndexOutOfBoundsException.
        Activity activity = activitySet.get(activitySet.size() - 1);
        if (activity != null) {
            activity.finish();
        }
    }

    public static void restartMainActivity(Context context) {
        IntentHelper.startMainActivity(context);
    }

}
