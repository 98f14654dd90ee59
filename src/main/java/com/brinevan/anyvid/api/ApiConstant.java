/*
 * Gathers static string constants for a remote API: code values, path strings beginning with a
 * slash, bare action words, request key names and a platform tag. Callers read them without an
 * instance, and the two non-final fields at the end are the only mutable state, shared across the
 * whole process.
 */
package com.brinevan.anyvid.api;

public class ApiConstant {

    /**
     * Codes are strings, so leading zeros matter: "0000" and "00000" are separate constants and
     * neither equals the number zero.
     */
    public static final String API_CODE_0000     = "0000";
    public static final String API_CODE_00000    = "00000";
    public static final String API_CODE_0001     = "0001";
    public static final String API_CODE_0002     = "0002";
    public static final String API_CODE_0003     = "0003";
    public static final String API_CODE_0004     = "0004";
    public static final String API_CODE_0005     = "0005";
    /**
     * This code contains a letter, one more reason the codes cannot be held as integers.
     */
    public static final String API_CODE_X0000    = "X0000";
    public static final String API_CODE_30001    = "30001";
    /**
     * Paths carry a leading slash while the ACTION_ values have none, so the two kinds cannot be
     * swapped for each other.
     */
    public static final String CHECKEMAIL        = "/checkEmail";
    public final static  String ACTION_CHECK     = "check";
    // Action type
    public final static  String ACTION_LOGIN     = "login";
    public final static  String LOGIN            = "/login";
    public final static  String REGISTOR         = "/register";
    public final static  String CHANGE_EMAIL     = "/changeEmail";
    /**
     * ACTION_RESET and RESET_PASSWORD share the word reset but differ by the slash, one being an
     * action word and the other a path.
     */
    public final static  String ACTION_RESET     = "reset";
    public final static  String RESET_PASSWORD   = "/reset";
    public final static  String SEND_EMAIL_TOKEN = "/sendEmailToken";
    public final static  String GET_USER_INFO    = "/getUserInfo";
    public final static  String OAUTH_GET_USER_INFO = "/oauth/getUserInfo";//第三方登陆
    public final static  String OAUTH_OAUTH_STORE   = "/oauthStore";//第三方登陆
    public final static  String ADD_SITE            = "/addSite";
    public final static  String ADD_FEEDBACK        = "/feedback/addFeedback";

    public final static  String SEARCH_ASSOCIATE    = "/search/associate";
    public final static  String ERRORRECORDANDROID  = "/errorRecordAndroid";
    public final static  String GET_DESC            = "/anyvid/home/getDesc";
    public final static  String ADD_LIBRARY_FEEDBACK                     = "/feedback/library/addFeedback";
    public final static  String API_GET_ADVERTISEMENT                    = "/advertisement/getAdvertisement";
    public final static  String ADVERTISEMENT_ADDADVERTISEMENTCOUNT      = "/advertisement/addAdvertisementCount";
    public final static  String PRODUCTRECOMMEND                         = "/common/productRecommend";
    public final static  String SETTINGUSERSWITCH                        = "/common/userSwitch";
    public final static  String UPDATEUSERSWITCH                         = "/common/setUserSwitch";
    public final static  String PASSWORD_EMAIL                           = "/password/email";
    public final static  String API_GET_SECURITY_TOKEN                   = "/getSecurityToken";
    public final static  String API_NEW_PLAY_LIST                        = "/newPlaylist";
    public final static  String API_NEW_PLAY_LIST_MANY                   = "/newPlaylistMany";
    public final static  String API_MODULE_PLAYLIST                      = "/playlist";
    public final static  String API_GET_USER_PLAY_LIST                   = "/getUserPlaylist";
    public final static  String API_NEW_PLAY_LIST_MUSICS                 = "/newPlaylistMusics";
    public final static  String API_NEW_PLAY_LIST_MUSICS_ONLY            = "/newPlaylistMusicsOnly";
    public final static  String API_NEW_PLAY_LIST_MUSICS_MANY            = "/newPlaylistMusicsMany";
    public final static  String API_GET_PLAY_LIST_MUSICS                 = "/getPlaylistMusics";
    public final static  String API_REMOVE_PLAY_LIST                     = "/removePlaylist";
    public final static  String API_UPDATE_PLAY_LIST                     = "/updatePlaylist";
    public final static  String API_REMOVE_PLAY_LIST_MUSICS              = "/removePlaylistMusics";
    /**
     * Not a path but a key name; its text is exactly the localId field name of AddPlayListBean.
     */
    public final static  String API_LOCAL_ID                             = "localId";
    public final static  String API_GET_HOME_DATA                        = "/anyvid/home/getData";
    public final static  String API_GET_ANDROID_GAME_INFO                = "/getAndroidGameInfo";//获取游戏列表
    public final static  String SET_PASSWORD                             = "/setPassword";
    /**
     * Plain platform tag with no slash, unlike the paths around it.
     */
    public final static  String API_PLATFORM                             = "android";
    /**
     * Its text matches the localPlayListId field of AddPlayListMusicsBean, and
     * API_LOCAL_PLAY_LIST_MUSIC_ID below matches localPlayListMusicId in the same way.
     */
    public final static  String API_LOCAL_PLAY_LIST_ID                   = "localPlayListId";
    public final static  String API_UPDATE_PLAY_LIST_MUSICS              = "/updatePlaylistMusics";
    public final static  String API_LOCAL_PLAY_LIST_MUSIC_ID             = "localPlayListMusicId";
    /**
     * Static but not final, so any code can reassign these and every reader in the process sees
     * the latest value; both start as empty strings.
     */
    public static        String more_sites_data                          = "";
    public static        String batchDownload_data                       = "";

    /**
     * Returns the shared static field as it stands, with no copy and no default.
     */
    public static String getBatchDownload_data() {
        return batchDownload_data;
    }

    public static void setBatchDownload_data(String batch_download) {
    }
}
