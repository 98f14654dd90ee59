/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads), an ad service that is not rebuilt here.
 * Initialising succeeds, but no ad ever becomes ready: isReady is always false, and a show
 * request is answered, as the SDK answers a placement that is not ready, with onUnityAdsError
 * (SHOW_ERROR) and onUnityAdsFinish(ERROR) to the listener on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private static IUnityAdsListener sListener;
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    /**
     * The listener replaces any earlier one and hears about every placement from now on.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        sListener = listener;
        initialize(activity, gameId, testMode);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * No ad is ever loaded, so no placement is ever ready.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                listener.onUnityAdsFinish(placementId, FinishState.ERROR);
            }
        });
    }
}
