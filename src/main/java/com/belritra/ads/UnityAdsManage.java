/*
 * Holds one shared Unity Ads setup: an activity, three banner placements shown at bottom centre,
 * and a rewarded-video entry point. initUnityAds must run first because it stores the activity
 * that banner loads, ad display and container lookups use. The toggle methods request a banner
 * only while no view is stored for that placement. The inner listener stores each loaded view,
 * adds it to the activity's container, and clears the field when the SDK unloads it. Finished ads
 * go to an onUnityAdsListener with null download info and url.
 */
package com.belritra.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brimevia.lib.log.L;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import app.decode.NPFog;

public class UnityAdsManage {
    private static UnityAdsManage UnityAdsIns;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static UnityAdsManage Instance() {
        if (UnityAdsIns == null) {
            UnityAdsIns = new UnityAdsManage();
        }
        return UnityAdsIns;
    }

    private Activity mActy = null;

    /**
     * Placement ids; the banner callbacks compare against their current values, and each maps to
     * one view field: LIBRARY to mBannerLibraryView, HOME to mBannerLibraryMusicView, SEARCH to
     * mBannerLibraryVideoView.
     */
    public static String ANYMUSIC_BANNER_HOME = "anymusic_banner_library_music";
    public static String ANYMUSIC_BANNER_LIBRARY = "anymusic_banner_library";
    public static String ANYMUSIC_BANNER_SEARCH = "anymusic_banner_library_video";
    private int mBannerId = -1;
    private UnityAdsEntity.onUnityAdsListener listener;

    /**
     * Non-static, so it reads and writes the outer instance's listener, activity and banner view
     * fields.
     */
    public class UnityAdsListener implements IUnityAdsListener, IUnityBannerListener {
        @Override
        public void onUnityAdsReady(String s) {
            L.e(getClass().getSimpleName(), "onUnityAdsReady>" + s);


        }

        @Override
        public void onUnityAdsStart(String s) {
            L.e(getClass().getSimpleName(), "onUnityAdsStart>" + s);

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // SKIPPED is also reported as completed, and unlike UnityAdsEntity no separate skipped
            // callback is sent.
            if (finishState != UnityAds.FinishState.ERROR) {
                if (listener != null) {
                    listener.onUnityAdsShowCompleted(s, null, null);
                }
            }
            L.e(getClass().getSimpleName(), "onUnityAdsFinish>" + finishState.name());
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            L.e(getClass().getSimpleName(), "onUnityAdsError>" + s);

        }

