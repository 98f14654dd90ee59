/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.services.banners), an ad service that is not
 * rebuilt here: why a banner failed to load.
 */
package com.unity3d.services.banners;

public enum BannerErrorCode {
    NO_FILL
}
