/*
 * A base activity with shared helpers for subclasses: a URL test against a suffix list, binding of
 * the float and message services, and overlay and storage permission dialogs. It also validates
 * password fields, saves the user and password to shared preferences, and runs an app update
 * check. Service connections and dialogs are created on first use and kept in fields, so repeat
 * calls neither bind again nor build new dialogs. hasWindowPermission ties two of these together:
 * without overlay permission it shows the overlay dialog, and otherwise it binds the message
 * service. The update callback compares a stored version number with the installed one to decide
 * whether to open the latest-version screen.
 */
package com.brinevan.anyvid.view.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.service.message.MessageService;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.update.CustomsUpdateActivity;
import com.brinevan.anyvid.video.FloatBoxService;
import com.brimevia.lib.UpdateWrapper;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.VersionModel;
import com.brimevia.lib.log.L;
import com.brimevia.lib.net.CheckUpdateTask;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.PackageUtils;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.permission.PermissionUtils;

import app.decode.NPFog;

public abstract class AbstractLinkActivity extends KyoBaseActivity {
    /**
     * Stays null until bindFloatService runs, and doubles as the flag that stops a second bind.
     */
    protected ServiceConnection mFloatConnection;
    protected ServiceConnection mMessageConnection;
    protected boolean allChecked;
    private ConfirmDialog mOverLayConfirmDialog;
    private ConfirmDialog mManageConfirmDialog;
    /**
     * URL endings that make isTheUrlIsMain return false. The bare domain endings such as ".com"
     * match any URL that is only a host with one of those endings.
     */
    private String[] filters = {
            ".com", ".cc", ".cn", ".org", ".net", ".tv", ".at", ".ru",
            "jamendo.com/start", "dailymotion.com/hk",
            "twitter.com/explore", "user/SampleChannel",
            "feed/trending", "feed/trending?app=desktop",
            "channel/UCZ38e7u1XycAlKmWYToHubg",
            "channel/UCYfdidRxbB8Qhf0Nx7ioOYw", "channel/UCYfdidRxbB8Qhf0Nx7ioOYw?app=desktop",
            "gaming?app=desktop",
            "channel/UCEgdi0XIXXZ-qJOFPf4JSKw", "channel/UCEgdi0XIXXZ-qJOFPf4JSKw?app=desktop",
            "channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ", "channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ?app=desktop",
            "youtube.com/c/", "youtube.com/#searching"};

    public boolean isTheUrlIsMain(String url) {
        boolean isTheHomePage = true;
        if (TextUtils.isEmpty(url)) {
            return isTheHomePage;
        } else {
            for (String filter : filters) {
                // The url parameter is reassigned here, so the stripped form carries over to later
                // filters. Each filter checked removes at most one trailing slash, so a URL ending
                // in "//" loses one slash on the first filter and the second on the next.
                if (url.endsWith("/")) {
                    int subIndex = url.lastIndexOf("/");
                    if (subIndex == -1) {
                        continue;
                    }
                    url = url.substring(0, subIndex);

                    if (url.endsWith(filter)) {
                        isTheHomePage = false;
                        break;
                    }
                } else {

                    if (url.endsWith(filter)) {
                        isTheHomePage = false;
                        break;
                    }
                }
            }

            return isTheHomePage;
        }
    }

    public void bindFloatService() {
        if (mFloatConnection == null) {
            // When the connection is made, the service is given this activity through setActivity.
            mFloatConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    FloatBoxService floatBoxService = ((FloatBoxService.FloatBinder) service).getService();
                    floatBoxService.setActivity(
                            AbstractLinkActivity.this
                    );
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent intent = new Intent(this, FloatBoxService.class);
            // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while
            // the binding lasts.
            bindService(intent,
                    mFloatConnection,
                    BIND_AUTO_CREATE);
        }
    }

    public void bindMessageService() {
        if (mMessageConnection == null) {
            // Both callbacks are empty, so this binding only serves to create the message service
            // and keep it alive.
            mMessageConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent intent = new Intent(this, MessageService.class);
            bindService(intent,
                    mMessageConnection,
                    BIND_AUTO_CREATE);
        }
    }

