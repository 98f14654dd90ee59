/*
 * Describes a click action as a click type, a URL and a data string, with static checks that
 * classify a click type against eight known names.
 */
package com.brinevan.anyvid.entity;

import android.text.TextUtils;

public class BehaviorBean extends KyoBaseBean {

    /**
     * Names are compared ignoring case, so mixed-case spellings such as ToMe also match tome or
     * TOME.
     */
    private static final String TYPE_BROWSE = "browse";
    private static final String TYPE_TOME = "ToMe";
    private static final String TYPE_UNITY = "unity";
    private static final String TYPE_SHARE = "share";
    private static final String TYPE_EXPLORER = "explorer";
    private static final String TYPE_BOXDIALOG = "BoxDialog";
    private static final String TYPE_BUYDIALOG = "BuyDialog";
    private static final String TYPE_ORIGINAL = "original";

    /**
     * The static checks read only their argument, never these fields, so checking this bean means
     * passing getClickType() to them.
     */
    private String ClickType;
    private String Url;
    private String data;


    /**
     * Each check returns false for null or empty input before any comparison; otherwise the whole
     * string must match, so isBrowse("Browse") is true but isBrowse("browser") is false.
     */
    public static boolean isBrowse(String clickType) {
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_BROWSE);
    }
    public static boolean isToMe(String clickType) {
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_TOME);
    }

    public static boolean isUnity(String clickType) {
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_UNITY);
    }

    public static boolean isShare(String clickType) {
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_SHARE);
    }

    public static boolean isExplorer(String clickType) {
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_EXPLORER);
    }

    public static boolean isBoxDialog(String clickType) {
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_BOXDIALOG);
    }

    public static boolean isBuyDialog(String clickType) {
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_BUYDIALOG);
    }
    /**
     * Its name does not mirror its constant; it matches the value original.
     */
    public static boolean isOriginalPriceSchema(String clickType){
        return TextUtils.isEmpty(clickType) ? false : clickType.equalsIgnoreCase(TYPE_ORIGINAL);
    }

    public String getClickType() {
        return ClickType;
    }

    public void setClickType(String ClickType) {
        this.ClickType = ClickType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
