/*
 * Wraps one private SharedPreferences file named "link" in static helpers and also holds a
 * catalogue of key-name strings. Four setter/getter pairs store boolean flags under literal keys
 * that match the ISFIRSTUSE, ISSHOWDIALOG, ISCONTACTFIRST and ISSHOWDOWNLOAD constants, and each
 * getter reads true when its flag was never written. setKey and getKey store and read arbitrary
 * strings in the same file, because SHARE_LINK is also "link". Every setter commits synchronously,
 * and the class keeps no state of its own.
 */
package com.brinevan.anyvid.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevan.anyvid.LinkApplication;

public class SharedPreferencesUtils {

    /**
     * This is the preferences file name, and it equals the "link" literal used by the boolean
     * helpers, so both paths share one file; changing either one alone would split the data.
     */
    public static final String SHARE_LINK = "link";
    public static final String USER_INFO = "USER_INFO";
    public static final String GUID = "GUID";
    public static final String USER_PRO = "USER_PRO"; // 是否购买pro
    public static final String BUY_ROUTE = "BUY_ROUTE"; // 购买pro路径
    public static final String SEARCH_SUGGESTION = "SEARCH_SUGGESTION"; // 搜索建议关键词
    public static final String SEARCH_SUGGESTION_NEW = "SEARCH_SUGGESTION_NEW"; // 搜索建议关键词
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_ID = "USER_ID";
    public static final String USER_PASSWORD = "USER_PASSWORD";
    public static final String SECURITY_TOKEN = "SECURITY_TOKEN";
    public static final String APP_THEME = "APP_THEME";
    public static final String THEME_LIGHT = "THEME_LIGHT";
    public static final String THEME_DARK = "THEME_DARK";
    public static final String ISFIRSTUSE = "ISFIRSTUSE";
    public static final String ISSHOWDIALOG = "ISSHOWDIALOG";
    public static final String ISCONTACTFIRST = "ISCONTACTFIRST";
    public static final String ISSHOWDOWNLOAD = "ISSHOWDOWNLOAD";
    public static final String ISDOWNLOADLIMICHANGE = "ISDOWNLOADLIMICHANGE";
    public static final String SETTING_QUALITY_TIP = "SETTING_QUALITY_TIP"; // 默认下载画质选项
    public static final String SETTING_QUALITY_TIP2 = "SETTING_QUALITY_TIP2"; // 默认下载画质选项

    /**
     * Within this class these key strings reach storage only through setKey and getKey, so any of
     * them used that way holds a String value.
     */
    public static final String YOUTUBE_COOKIES = "YOUTUBE_COOKIES";
    public static final String INSTAGRAM_COOKIES = "INSTAGRAM_COOKIES";
    public static final String FACEBOOK_COOKIES = "FACEBOOK_COOKIES";

    public static final String REMEMBER_PASSWORD = "REMEMBER_PASSWORD";
    public static final String NO_REMEMBER_PASSWORD = "NO_REMEMBER_PASSWORD";
    public static final String REGISTOR_USERNAME = "REGISTOR_USERNAME";
    public static final String REGISTOR_EMAIL = "REGISTOR_EMAIL";
    public static final String REGISTOR_PASSWORD = "REGISTOR_PASSWORD";
    public static final String APP_LAST_VERSION = "APP_LAST_VERSION"; // App 升级
    public static final String APP_EXIT = "APP_EXIT"; // 退出提醒
    public static final String DELETE_LOCAL_FILE = "DELETE_LOCAL_FILE"; // 取消下载，是否删除本地文件
    public static final String DIMISS_HOME_GUARD = "DIMISS_HOME_GUARD"; // 是否取消首页浮层
    public static final String DIMISS_LIBRARY_GUARD = "DIMISS_LIBRARY_GUARD"; // 是否取消Library浮层
    public static final String DIMISS_DISCOVER_GUARD = "DIMISS_DISCOVER_GUARD"; // 是否取消Discover浮层
    public static final String DIMISS_DISCOVER_GUARD2_413 = "DIMISS_DISCOVER_GUARD_413"; // 是否取消Discover浮层2
    public static final String DIMISS_DISCOVER_GUARD_416 = "DIMISS_DISCOVER_GUARD_416"; // 是否取消Discover浮层
    public static final String HOME_SEARCH_GUARD = "HOME_SEARCH_GUARD"; // 是否首页高亮搜索
    public static final String SEARCH_GUARD = "SEARCH_GUARD"; // 是否搜索浮层
    public static final String SEARCH_BATCH_TAP_GUARD = "SEARCH_BATCH_TAP_GUARD"; // 是否搜索batch tap浮层
    public static final String SEARCH_RESULT_TO_DOWNLOAD_GUARD = "SEARCH_RESULT_TO_DOWNLOAD_GUARD"; // 是否搜索转download浮层
    public static final String SEARCH_RESULT_DOWNLOAD_GUARD = "SEARCH_RESULT_DOWNLOAD_GUARD"; // 是否搜索结果download浮层
    public static final String SEARCH_RESULT_BATCH_GUARD = "SEARCH_RESULT_BATCH_GUARD";
    public static final String SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD = "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD"; // 是否搜索单个结果download按钮
    public static final String LIBRARY_TAB_TIME = "LIBRARY_TAB_TIME";
    public static final String NO_NIGHT_MODE = "NO_NIGHT_MODE";
    public static final String NIGHT_MODE = "NIGHT_MODE";
    public static final String AUTO_POP_PARSE = "AUTO_POP_PARSE";
    public static final String NOT_AUTO_POP_PARSE = "NOT_AUTO_POP_PARSE";
    public static final String SEARCH_MORE_SITE = "SEARCH_MORE_SITE";
    public static final String ADD_SITE_UNREAD = "ADD_SITE_UNREAD";
    public static final String DETAIL_SITE_UNREAD = "DETAIL_SITE_UNREAD";
    public static final String DETAIL_SITE_UNREAD_DATE = "DETAIL_SITE_UNREAD_DATE";
    public static final String DEFAULT_QUALITY = "DEFAULT_QUALITY";
    public static final String DOWNLOAD_NOTIFY = "DOWNLOAD_NOTIFY";
    public static final String NOT_DOWNLOAD_NOTIFY = "NOT_DOWNLOAD_NOTIFY";
    public static final String LAST_PAGE_TOAST = "LAST_PAGE_TOAST"; // 最后一页提示Toast
    public static final String HOME_DATA_ID = "HOME_DATA_ID"; // 首页数据ID
    public static final String SPLASH_ADS_TIME = "SPLASH_ADS_TIME";

