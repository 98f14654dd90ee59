package com.brimevia.lib.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Facts about this app's package and process.
 */
public class PackageUtils {

    private PackageUtils() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * versionName from the manifest, "" when unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * versionCode from the manifest, 0 when unknown.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The installed version as compared with the last version the app has seen: the versionCode.
     */
    public static int getVersion(Context context) {
        return getVersionCode(context);
    }

    /**
     * Release name of the Android version, e.g. "14".
     */
    public static String getAndroidReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Class name of the activity on top of this app's task, "" when none is known.
     */
    @SuppressWarnings("deprecation")
    public static String getTopAct(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                if (tasks != null && !tasks.isEmpty()) {
                    ComponentName top = tasks.get(0).getTaskInfo().topActivity;
                    if (top != null) {
                        return top.getClassName();
                    }
                }
            }
            List<ActivityManager.RunningTaskInfo> running = manager.getRunningTasks(1);
            if (running != null && !running.isEmpty() && running.get(0).topActivity != null) {
                return running.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            // Task information is not available to this caller.
        }
        return "";
    }

    /**
     * Ends this app: first its other processes (services in their own process), then this one.
     */
    public static void killAppProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int myPid = Process.myPid();
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid != myPid && info.uid == Process.myUid()) {
                        Process.killProcess(info.pid);
                    }
                }
            }
        }
        Process.killProcess(myPid);
    }
}
