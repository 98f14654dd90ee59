/*
 * Reports whether the device has a connected network right now, and gives false whenever the
 * context, the connectivity service or an active network is missing.
 */
package com.brimevia.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetWorkUtils {

    private NetWorkUtils() {
    }

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetAvaliable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // With no active network this is null; a network that exists but is still connecting gives
        // false through isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