    public static final String HOME_ADV_CACHE = "HOME_ADV_CACHE";
    public static final String HOME_CACHE = "HOME_CACHE";
    public static final String HOME_ADV_CACHE_NEW = "HOME_ADV_CACHE_NEW";
    public static final String HOME_CACHE_NEW = "HOME_CACHE_NEW";

    public static final String IS_MULTITHREADING = "IS_MULTITHREADING";
    public static final String SPEED_UP = "SPEED_UP";

    public static final String PLAYER_SHARE = "PLAYER_SHARE";
    public static final String FAVORITE_SHARE = "FAVORITE_SHARE";
    public static final String PLAY_MODE = "PLAY_MODE"; // 播放模式

    public static final String FIRST_FREETRIAL = "FIRST_FREETRIAL";

    public static final String CURRENT_PLAY = "CURRENT_PLAY";
    public static final String CLOSE_ACTIVITY = "CLOSE_ACTIVITY";
    public static final String RANDOM_COUPON = "RANDOM_COUPON";

    public static final String LIVE_END = "LIVE_END";

    public static final String DOWNLOAD_NUM = "DOWNLOAD_NUM"; // 下载数

    public static final String FREE_TRY_FIRST_TIME = "FREE_TRY_FIRST_TIME";
    public static final String FREE_TRY_CURRENT_TIME = "FREE_TRY_CURRENT_TIME";

    public static final String DOWNLOAD_COUNT = "DOWNLOAD_COUNT";
    public static final String DOWNLOADED_TIME = "DOWNLOADED_TIME";
    public static final String THIRD_DOWNLOAD = "THIRD_DOWNLOAD";

    public static void setIsFirstUse(Context context, boolean isFirstuse) {
        // MODE_PRIVATE is a static constant reached through the instance and makes the file
        // readable only by this app.
        SharedPreferences sp = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is a literal rather than the ISFIRSTUSE constant, so renaming that constant
        // would not change what is stored here.
        editor.putBoolean("ISFIRSTUSE", isFirstuse);
        // commit writes to disk on the calling thread before it returns. Its boolean success
        // result is not checked.
        editor.commit();
    }

    public static boolean getIsFirstUse(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        // The default true means a fresh install or cleared app data reads as first use until
        // setIsFirstUse(context, false) has been committed.
        return prefs.getBoolean("ISFIRSTUSE", true);
    }

    public static void setIsFirstDialog(Context context, boolean isFirstuse) {
        SharedPreferences sp = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Whatever the parameter is called, the value is stored under "ISSHOWDIALOG", the flag
        // getIsFirstDialog reads.
        editor.putBoolean("ISSHOWDIALOG", isFirstuse);
        editor.commit();
    }

    public static boolean getIsFirstDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        // As with the other flags, an unwritten ISSHOWDIALOG reads true, so the dialog counts as
        // still to be shown.
        return prefs.getBoolean("ISSHOWDIALOG", true);
    }

    public static void setIsContactFirst(Context context, boolean isFirstuse) {
        SharedPreferences sp = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ISCONTACTFIRST", isFirstuse);
        editor.commit();
    }

    public static boolean getIsContactFirst(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        // This returns true until setIsContactFirst has stored false. A stored true and a missing
        // key cannot be told apart.
        return prefs.getBoolean("ISCONTACTFIRST", true);
    }

    public static void setIsShowDownload(Context context, boolean isFirstuse) {
        SharedPreferences sp = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same pattern as the other flags, with a synchronous commit under the "ISSHOWDOWNLOAD"
        // literal.
        editor.putBoolean("ISSHOWDOWNLOAD", isFirstuse);
        editor.commit();
    }

    public static boolean getIsShowDownload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("link",
                context.MODE_PRIVATE);
        // Defaults to true when nothing has been stored.
        return prefs.getBoolean("ISSHOWDOWNLOAD", true);
    }


    public static void setKey(Context context, String key, String link) {
        // The file is opened through LinkApplication.getApplication() rather than the passed
        // context. The context only names MODE_PRIVATE, a static field, so a null context does not
        // throw here.
        SharedPreferences sp = LinkApplication.getApplication().getSharedPreferences(
                SHARE_LINK, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Under SharedPreferences rules, putString with a null value removes the key. For example,
        // setKey(ctx, USER_EMAIL, null) makes a later getKey(ctx, USER_EMAIL) return "".
        editor.putString(key, link);
        editor.commit();
    }

    public static String getKey(Context context, String key) {
        // This reads the same "link" file as setKey and the boolean helpers, using the application
        // context.
        SharedPreferences prefs = LinkApplication.getApplication().getSharedPreferences(
                SHARE_LINK, context.MODE_PRIVATE);
        // A missing key returns "", so it looks the same as an empty string that was stored. If
        // other code stored a non-String under the key, getString throws ClassCastException.
        return prefs.getString(key, "");
    }
}
