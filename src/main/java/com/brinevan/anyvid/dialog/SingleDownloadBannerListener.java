/*
 * Handles banner ad callbacks for SingleDownloadDialog. A click is logged through DataTrace under
 * an event name formatted with "download_option". A failed load hides the dialog's banner
 * container. Loaded and left-application events do nothing.
 */
package com.brinevan.anyvid.dialog;

import android.view.View;

import com.brinevan.anyvid.config.DataTrace;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

class SingleDownloadBannerListener implements BannerView.IListener {
    final SingleDownloadDialog dialog;

    SingleDownloadBannerListener(SingleDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBannerLoaded(BannerView view) {
    }

    @Override
    public void onBannerClick(BannerView view) {
        DataTrace.formatDataTrace("ad_banner_%s_click", "download_option", null);
    }

    @Override
    public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
        // mRlBanner is package-private in the dialog so this listener can reach it; the dialog
        // assigns it in init_dialog.
        dialog.mRlBanner.setVisibility(View.GONE);
    }

    @Override
    public void onBannerLeftApplication(BannerView view) {
    }
}
