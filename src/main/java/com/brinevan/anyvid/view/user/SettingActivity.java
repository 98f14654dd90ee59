/*
 * Shows the app's settings screen and keeps each control in step with a stored value. initEvent
 * fills the labels, then the init helpers set up the dialogs, the cache size, the switches and the
 * language label. Most switches write their state to SharedPreferencesUtils keys as soon as they
 * change. The adult-content switch is stored on the server instead: onResume asks SettingPresenter
 * for the value, and onGetSwitchInfo and onUpdateAdultSwitch set the switch while its listener is
 * detached. The download path label follows LocalFolderUpgrade, which calls back through
 * onResetLocation until onDestroy removes the listener.
 */
package com.brinevan.anyvid.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.SwitchButton;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinWhiteView;
import com.brinevan.anyvid.dialog.AdultCheckDialog;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.dialog.SelectDownloadTaskDialog;
import com.brinevan.anyvid.dialog.SelectQualityFragmentDialog;
import com.brinevan.anyvid.dialog.UpgradeProDialog;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.SettingAdultEntity;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.presenter.setting.SettingPresenter;
import com.brinevan.anyvid.presenter.setting.SettingView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.permission.PermissionUtils;

import java.util.List;
import java.util.Locale;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import skin.support.SkinCompatManager;

/**
 * Implements SettingView so that settingPresenter can hand switch results back to this activity,
 * and UpdateLocationListener so that folder changes reach the path label.
 */
