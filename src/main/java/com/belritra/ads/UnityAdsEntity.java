/*
 * Shows Unity Ads rewarded videos for one activity and passes the SDK's ad callbacks on to an
 * optional onUnityAdsListener. displayRewardedAd shows a placement only when the SDK reports it
 * ready, and it keeps the caller's download info and url. onUnityAdsFinish later hands those
 * stored values back to the listener, so the two calls share that state. Of the banner callbacks,
 * only the error callback does anything, and it only logs.
 */
package com.belritra.ads;

import android.app.Activity;
import android.view.View;

import com.brimevia.lib.log.L;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;

public class UnityAdsEntity implements IUnityAdsListener, IUnityBannerListener {
    public static final String ID_DOWNLOAD_SPEED_UP = "rewarded_speed";
    public static final String ID_DOWNLOAD_LIMIT = "anymusic_download_limit";
    public static final String ID_INTERSTITIAL_OPEN_APP = "interstitial_open_app";
    public static final String ID_VIDEO = "video";
    /**
     * Game id that UnityAdsManage.initUnityAds passes to UnityAds.initialize.
     */
    public static final String GAME_ID = "YOUR_UNITY_GAME_ID";

    public static final String BANNER_HOME = "banner_home";
    public static final String BANNER_LIBRARY = "banner_library";
    public static final String BANNER_DOWNLOAD_OPTION = "banner_download_option";
    public static final String BANNER_SEARCH = "banner_search";
    public static final String BANNER_SEARCH_RESULT = "banner_search_result";

    private Activity context;
    private String url;
    /**
     * Payload for the last shown ad, returned to onUnityAdsShowCompleted as it was stored,
     * together with url.
     */
    private Object downloadInfo;

    /**
     * May be null; every callback checks it before forwarding, so events that arrive with no
     * listener set are dropped.
     */
    private onUnityAdsListener listener;

    public interface onUnityAdsListener {
        void onUnityAdsReady(String placementId);

        void onUnityAdsShowCompleted(String placementId, Object downloadInfo, String url);

        void onUnityAdsClickSkipped();
    }

    public UnityAdsEntity(Activity context) {
        this.context = context;
    }

    public UnityAdsEntity(Activity context, onUnityAdsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setListener(onUnityAdsListener listener) {
        this.listener = listener;
    }

    /**
     * When the placement is not ready this returns false and keeps the download info and url from
     * any earlier call; on true, the values just passed are what the finish callback reports.
     */
    public boolean displayRewardedAd(String placementId, Object downloadInfo, String url) {
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(context, placementId);
            this.downloadInfo = downloadInfo;
            this.url = url;
            L.e("displayRewardedAd", placementId + " UnityAdsis is Ready");
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if (listener != null) {
            listener.onUnityAdsReady(placementId);
        }

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        // Every finish state except ERROR counts as completed, so a skipped ad reaches
        // onUnityAdsShowCompleted first and then onUnityAdsClickSkipped below.
        if (finishState != UnityAds.FinishState.ERROR) {
            if (listener != null) {
                listener.onUnityAdsShowCompleted(s, downloadInfo, url);
            }
        }
        if (finishState == UnityAds.FinishState.SKIPPED) {

            if (listener != null) {
                listener.onUnityAdsClickSkipped();
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    @Override
    public void onUnityBannerLoaded(String s, View view) {

    }

    @Override
    public void onUnityBannerUnloaded(String s) {

    }

    @Override
    public void onUnityBannerShow(String s) {

    }

    @Override
    public void onUnityBannerClick(String s) {

    }

    @Override
    public void onUnityBannerHide(String s) {

    }

    @Override
    public void onUnityBannerError(String s) {
        L.e(getClass().getSimpleName(), s);
    }
}