        @Override
        public void onUnityBannerLoaded(String s, View view) {
            // A placement id that matches none of the three constants is ignored; any exception
            // while storing or attaching the view, such as a null activity or container, is
            // printed and swallowed.
            try {
                if (s.equals(ANYMUSIC_BANNER_LIBRARY)) {
                    L.e("ANYMUSIC_BANNER_LIBRARY", "ANYMUSIC_BANNER_LIBRARY");
                    mBannerLibraryView = view;
                    addAdvView(view);
                } else if (s.equals(ANYMUSIC_BANNER_HOME)) {
                    L.e("ANYMUSIC_BANNER_LIBRARY_MUSIC", "ANYMUSIC_BANNER_LIBRARY_MUSIC");
                    mBannerLibraryMusicView = view;
                    addAdvView(view);
                } else if (s.equals(ANYMUSIC_BANNER_SEARCH)) {
                    L.e("ANYMUSIC_BANNER_LIBRARY_VIDEO", "ANYMUSIC_BANNER_LIBRARY_VIDEO");
                    mBannerLibraryVideoView = view;
                    addAdvView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Re-attaches the banner view to the content container
        private void addAdvView(View view) {
            int containerId = NPFog.d(2126206631);
            // Removing and then adding moves an attached view to the last child position instead
            // of adding it twice; a view held by a different parent still makes addView throw, and
            // the caller's catch handles that.
            if (((ViewGroup) mActy.findViewById(containerId)).indexOfChild(view) != -1) {
                ((ViewGroup) mActy.findViewById(containerId)).removeView(view);
            }
            ((ViewGroup) mActy.findViewById(containerId)).addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String s) {
            if (s.equals(ANYMUSIC_BANNER_LIBRARY)) {
                mBannerLibraryView = null;
            } else if (s.equals(ANYMUSIC_BANNER_HOME)) {
                mBannerLibraryMusicView = null;
            } else if (s.equals(ANYMUSIC_BANNER_SEARCH)) {
                mBannerLibraryVideoView = null;
            }
        }

        @Override
        public void onUnityBannerShow(String s) {
            L.e(getClass().getSimpleName(), "onUnityBannerShow");
        }

        @Override
        public void onUnityBannerClick(String s) {
            L.e(getClass().getSimpleName(), "onUnityBannerClick");
        }

        @Override
        public void onUnityBannerHide(String s) {
            L.e(getClass().getSimpleName(), "onUnityBannerHide");
        }

        @Override
        public void onUnityBannerError(String s) {
            L.e(getClass().getSimpleName(), s);
        }
    }


    public void setListener(UnityAdsEntity.onUnityAdsListener listener) {
        this.listener = listener;
    }


    private View mBannerLibraryMusicView;

    /**
     * Loads only while no music banner view is stored. The view arrives later through
     * onUnityBannerLoaded.
     */
    public void toggleBannerMusicAd() {
        if (mBannerLibraryMusicView == null) {
            BannerPosition bannerPosition = BannerPosition.BOTTOM_CENTER;
            UnityBanners.setBannerPosition(bannerPosition);
            UnityBanners.loadBanner(mActy, ANYMUSIC_BANNER_HOME);
        }
    }

    private View mBannerLibraryView;

    public void toggleBannerAd() {
        // A stored view means no new request goes out until removeBannerAd or an unload callback
        // clears the field.
        if (mBannerLibraryView == null) {
            BannerPosition bannerPosition = BannerPosition.BOTTOM_CENTER;
            UnityBanners.setBannerPosition(bannerPosition);
            UnityBanners.loadBanner(mActy, ANYMUSIC_BANNER_LIBRARY);
        }

    }

    private View mBannerLibraryVideoView;

    public void toggleBannerVideoAd() {
        // Only the unload callback clears this field, so the video banner is requested again only
        // after the SDK unloads it.
        if (mBannerLibraryVideoView == null) {
            BannerPosition bannerPosition = BannerPosition.BOTTOM_CENTER;
            UnityBanners.setBannerPosition(bannerPosition);
            UnityBanners.loadBanner(mActy, ANYMUSIC_BANNER_SEARCH);
        }
    }


    /**
     * Handles only the library banner: it detaches the view if the container holds it and clears
     * the field, so toggleBannerAd loads a new one; the music and video banners stay as they are.
     */
    public void removeBannerAd() {
        if (mBannerLibraryView != null) {
            int containerId = NPFog.d(2126206631);
            if (((ViewGroup) mActy.findViewById(containerId)).indexOfChild(mBannerLibraryView) != -1) {
                ((ViewGroup) mActy.findViewById(containerId)).removeView(mBannerLibraryView);
            }
            mBannerLibraryView = null;
        }
    }

    public void initUnityAds(Activity acty) {
        mActy = acty;
        // The third argument, false, turns the SDK's test mode off.
        UnityAds.initialize(mActy, UnityAdsEntity.GAME_ID, false);
    }


    public boolean displayRewardedAd(String placementId) {
        // Shows nothing and returns false when the placement is not ready; the finish callback in
        // UnityAdsListener reports the outcome with null info and url.
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(mActy, placementId);
            L.e(getClass().getSimpleName(), placementId + " UnityAdsis is Ready");
            return true;
        } else {
            return false;
        }
    }
}
