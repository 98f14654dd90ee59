/*
 * Handles notification clicks by reopening the music screen. It first checks whether a running
 * process has the same name as the app's package. If one does, it starts PlayerActivity directly.
 * If none does, it starts the package's launch activity instead. Both intents carry the "atcion"
 * extra set to "showmusic", so the started screen can tell the launch came from the music
 * notification.
 */
package com.brinevan.anyvid;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinevan.anyvid.music.PlayerActivity;

import java.util.List;

import app.decode.NPFog;

public class NotificationClickReceiver extends BroadcastReceiver {


    /**
     * Scans every running process without stopping early, and returns true if any process name
     * equals the given name.
     */
    public static boolean isProessRunning(Context context, String proessName) {

        boolean isRunning = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    public final static int CLICK_DOWNLOADING_TYPE = NPFog.d(28465130);
    public final static int CLICK_MUSIC_TYPE = NPFog.d(28465129);

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAppRunning = isProessRunning(context, context.getPackageName());
        if (isAppRunning) {
            Log.i("NotificationClickReceiver", "the app process is alive");
            Intent it = new Intent(context, PlayerActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, which is not an
            // activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            it.putExtra("atcion", "showmusic");
            context.startActivity(it);
        } else {
            Log.i("NotificationClickReceiver", "the app process is dead");
            // Starts the app from its launcher entry with the same extra, so the start-up screen
            // can route on to the music player.
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.putExtra("atcion", "showmusic");
            context.startActivity(mainIntent);
        }

    }
}
