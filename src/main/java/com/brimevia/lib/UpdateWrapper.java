package com.brimevia.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.brimevia.lib.bean.VersionModel;
import com.brimevia.lib.log.L;
import com.brimevia.lib.net.CheckUpdateTask;
import com.brimevia.lib.net.DownLoadService;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.ToastUtils;

/**
 * Checks for a new version of the app.
 * <p>
 * start() reads the version document at the update URL (see CheckUpdateTask) and compares it with
 * the installed versionCode. With a newer version it asks DownLoadService to fetch the APK (when
 * background download is on), reports callBack(model, true) and opens the update screen with the
 * extras "model" and "is_show_toast". Without one it reports callBack(model, false) and, when
 * toasts are on, opens the update screen in its latest-version mode ("last_version"). A failed
 * check is reported through onError, or as a toast when there is no callback, if network error
 * toasts are on.
 */
public class UpdateWrapper {

    private static final String TAG = "UpdateWrapper";
    private static final String PREFS = "update_wrapper";
    private static final String KEY_LAST_CHECK = "last_check_time";

    private static final String EXTRA_MODEL = "model";
    private static final String EXTRA_LAST_VERSION = "last_version";
    private static final String EXTRA_IS_SHOW_TOAST = "is_show_toast";

    private final Context context;
    private final long time;
    private final int notificationIcon;
    private final String url;
    private final boolean isShowToast;
    private final boolean isShowNetworkErrorToast;
    private final boolean isShowBackgroundDownload;
    private final CheckUpdateTask.Callback callback;
    private final Class<? extends FragmentActivity> customsActivity;

    private UpdateWrapper(Builder builder) {
        this.context = builder.context.getApplicationContext();
        this.time = builder.time;
        this.notificationIcon = builder.notificationIcon;
        this.url = builder.url;
        this.isShowToast = builder.isShowToast;
        this.isShowNetworkErrorToast = builder.isShowNetworkErrorToast;
        this.isShowBackgroundDownload = builder.isShowBackgroundDownload;
        this.callback = builder.callback;
        this.customsActivity = builder.customsActivity;
    }

    public void start() {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (time > 0 && System.currentTimeMillis() - prefs.getLong(KEY_LAST_CHECK, 0) < time) {
            // Checked recently enough.
            return;
        }
        if (TextUtils.isEmpty(url) || !NetWorkUtils.isNetAvaliable(context)) {
            reportError();
            return;
        }
        new CheckUpdateTask(context, url, new CheckUpdateTask.Callback() {
            @Override
            public void callBack(VersionModel model, boolean hasNewVersion) {
                prefs.edit().putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
                if (hasNewVersion) {
                    if (isShowBackgroundDownload) {
                        startDownload(model);
                    }
                    if (callback != null) {
                        callback.callBack(model, true);
                    }
                    openUpdateScreen(model, null);
                } else {
                    if (callback != null) {
                        callback.callBack(model, false);
                    }
                    if (isShowToast) {
                        openUpdateScreen(model, EXTRA_LAST_VERSION);
                    }
                }
            }

            @Override
            public void onError() {
                reportError();
            }
        }).execute();
    }

    private void reportError() {
        if (!isShowNetworkErrorToast) {
            return;
        }
        if (callback != null) {
            callback.onError();
        } else {
            ToastUtils.show(context, context.getString(R.string.error_please_check_network));
        }
    }

    private void startDownload(VersionModel model) {
        Intent intent = new Intent(context, DownLoadService.class)
                .putExtra(DownLoadService.EXTRA_MODEL, model)
                .putExtra(DownLoadService.EXTRA_NOTIFICATION_ICON, notificationIcon);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Not allowed while the app is in the background; the next check tries again.
            L.e(TAG, "cannot start the update download: " + e);
        }
    }

    private void openUpdateScreen(VersionModel model, String lastVersion) {
        if (customsActivity == null) {
            return;
        }
        Intent intent = new Intent(context, customsActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MODEL, model);
        if (lastVersion != null) {
            intent.putExtra(EXTRA_LAST_VERSION, lastVersion);
        }
        intent.putExtra(EXTRA_IS_SHOW_TOAST, isShowToast);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            L.e(TAG, "cannot open the update screen: " + e);
        }
    }

    public static class Builder {
        private final Context context;
        private long time;
        private int notificationIcon;
        private String url;
        private boolean isShowToast;
        private boolean isShowNetworkErrorToast;
        private boolean isShowBackgroundDownload;
        private CheckUpdateTask.Callback callback;
        private Class<? extends FragmentActivity> customsActivity;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Least time in milliseconds between two checks; 0 checks every time.
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIsShowToast(boolean isShowToast) {
            this.isShowToast = isShowToast;
            return this;
        }

        public Builder setIsShowNetworkErrorToast(boolean isShowNetworkErrorToast) {
            this.isShowNetworkErrorToast = isShowNetworkErrorToast;
            return this;
        }

        public Builder setIsShowBackgroundDownload(boolean isShowBackgroundDownload) {
            this.isShowBackgroundDownload = isShowBackgroundDownload;
            return this;
        }

        public Builder setCallback(CheckUpdateTask.Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCustomsActivity(Class<? extends FragmentActivity> customsActivity) {
            this.customsActivity = customsActivity;
            return this;
        }

        public UpdateWrapper build() {
            return new UpdateWrapper(this);
        }
    }
}
