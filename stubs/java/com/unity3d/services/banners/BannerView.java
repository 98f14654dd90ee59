/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.services.banners), an ad service that is not
 * rebuilt here: an in-layout banner. It never gets an ad: load() stays empty and reports
 * onBannerFailedToLoad with "no fill" on the main thread, to the listener set by then (callers
 * set it before or right after load()) and not yet dropped by destroy(). The requested size is not used, as nothing is shown.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {

    public interface IListener {

        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void load() {
        final String message = "no fill";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo(message, BannerErrorCode.NO_FILL));
                }
            }
        });
    }
}
