package com.brinevan.anyvid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinevan.anyvid.base.BaseApp;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.bumptech.glide.Glide;
import com.yolanda.nohttp.NoHttp;

import java.io.IOException;
import java.io.InputStream;

import app.decode.NPFog;

import org.xutils.x;

import skin.support.SkinCompatManager;

/**
 * The application object. It sets up the libraries the screens expect at start and keeps the
 * signed-in user, the purchase guid and a few trial timestamps for the whole process. Pro state
 * comes only from the user the server returned (UserEntity.isPro).
 */
public class LinkApplication extends BaseApp {

    private static LinkApplication sApplication;

    private UserEntity userInfo;
    /**
     * Set once the stored USER_INFO has been read, so a signed-out user is not re-read every call.
     */
    private boolean userInfoLoaded;
    private String guid;
    /**
     * Whether assets/python3.zip is absent: null until first asked.
     */
    private Boolean reduce;

    private long downloadTime;
    private long freeTryStartTime;
    private long freeTryCurrentTime;
    /**
     * Set when the checkout page was opened; it does not make the user pro.
     */
    private boolean purchase;

    public static LinkApplication getApplication() {
        return sApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MultiLanguages.attach(base));
        // Set as early as possible: helpers reach the application through getApplication().
        sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // NoHttp.getContext() is read by the web client and the http helpers; xUtils injects the
        // views of every screen; the skin delegate of KyoBaseActivity needs the skin manager.
        NoHttp.initialize(this);
        x.Ext.init(this);
        // Also applies the skin (night mode) chosen last time.
        SkinCompatManager.withoutActivity(this);
        // The database singleton keeps the first context it gets, so it is given this one rather
        // than an activity.
        DataBaseManager.Instance(this);
    }

    /**
     * True only when the user the server sent says so. No other flag counts.
     */
    public boolean isPro() {
        UserEntity user = getUserInfo();
        return user != null && user.isPro();
    }

    /**
     * The signed-in user, or null. Read from the USER_INFO preference the first time.
     */
    public UserEntity getUserInfo() {
        if (userInfo == null && !userInfoLoaded) {
            userInfoLoaded = true;
            String json = SharedPreferencesUtils.getKey(this, "USER_INFO");
            if (!TextUtils.isEmpty(json)) {
                try {
                    Object object = GsonUtils.jsonToObject(json, UserEntity.class);
                    if (object instanceof UserEntity) {
                        userInfo = (UserEntity) object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

    /**
     * Keeps the user in memory and as JSON under USER_INFO; null signs out and clears both.
     */
    public void setUserInfo(UserEntity userEntity) {
        userInfo = userEntity;
        userInfoLoaded = true;
        SharedPreferencesUtils.setKey(this, "USER_INFO",
                userEntity == null ? "" : GsonUtils.jsonToString(userEntity));
    }

    /**
     * The id of the signed-in user, or "" when signed out (the owner of local playlists then).
     */
    public String getUserId_2() {
        UserEntity user = getUserInfo();
        if (user == null || user.getId() == null) {
            return "";
        }
        return user.getId();
    }

    public String getGuid() {
        if (guid == null) {
            guid = SharedPreferencesUtils.getKey(this, "GUID");
        }
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid == null ? "" : guid;
        SharedPreferencesUtils.setKey(this, "GUID", this.guid);
    }

    /**
     * The quality picked in the settings, e.g. "192k" (music) or "720p" (video). Callers compare it
     * without null checks, so an unset choice gives "320k", the sniff sheet's own default.
     */
    public String getDefaultQuality() {
        String quality = SharedPreferencesUtils.getKey(this, "DEFAULT_QUALITY");
        return TextUtils.isEmpty(quality) ? "320k" : quality;
    }

    /**
     * The resource is a format string taking the domain and then the API address.
     */
    public String makeEntireUrl(int strRes) {
        String domain = getResources().getString(NPFog.d(2124633653));
        String javaApiUrl = getResources().getString(NPFog.d(2124633057));
        return String.format(getResources().getString(strRes), domain, javaApiUrl);
    }

    /**
     * A reduced build ships without the engine's resource pack (assets/python3.zip), which then
     * has to be downloaded (DownloadResourceDialog).
     */
    public boolean isReduce() {
        if (reduce == null) {
            InputStream in = null;
            try {
                in = getAssets().open("python3.zip");
                reduce = false;
            } catch (IOException e) {
                reduce = true;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return reduce;
    }

    /**
     * Starts the image loader once the local folder is known (MainActivity calls this right after
     * LocalFolderUpgrade.init), so its disk cache (GlideCache) is opened under that folder.
     */
    public void loadImageCache(Context context) {
        Glide.get(context.getApplicationContext());
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setFreeTryStartTime(long freeTryStartTime) {
        this.freeTryStartTime = freeTryStartTime;
    }

    public void setFreeTryCurrentTime(long freeTryCurrentTime) {
        this.freeTryCurrentTime = freeTryCurrentTime;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }

    /**
     * Closes every screen and starts again from the launcher screen, e.g. after the scripts were
     * repaired.
     */
    public void restartApp() {
        BaseApp.finishAll();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
