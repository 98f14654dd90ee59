/*
 * Stand-in for the Unity Ads 3.x SDK (com.unity3d.services.banners), an ad service that is not
 * rebuilt here: the reason passed to BannerView.IListener.onBannerFailedToLoad.
 */
package com.unity3d.services.banners;

public class BannerErrorInfo {

    public BannerErrorCode errorCode;
    public String errorMessage;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
