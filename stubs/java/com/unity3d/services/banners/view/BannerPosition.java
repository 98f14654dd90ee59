/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.services.banners.view), an ad service that is
 * not rebuilt here: where UnityBanners places a banner on the screen.
 */
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