public class SettingActivity extends BaseLinkActivity
        implements CustomTitleSkinWhiteView.TitleListener,
        LocalFolderUpgrade.UpdateLocationListener, SettingView {

    @ViewInject(R.id.custom_title)
    private CustomTitleSkinWhiteView mTitleView;
    @ViewInject(R.id.ll_set_background)
    private LinearLayout llSetBg;

    @ViewInject(R.id.tv_path)
    private CustomTextSkinView mTvPath;
    @ViewInject(R.id.tv_folder_size)
    private CustomTextSkinView mTvFolderSize;
    @ViewInject(R.id.tv_quality)
    private CustomTextSkinView mTvQuality;
    @ViewInject(R.id.sb_sniffer)
    private SwitchButton mSbSniffer;
    @ViewInject(R.id.sb_dowload)
    private SwitchButton mSbDowload;
    @ViewInject(R.id.sb_night_mode)
    private SwitchButton mSbNightMode;
    @ViewInject(R.id.sb_resume_download)
    private SwitchButton mSbResumeDownload;
    @ViewInject(R.id.sb_adult_content)
    private SwitchButton mSbAdultContent;
    @ViewInject(R.id.tv_max_download_task)
    private CustomTextSkinView mTvMaxDownloadTask;
    private ConfirmDialog confirmDialog;
    @ViewInject(R.id.tv_language)
    private CustomTextSkinView mTvLanguage;
    private SelectDownloadTaskDialog selectDownloadTaskDialog;
    private UpgradeProDialog upgradeProDialog;
    /**
     * Holds the quality last picked in the quality dialog and stays null until a pick is made;
     * onMessageEvent reapplies it only when it is non-empty.
     */
    private String currentQuality;
    //成人内容持久化数据请求所需信息
    SettingPresenter settingPresenter = new SettingPresenter(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void onInitPresenters() {
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        // Returns an empty array, so the base class receives no presenters from here;
        // settingPresenter is held and called separately.
        return new KyoBasePresenter[0];
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int i) {

    }

    @Override
    public void onResetLocation(String path, boolean success) {
        // Changes the label only on success, so after a failed move the old path stays on screen.
        if (success) {
            mTvPath.setText("Path:" + path);
        }
    }

    private void ShowLoginDialog() {
        // A new dialog is built on each call; submit opens the login screen and cancel does
        // nothing.
        AdultCheckDialog adultCheckDialog = new AdultCheckDialog(SettingActivity.this);
        adultCheckDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            //取消点击事件
            @Override
            public void onCancel() {

            }

            //login登录点击事件
            @Override
            public void onSubmit(Object... args) {
                IntentHelper.toLogin(SettingActivity.this);
            }
        });
        adultCheckDialog.showUpgradeProDialog();
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        mTitleView.setTitleListener(this);
        mTitleView.setTitle(getResources().getString(NPFog.d(2124633311)));
        if (showImmersion()) {
            StatusBarUtils.setHeightAndPadding(this, mTitleView.getTitleBar());
        }
        // Registered before the folder picker can run, so the result of setDownloadPath arrives in
        // onResetLocation.
        LocalFolderUpgrade.Instance().setListener(this);
        mTvPath.setText(getResources().getString(NPFog.d(2124633437)) + DataBaseManager.Instance(this).getBackUpLocation());
        // A quality containing k or K, such as "128k", is labelled MP3; any other value, such as
        // "720p", is labelled MP4. setDefaultQuality uses the same rule.
        if (LinkApplication.getApplication().getDefaultQuality().contains("k") || LinkApplication.getApplication().getDefaultQuality().contains("K")) {
            mTvQuality.setText("MP3 ," + LinkApplication.getApplication().getDefaultQuality());
        } else {
            mTvQuality.setText("MP4 ," + LinkApplication.getApplication().getDefaultQuality());
        }
        // An empty or "0" IS_MULTITHREADING value shows a limit of 1; any other value shows the
        // multi-task text from resources.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "IS_MULTITHREADING")) || "0".equals(SharedPreferencesUtils.getKey(this, "IS_MULTITHREADING"))) {
            mTvMaxDownloadTask.setText("1");
        } else {
            mTvMaxDownloadTask.setText(getString(NPFog.d(2124633474)));
        }
        // confirmDialog and upgradeProDialog must exist before any click handler runs, because
        // showClear and the download-task callback use them without a null check.
        initDialog();
        loadPlaylistCache();
        initUpgradeProDialog();
        initSwitchData();
        initLanguage();
    }

    /**
     * Starts false and is set back to false when overlay permission is missing; bindMessageService
     * reads it to resync the sniffer switch only once.
     */
    private boolean permissionGranted = false;

    private void initSwitchData() {
        // Without overlay permission the sniffer switch is forced off, whatever the stored
        // preference says.
        if (!PermissionUtils.hasOverLays(this)) {
            permissionGranted = false;
            mSbSniffer.setChecked(false);
        } else {
            // A switch is on only when its stored value equals the key's own name;
            // "NOT_AUTO_POP_PARSE" or any other value leaves it off.
            if (SharedPreferencesUtils.getKey(this, "AUTO_POP_PARSE").equals("AUTO_POP_PARSE")) {
                mSbSniffer.setChecked(true);
            } else {
                mSbSniffer.setChecked(false);
            }
        }

        if (SharedPreferencesUtils.getKey(this, "DOWNLOAD_NOTIFY").equals("DOWNLOAD_NOTIFY")) {
            mSbDowload.setChecked(true);
        } else {
            mSbDowload.setChecked(false);
        }
        if (SharedPreferencesUtils.getKey(this, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mSbNightMode.setChecked(true);
        } else {
            mSbNightMode.setChecked(false);
        }

        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // neither writes preferences nor reloads the skin.
        mSbSniffer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without permission the change is not saved; the switch goes back to off and
                // hasWindowPermission from the base class is called.
                if (!PermissionUtils.hasOverLays(SettingActivity.this)) {
                    mSbSniffer.setChecked(false);
                    hasWindowPermission();
                } else {
                    SharedPreferencesUtils.setKey(SettingActivity.this, "AUTO_POP_PARSE", isChecked ? "AUTO_POP_PARSE" : "NOT_AUTO_POP_PARSE");
                }
            }
        });
        mSbDowload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.setKey(SettingActivity.this, "DOWNLOAD_NOTIFY", isChecked ? "DOWNLOAD_NOTIFY" : "NOT_DOWNLOAD_NOTIFY");
            }
        });
        mSbNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.setKey(SettingActivity.this, "NIGHT_MODE", isChecked ? "NIGHT_MODE" : "NO_NIGHT_MODE");
                if (isChecked) {
                    // Turning on loads the "night" skin through SkinCompatManager, and turning off
                    // restores the default theme.
                    SkinCompatManager.getInstance().loadSkin("night", null, 1);
                } else {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }
            }
        });
        // Uses the shared field listener so that other methods can detach and reattach the same
        // instance.
        mSbAdultContent.setOnCheckedChangeListener(initSwitchDataListener);
    }

    private CompoundButton.OnCheckedChangeListener initSwitchDataListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When logged in, sends "1" or "0" with the stored HOME_DATA_ID, and the server reply
            // later sets the final switch position. When logged out, shows the login prompt and
            // flips the switch back with the listener detached, so the revert does not run this
            // code again; here this refers to the listener itself.
            if (LinkApplication.getApplication().getUserInfo() != null) {
                String optValue = isChecked?"1":"0";
                settingPresenter.updateUserSwitchInfo(SettingActivity.this, SettingAdultEntity.class, SharedPreferencesUtils.getKey(SettingActivity.this, "HOME_DATA_ID"),optValue);
            } else {
                ShowLoginDialog();
                mSbAdultContent.setOnCheckedChangeListener(null);
                mSbAdultContent.setChecked(!isChecked);
                mSbAdultContent.setOnCheckedChangeListener(this);
            }
        }
    };

    private void initUpgradeProDialog() {
        // Created once and then reused, while its submit listener is set again on every call;
        // submit records a trace event and opens the price page.
        if (upgradeProDialog == null) {
            upgradeProDialog = new UpgradeProDialog(this);
        }
        upgradeProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... args) {
                DataTrace.dataTrace(SettingActivity.this, "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(SettingActivity.this,
                        LinkApplication.getApplication().makeEntireUrl(R.string.entrance_dl_multitask_upgrade),
                        "", "", 2);
            }
        });
    }

    /**
     * Labels the language row from the app locale. A null locale leaves the label as it is, and
     * any language code not listed shows English.
     */
    private void initLanguage() {
        Locale currentLocale = MultiLanguages.getAppLanguage(this);
        if (currentLocale == null) {
            return;
        }
        String language = currentLocale.getLanguage();
        String script = currentLocale.getScript();//Hans 简体汉字  Hant 繁体汉字
        switch (language) {
            default:
                mTvLanguage.setText("English");
                break;
            case "es":
                mTvLanguage.setText("Español");
                break;
            case "fr":
                mTvLanguage.setText("Français");
                break;
            case "de":
                mTvLanguage.setText("Deutsch");
                break;
            case "it":
                mTvLanguage.setText("Italiano");
                break;
            case "pt":
                mTvLanguage.setText("Português");
                break;
            case "zh":
                // When following the system language, the script subtag decides the label, and a
                // script other than Hans or Hant leaves it unchanged. Otherwise a locale whose
                // text is exactly "zh_CN" counts as simplified and any other zh locale counts as
                // traditional.
                if (MultiLanguages.isSystemLanguage(this)) {
                    if ("Hans".equals(script)) {
                        mTvLanguage.setText("中文简体");
                    } else if ("Hant".equals(script)) {
                        mTvLanguage.setText("中文繁鱧");
                    }
                } else {
                    if ("zh_CN".equals(MultiLanguages.getAppLanguage(this).toString())) {
                        mTvLanguage.setText("中文简体");
                    } else {
                        mTvLanguage.setText("中文繁鱧");
                    }
                }
                break;

        }
    }

    private void initDialog() {
        // Rebuilt on each initEvent; confirming the prompt clears the cache.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit(Object... args) {
                clearCache();
            }
        });
    }

    private void clearCache() {
        // Deletes through FileUtils the same type-16 directory that loadPlaylistCache measures,
        // then measures it again after 1000 ms through the base handler so that the label shows
        // the new size.
        String tmpPath = LibraryFileItem.getLocalSaveTypeDir(16);
        FileUtils.deleteFile(tmpPath, false);
        getBaseHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPlaylistCache();
            }
        }, 1000);
    }

    private void loadPlaylistCache() {
        // The folder size is computed on a background thread, and onPostExecute sets the label on
        // the main thread.
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String tmpPath = LibraryFileItem.getLocalSaveTypeDir(16);
                return FileUtils.getFolderSizeString(tmpPath);
            }

            @Override
            protected void onPostExecute(String size) {
                super.onPostExecute(size);
                mTvFolderSize.setText(size);
            }
        }.execute();
    }


    @Event(2131297051)
    private void setDownloadPath(View view) {
        // Opens the folder selection; the chosen path comes back through onResetLocation.
        LocalFolderUpgrade.Instance().setlectNewLocation(this, true);
    }

    @Event(2131297041)
    private void showClear(View view) {
        // The confirm prompt appears only when the size label has text; an empty label shows a
        // toast instead.
        if (!TextUtils.isEmpty(mTvFolderSize.getText().toString())) {
            confirmDialog.showDialog(getResources().getString(NPFog.d(2124633215)), "", getResources().getString(NPFog.d(2124633921)));
        } else {
            CustomToast.showToast(this, getResources().getString(NPFog.d(2124633489)), R.drawable.successful);
        }
    }

    @Event(2131297074)
    private void setQuality(View view) {
        showSelectQualityDialog();
    }

    @Event(2131297063)
    private void setMaxDownloadTasks(View view) {
        showDownloadTaskDialog();
    }

    @Event(2131297058)
    private void setLanguage(View view) {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    private void showDownloadTaskDialog() {
        // A fresh dialog is built on each click and kept in a field so that onDestroy can dismiss
        // it.
        selectDownloadTaskDialog = new SelectDownloadTaskDialog(this);
        selectDownloadTaskDialog.setOnDownloadTaskListener(new SelectDownloadTaskDialog.OnDownloadTaskListener() {
            @Override
            public void onDownloadTask(boolean isMulti, boolean showUpgrade) {
                // Shows the same two labels as initEvent; the upgrade dialog opens only when asked
                // for and not already on screen.
                if (isMulti) {
                    mTvMaxDownloadTask.setText(getString(NPFog.d(2124633474)));
                } else {
                    mTvMaxDownloadTask.setText("1");
                }
                if (showUpgrade && !upgradeProDialog.isShowing()) {
                    upgradeProDialog.showUpgradeProDialog();
                }
            }
        });
        selectDownloadTaskDialog.show();
    }

    private void showSelectQualityDialog() {
        // The pick first shows as "type,quality". setDefaultQuality then stores the quality and
        // relabels it by the k/K rule, which replaces the type text the dialog gave.
        SelectQualityFragmentDialog selectQualityDialog = new SelectQualityFragmentDialog();
        selectQualityDialog.setOnQualityAndTypeListener(new SelectQualityFragmentDialog.OnQualityAndTypeListener() {
            @Override
            public void OnQualityAndType(String quality, String type) {

                mTvQuality.setText(type + "," + quality);
                currentQuality = quality;
                setDefaultQuality();
            }
        });
        selectQualityDialog.show(getSupportFragmentManager(), "selectQuality");
    }

    @Override
    public void bindMessageService() {
        super.bindMessageService();
        // Runs only while permissionGranted is false. It writes AUTO_POP_PARSE back with its own
        // current value and sets the sniffer switch from that value.
        if (!permissionGranted) {
            permissionGranted = true;
            SharedPreferencesUtils.setKey(this, "AUTO_POP_PARSE",
                    SharedPreferencesUtils.getKey(this, "AUTO_POP_PARSE"));
            mSbSniffer.setChecked(SharedPreferencesUtils.getKey(SettingActivity.this,
                    "AUTO_POP_PARSE").equals("AUTO_POP_PARSE"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10 with RESULT_OK turns sniffing on and stores that choice.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            SharedPreferencesUtils.setKey(this, "AUTO_POP_PARSE", "AUTO_POP_PARSE");
            mSbSniffer.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalFolderUpgrade.Instance().removeListener(this);
        // mMessageConnection comes from the base class and is unbound here only when it is
        // non-null.
        if (mMessageConnection != null) {
            unbindService(mMessageConnection);
        }
        if (selectDownloadTaskDialog != null) {
            selectDownloadTaskDialog.dismiss();
            selectDownloadTaskDialog = null;
        }
    }

    @Override
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        // On event code 40002, stores and relabels the last picked quality again, but only if one
        // was picked on this screen.
        if (event.getCode() == 40002) {
            if (!TextUtils.isEmpty(currentQuality)) {
                setDefaultQuality();
            }
        }
    }

    /**
     * Expects currentQuality to be non-null; showSelectQualityDialog sets it just before the call,
     * and onMessageEvent checks it first.
     */
    public void setDefaultQuality() {
        SharedPreferencesUtils.setKey(SettingActivity.this, "DEFAULT_QUALITY", currentQuality);
        if (currentQuality.contains("k") || currentQuality.contains("K")) {
            mTvQuality.setText("MP3 ," + currentQuality);
        } else
            mTvQuality.setText("MP4 ," + currentQuality);
    }

    @Override
    public void onPermissionGranted(int i) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    //成人内容持久化请求监听
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the value on every resume, so the switch shows the server value again after
        // returning, for example from the login screen.
        settingPresenter.getUserSwitchInfo(this,SettingAdultEntity.class,SharedPreferencesUtils.getKey(this,"HOME_DATA_ID"));
    }
    @Override
    public void onGetSwitchInfo(Object object) {
        ResponseBean responseBean = (ResponseBean) object;
        // Acts only when the response has a code whose error string is "00000" and the data list
        // is non-empty, and then reads the first entry. The switch is on only for key "home_adult"
        // with value "1"; value "0" or any other key turns it off. The listener is detached around
        // setChecked so that this change sends no update.
        if(responseBean!=null&&responseBean.getCode()!=null&&!TextUtils.isEmpty(responseBean.getCode().getError())){
            if("00000".equals(responseBean.getCode().getError())){
                List<SettingAdultEntity> data = (List<SettingAdultEntity>)responseBean.getData();
                if ((data != null) && (data.size() > 0)) {
                    SettingAdultEntity settingAdultEntity = data.get(0);
                    mSbAdultContent.setOnCheckedChangeListener(null);
                    boolean isAdult = !TextUtils.isEmpty(settingAdultEntity.getOption_key()) && "home_adult".equals(settingAdultEntity.getOption_key()) && !TextUtils.isEmpty(settingAdultEntity.getOption_value()) && "1".equals(settingAdultEntity.getOption_value())?true:false;
                    mSbAdultContent.setChecked(isAdult);
                    mSbAdultContent.setOnCheckedChangeListener(initSwitchDataListener);
                }
            }
        }
    }

    @Override
    public void onUpdateAdultSwitch(Object object) {
        ResponseBean responseBean = (ResponseBean) object;
        if(responseBean!=null&&responseBean.getCode()!=null&&!TextUtils.isEmpty(responseBean.getCode().getError())){
            if ("00000".equals(responseBean.getCode().getError())){
                // Here the data is a single entity, not a list as in onGetSwitchInfo. On any other
                // code or null data the switch keeps the position the user chose.
                SettingAdultEntity settingAdultEntity = (SettingAdultEntity)responseBean.getData();
                if (settingAdultEntity != null) {
                    mSbAdultContent.setOnCheckedChangeListener(null);
                    boolean isAdult = !TextUtils.isEmpty(settingAdultEntity.getOption_key()) && "home_adult".equals(settingAdultEntity.getOption_key()) && !TextUtils.isEmpty(settingAdultEntity.getOption_value()) && "1".equals(settingAdultEntity.getOption_value())?true:false;
                    mSbAdultContent.setChecked(isAdult);
                    mSbAdultContent.setOnCheckedChangeListener(initSwitchDataListener);
                }
            }
        }
    }


}
