/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads), an ad service that is not rebuilt here:
 * the listener for placement readiness and full-screen ad outcomes. Calls arrive on the main
 * thread.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