    @Override
    protected boolean loading() {
        return true;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }


    /**
     * The message service is bound only once overlay permission is held. Without it, the user is
     * only shown the request dialog, and nothing is bound on this call.
     */
    public void hasWindowPermission() {
        boolean hasFloat;
        hasFloat = PermissionUtils.hasOverLays(this);
        if (!hasFloat) {
            showOverLay();

        } else {
            bindMessageService();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * check password is regular (6 to 18 characters)
     */
    public boolean passwordRegular(CustomEditText mEditText, CustomTextSkinView mErrorTv, String errorHint) {
        // Bounds are inclusive: 5 characters fails, and 6 or 18 characters pass.
        int length = mEditText.getText().toString().length();
        if (length < 6 || length > 18) {
            mErrorTv.setVisibility(View.VISIBLE);
            mErrorTv.setText(errorHint);
            return false;
        }
        // Hides the error view on success so that an earlier error message disappears.
        mErrorTv.setVisibility(View.GONE);
        return true;
    }

    /**
     * Returns true only when isHide is false and the field holds 6 to 18 characters. When isHide
     * is true it returns false and leaves the error view as it is.
     */
    public boolean hideTip(boolean isHide, CustomEditText mEditText, CustomTextSkinView mErrorTv,
                           String emptyHint, String errorHint) {
        if (!isHide) {
            if (isEmpty(mEditText, mErrorTv, emptyHint)) {
                return false;
            }
            return passwordRegular(mEditText, mErrorTv, errorHint);
        }
        return false;
    }

    /**
     * Only shows the hint on empty text and never hides the error view; passwordRegular does that
     * when the check passes.
     */
    private boolean isEmpty(EditText mEditText, TextView mErrorTv, String hints) {
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            mErrorTv.setVisibility(View.VISIBLE);
            mErrorTv.setText(hints);
            return true;
        }
        return false;
    }

    protected void rememberPassword(String message) {
        String remember = SharedPreferencesUtils.getKey(this, "REMEMBER_PASSWORD");
        // The password is saved unless the REMEMBER_PASSWORD key holds exactly
        // "NO_REMEMBER_PASSWORD".
        if (!remember.equals("NO_REMEMBER_PASSWORD")) {
            SharedPreferencesUtils.setKey(this, "USER_PASSWORD", message);
        }
    }


    /**
     * A null user is stored as an empty string under USER_INFO and is passed as null to the
     * application. Preferences are written first, then the application's copy.
     */
    protected void setUserInfo(UserEntity userEntity) {
        String userInfo = "";
        if (userEntity == null) {

        } else {
            userInfo = GsonUtils.jsonToString(userEntity);
        }
        L.e("setUserInfo", userInfo);
        SharedPreferencesUtils.setKey(this, "USER_INFO", userInfo);
        LinkApplication.getApplication().setUserInfo(userEntity);
    }

    protected void showManageStorage() {
        // The hint is a format string that gets the app name filled in. It is rebuilt on every
        // call even though the dialog is reused.
        String hint = getResources().getString(NPFog.d(2124633183));
        String appName = getResources().getString(NPFog.d(2124634006));
        hint = String.format(hint, appName);
        // Built once: cancel finishes this activity, and submit requests the special permission
        // with code 9.
        if (mManageConfirmDialog == null) {
            mManageConfirmDialog = new ConfirmDialog(this);
            mManageConfirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onSubmit(Object... objects) {
                    PermissionUtils.requestSpecialPermission(AbstractLinkActivity.this, 9);
                }
            });
        }
        // The isShowing check keeps repeat calls from showing the dialog again while it is open.
        if (!mManageConfirmDialog.isShowing()) {
            mManageConfirmDialog.showDialog(hint, getResources().getString(NPFog.d(2124634088)),
                    getResources().getString(NPFog.d(2124634089)));
        }
    }

    protected void showOverLay() {

        // Built once: cancel only dismisses, and submit requests the special permission with code
        // 10.
        if (mOverLayConfirmDialog == null) {
            mOverLayConfirmDialog = new ConfirmDialog(this);
            mOverLayConfirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onSubmit(Object... objects) {
                    PermissionUtils.requestSpecialPermission(AbstractLinkActivity.this, 10);
                }
            });
        }
        if (!mOverLayConfirmDialog.isShowing()) {
            mOverLayConfirmDialog.showDialog(getResources().getString(NPFog.d(2124634079)),
                    getResources().getString(NPFog.d(2124634088)),
                    getResources().getString(NPFog.d(2124634089)));
        }
    }

    /**
     * Configures and starts an UpdateWrapper check against updateUrl. When clazz is given it is
     * set as the custom activity for the update flow.
     */
    private void checkUpdate(long limitTime, Class<? extends FragmentActivity> clazz, String updateUrl,
                             boolean isNotify) {
        UpdateWrapper.Builder builder = new UpdateWrapper.Builder(getApplicationContext())
                .setTime(limitTime)
                .setNotificationIcon(2131623937)
                .setUrl(updateUrl)
                .setIsShowToast(false)
                .setIsShowNetworkErrorToast(true)
                .setIsShowBackgroundDownload(true)
                .setCallback(new CheckUpdateTask.Callback() {
                    @Override
                    public void callBack(VersionModel versionModel, boolean b) {
                        // Subclasses get the initUpdateConfig hook before any version handling.
                        initUpdateConfig();
                        int currentVersion = PackageUtils.getVersion(AbstractLinkActivity.this);

                        String serverVersion = SharedPreferencesUtils.getKey(AbstractLinkActivity.this, "APP_LAST_VERSION");
                        // On the first run the installed version is saved. The local serverVersion
                        // stays empty, though, so this call still goes to the empty branch below.
                        if (TextUtils.isEmpty(serverVersion)) {
                            SharedPreferencesUtils.setKey(AbstractLinkActivity.this, "APP_LAST_VERSION", currentVersion + "");
                        }
                        // Nothing more happens when b is true.
                        if (!b) {
                            if (!TextUtils.isEmpty(serverVersion)) {
                                // A stored value that is not a number makes Integer.valueOf throw
                                // NumberFormatException.
                                int integer = Integer.valueOf(serverVersion);
                                // For example, stored 12 and installed 13 saves 13 and opens the
                                // latest-version screen whatever isNotify is. Stored 13 and
                                // installed 13 opens it only when isNotify is false.
                                if (integer < currentVersion) {
                                    SharedPreferencesUtils.setKey(AbstractLinkActivity.this, "APP_LAST_VERSION", currentVersion + "");
                                    IntentHelper.toLastestVersion(getApplicationContext(), versionModel, "last_version");
                                } else {
                                    if (!isNotify) {
                                        IntentHelper.toLastestVersion(getApplicationContext(), versionModel, "last_version");

                                    }
                                }
                            } else {
                                // With no stored version, the screen opens only when isNotify is
                                // false.
                                if (!isNotify) {
                                    IntentHelper.toLastestVersion(getApplicationContext(), versionModel, "last_version");

                                }
                            }

                        }
                    }

                    @Override
                    public void onError() {
                        // Shows a toast with a string resource and an icon when the check fails.
                        CustomToast.showToast(
                                AbstractLinkActivity.this,
                                getResources().getString(NPFog.d(2124633405)),
                                2131231266);
                    }
                });

        // When clazz is null, the builder keeps whatever activity it uses by default.
        if (clazz != null) {
            builder.setCustomsActivity(clazz);
        }
        builder.build().start();
    }

    /**
     * An empty hook that subclasses can override. It runs at the start of every update callback.
     */
    protected void initUpdateConfig() {

    }

    /**
     * The public entry point uses no time limit value (0) and CustomsUpdateActivity as the update
     * screen.
     */
    public void checkUpdate(String updateUrl, boolean isNotify) {
        checkUpdate(0, CustomsUpdateActivity.class, updateUrl, isNotify);
    }
}
