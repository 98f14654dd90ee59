/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.services.banners), an ad service that is not
 * rebuilt here: the screen-anchored banner. No banner ad is ever available, so loadBanner shows
 * nothing; it is only logged, as no code here registers a banner listener to tell.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.util.Log;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {

    private static final String TAG = "UnityBanners";

    private static BannerPosition position = BannerPosition.BOTTOM_CENTER;

    private UnityBanners() {
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void loadBanner(Activity activity, String placementId) {
        Log.i(TAG, "No banner for " + placementId + " at " + position + ": no fill");
    }
}
