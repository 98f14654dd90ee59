/*
 * Describes a display slot with bar, height, width and below values, and supplies static checks
 * that match a position tag against a fixed set of names. Each check returns false for a null or
 * empty tag and otherwise compares the whole tag with one constant ignoring case, so names sharing
 * a prefix never pass each other's checks. The checks read only their argument, never this bean's
 * fields.
 */
package com.brinevan.anyvid.entity;

import android.text.TextUtils;

public class BroadcastRectBean extends BaseMultiEntity {

    /**
     * Height and Width are held as strings, so any numeric use has to parse them; Bar is a plain
     * string too.
     */
    private String Bar;
    private String Height;
    private String Width;
    /**
     * Below is an int and stays 0 when never set.
     */
    private int Below;

    /**
     * The checks compare against these exact spellings, including broacast in the two broadcast
     * tags, so a tag written broadcast matches neither.
     */
    private static final String HOME_BANNER = "home_banner";
    private static final String HOME_BANNER_NEW = "home_banner_new";
    private static final String HOME_BANNER_ADS = "home_banner_ads";
    private static final String MORE_SITES_BANNER_ADS = "more_sites_banner_ads";
    private static final String HOME_BROACAST = "home_broacast";
    private static final String EXIT_APP = "exit_app";
    private static final String EXIT_APP_NEW = "exit_app_new";
    private static final String LIBRARY_BANNER = "library_banner";
    private static final String LIBRARY_BANNER_NEW = "library_banner_new";
    private static final String LIBRARY_BANNER_ADS = "library_banner_ads";
    private static final String SEARCH_BANNER = "search_banner";
    private static final String SEARCH_BANNER_ADS = "search_banner_ads";
    private static final String SEARCH_BROACAST = "search_broacast";
    private static final String PLAYLIST_BANNER = "playlist_banner";
    private static final String SEARCH_RESULT_BANNER = "search_result_banner";
    private static final String SEARCH_RESULT_BANNER_ADS = "search_result_banner_ads";
    private static final String LIBRARY_TAB="library_tab";
    private static final String ADS_AND_PRO_ADS="ads_and_pro_ads";
    private static final String ADS_AND_PRO_DIALOG="ads_and_pro_dialog";
    private static final String ADS_AND_PRO="ads_and_pro";
    private static final String HOME_TOP="home_top";
    private static final String ME_BANNER="me_banner";
    private static final String ME_TOP="me_top";
    private static final String SEVEN_BANNER="seven_banner";
    private static final String PLAYLIST_TOP="playlist_top";
    private static final String SITES_BANNER="sites_banner";


    /**
     * Whole-string comparison keeps related tags apart: home_banner_new passes only this check,
     * home_banner passes only isHomeBanner, and HOME_BANNER_NEW passes this one too since case is
     * ignored.
     */
    public static boolean isHomeBannerNew(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(HOME_BANNER_NEW);
    }
    /**
     * Tags ending in _ads get their own checks; home_banner_ads matches neither isHomeBanner nor
     * isHomeBannerNew.
     */
    public static boolean isHomeBannerAds(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(HOME_BANNER_ADS);
    }
    public static boolean isMoreSitesBannerAds(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(MORE_SITES_BANNER_ADS);
    }
    public static boolean isHomeBanner(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(HOME_BANNER);
    }


    public static boolean isHomeBroadCast(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(HOME_BROACAST);
    }

    /**
     * exit_app and exit_app_new are separate tags, and each check matches only its own.
     */
    public static boolean isExitApp(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(EXIT_APP);
    }

    public static boolean isExitAppNew(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(EXIT_APP_NEW);
    }
    public static boolean isLibraryTab(String positionType){
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(LIBRARY_TAB);
    }

    /**
     * The library tags split into plain, _new and _ads variants, each matched by exactly one of
     * these three checks.
     */
    public static boolean isLibraryBanner(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(LIBRARY_BANNER);
    }

    public static boolean isLibraryBannerNew(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(LIBRARY_BANNER_NEW);
    }

    public static boolean isLibraryBannerAds(String positionType) {
        return TextUtils.isEmpty(positionType) ? false : positionType.equalsIgnoreCase(LIBRARY_BANNER_ADS);
    }

    /**
     * Search tags have plain and _ads checks; the search_result tags below are separate names, so
     * search_banner never passes isSearchResultBanner.
     */
    public static boolean isSearchBanner(String positionTag) {
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(SEARCH_BANNER);
    }

    public static boolean isSearchBannerAds(String positionTag) {
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(SEARCH_BANNER_ADS);
    }

    public static boolean isPlaylistBanner(String positionTag) {
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(PLAYLIST_BANNER);
    }

    public static boolean isSearchResultBanner(String positionTag) {
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(SEARCH_RESULT_BANNER);
    }

    public static boolean isSearchResultBannerAds(String positionTag) {
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(SEARCH_RESULT_BANNER_ADS);
    }
    /**
     * ads_and_pro, ads_and_pro_ads and ads_and_pro_dialog each pass only their own check, even
     * though the first is a prefix of the other two.
     */
    public static boolean isAdsAndPro(String positionTag){
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(ADS_AND_PRO);
    }
    public static boolean isAdsAndProAds(String positionTag){
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(ADS_AND_PRO_ADS);
    }
    public static boolean isAdsAndProDialog(String positionTag){
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(ADS_AND_PRO_DIALOG);
    }
    /**
     * The home, me, seven and playlist checks below follow the same case-insensitive whole-tag
     * rule.
     */
    public static boolean isHomeTop(String positionTag){
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(HOME_TOP);
    }
    public static boolean isMeTop(String positionTag){
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(ME_TOP);
    }
    public static boolean isSevenBanner(String positionTag){
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(SEVEN_BANNER);
    }
    public static boolean isPlaylistTop(String positionTag){
        return TextUtils.isEmpty(positionTag) ? false : positionTag.equalsIgnoreCase(PLAYLIST_TOP);
    }
    /**
     * Plain accessors; none of them validate or convert the stored values.
     */
    public String getBar() {
        return Bar;
    }

    public void setBar(String Bar) {
        this.Bar = Bar;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String Height) {
        this.Height = Height;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String Width) {
        this.Width = Width;
    }

    public int getBelow() {
        return Below;
    }

    public void setBelow(int below) {
        Below = below;
    }
}
