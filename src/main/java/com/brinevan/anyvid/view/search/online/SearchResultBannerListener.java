/*
 * Handles Unity Ads banner callbacks for the search result screen. A click is logged as the
 * "ad_banner_%s_click" data trace with "search_result", and a failed load hides both the banner
 * and its parent container on the owning activity. Load success and leaving the app change nothing
 * on screen; leaving the app is only logged.
 */
package com.brinevan.anyvid.view.search.online;

import android.view.View;

import com.brinevan.anyvid.config.DataTrace;
import com.brimevia.lib.log.L;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

class SearchResultBannerListener implements BannerView.IListener {
    /**
     * The failure callback reads mRlBanner and mRlBannerParent directly from this activity, so
     * those fields must stay reachable from this package.
     */
    final SearchResultActivity activity;

    SearchResultBannerListener(SearchResultActivity searchResultActivity) {
        activity = searchResultActivity;
    }

    @Override
    public void onBannerClick(BannerView bannerview) {
        DataTrace.formatDataTrace("ad_banner_%s_click", "search_result", null);
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerview,
                                     BannerErrorInfo bannererrorinfo) {
        activity.mRlBanner.setVisibility(View.GONE);
        activity.mRlBannerParent.setVisibility(View.GONE);
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerview) {
        L.e("onBannerLeftApplication", "onBannerLeftApplication");
    }

    @Override
    public void onBannerLoaded(BannerView bannerview) {
    }
}
