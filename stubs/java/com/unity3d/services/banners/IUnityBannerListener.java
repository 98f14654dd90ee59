/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.services.banners), an ad service that is not
 * rebuilt here: the listener of the UnityBanners banner.
 */
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {

    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
