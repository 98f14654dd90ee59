/*
 * Gives activities a shared layer of account handling, upgrade offers, rewarded ads, download
 * quotas and feedback, all built on a set of dialogs whose callbacks lead to presenters, analytics
 * traces, EventBus events and navigation. initEvent builds and wires most dialogs; initAdsAndPro,
 * initFixScriptDialog and initUnity are not called from it, so the dialogs and ad entity they
 * create stay null until something else calls them. User data goes from getUserInfoByGuid through
 * UserPresenter into onUserInfoResult, which stores userEntity, may open get-start or password
 * dialogs, and leaves getStart to save the user or send them to login according to isBuyLogin.
 * Download gating combines the DownloadLimit singleton, a free-trial window counted from a
 * persisted first-use time, and a daily three-download counter kept in SharedPreferences and
 * RecordsDao. The web-based exit and days dialogs report back through JS notify callbacks that
 * lead to purchase pages, free-trial setup or version info.
 */
package com.brinevan.anyvid.view.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.DownloadDaysDialog;
import com.brinevan.anyvid.dialog.ExitAppBottomDialog;
import com.brinevan.anyvid.dialog.ExitAppDialog;
import com.brinevan.anyvid.dialog.GetStartDialog;
import com.brinevan.anyvid.dialog.LibraryAdvDialog;
import com.brinevan.anyvid.dialog.ProNeoDialog;
import com.brinevan.anyvid.dialog.RandomCouponDialog;
import com.brinevan.anyvid.dialog.ResetPasswordDialog;
import com.brinevan.anyvid.dialog.SetPasswordDialog;
import com.brinevan.anyvid.dialog.SpeedUpDialog;
import com.brinevan.anyvid.dialog.ad.RemoveAdDialog;
import com.brinevan.anyvid.dialog.ads.AdsAndProNeoDialog;
import com.brinevan.anyvid.dialog.coupon.CouponDialog;
import com.brinevan.anyvid.dialog.coupon.CouponTipDialog;
import com.brinevan.anyvid.dialog.library.LibraryDownloadFeedbackDialog;
import com.brinevan.anyvid.dialog.resource.DownloadFeedbackDialog;
import com.brinevan.anyvid.dialog.resource.DownloadResourceDialog;
import com.brinevan.anyvid.dialog.resource.FixScriptDialog;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.presenter.feedback.FeedbackPresenter;
import com.brinevan.anyvid.presenter.feedback.FeedbackView;
import com.brinevan.anyvid.presenter.user.UserPresenter;
import com.brinevan.anyvid.presenter.user.UserView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.web.LinkWebView;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.ads.UnityAdsEntity;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.DateTimeUtils;
import com.brimevia.lib.utils.PackageUtils;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.JsonUtils;
import com.unity3d.ads.UnityAds;
import com.yolanda.nohttp.PosterHandler;
import com.youth.banner.listener.OnBannerListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级用户会员的Activity处理基类
 *
 */
public abstract class BaseLinkActivity extends AbstractLinkActivity implements UserView, FeedbackView {

    protected ResetPasswordDialog mResetPasswordDialog;

    protected SpeedUpDialog mSpeedUpDialog;

    protected RandomCouponDialog mRandomCouponDialog;

    protected CouponTipDialog mCouponTipDialog;

    protected GetStartDialog mGetStartDialog;

    /**
     * Both presenters are created with this activity as their view, so their results come back
     * through the UserView and FeedbackView callbacks below.
     */
    protected UserPresenter userPresenter = new UserPresenter<>(this);

    protected FeedbackPresenter feedbackPresenter = new FeedbackPresenter<>(this);

    protected SetPasswordDialog mSetPasswordDialog;

    protected RemoveAdDialog mRemveAdDialog;

    protected DownloadFeedbackDialog mDownloadFeedbackDialog;

    protected LibraryDownloadFeedbackDialog mLibraryDownloadFeedbackDialog;

    protected ExitAppBottomDialog exitAppBottomDialog;

    protected AdsAndProNeoDialog mAdsAndProDialog;

    protected CouponDialog mCouponDialog;

    protected DownloadDaysDialog downloadDaysDialog;

    private ProNeoDialog proNeoDialog;

    protected LibraryAdvDialog libraryAdvDialog;

    protected ExitAppDialog exitAppDialog;

    protected FixScriptDialog mFixScriptDialog;

    protected DownloadResourceDialog mDownloadResourceDialog;

    protected boolean allChecked;

    protected boolean adsLoad;

    /**
     * Latest user fetched in onUserInfoResult or given through setUserEntity; getStart saves it or
     * ignores it depending on isBuyLogin.
     */
    private UserEntity userEntity;

    /**
     * When true, getStart sends the user to the login screen instead of saving userEntity. It is
     * set when a fetched user is pro and cleared by an order notice, by either password prompt, by
     * onPasswordSet and by getStart itself.
     */
    private boolean isBuyLogin;

    private boolean requestUser;

    /**
     * Counts consecutive retries of getUserInfoByGuid after network-type failures; it goes back to
     * 0 on success, on other errors and once the retry limit is reached.
     */
    private int count = 0;

    /**
     * Length of the free trial in days; initFreeTry replaces it with the value the days web page
     * sends, and initDaysActivity subtracts elapsed time from it.
     */
    private int days = 7; //default value
    /**
     * Purchase value passed to the price page by closeAppDialogToBuy; setCoupon fills it from a
     * banner's data2 and closeDaysDialogToBuy empties it.
     */
    private String coupon = "";

    /**
     * Created only by initUnity; while it is null both rewarded-ad loaders return false.
     */
    private UnityAdsEntity unityAdsEntity;

    @Override
    protected KyoBasePresenter[] getPresenters() {
        // Returns the two presenters created in the field initialisers so the superclass can work
        // with them.
        return new KyoBasePresenter[]{userPresenter, feedbackPresenter};
    }

    /**
     * Refreshes login state only while the remove-ad dialog is visible; the dialog must already
     * exist, which initEvent ensures through initRemoveAdDialog.
     */
    protected void getRemoveAdLogin() {
        if (mRemveAdDialog.isShowing()) {
            mRemveAdDialog.getLoginStatus();
        }
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Picks the lookup key in order of preference: a stored user is re-fetched by email and id,
     * otherwise a non-empty guid is used, and with neither the doSomething hook runs. Either
     * request answers in onUserInfoResult, which may call this method again to retry.
     */
    public void getUserInfoByGuid() {
        final String guid = LinkApplication.getApplication().getGuid();
        UserEntity userEntity = LinkApplication.getApplication().getUserInfo();
        if (userEntity != null) {
            userPresenter.getUserInfo(this, userEntity.getEmail(), userEntity.getId(), UserEntity.class);
        } else if (!TextUtils.isEmpty(guid)) {
            userPresenter.getUserInfoByGuid(this, guid, UserEntity.class);
        } else {
            doSomething();
        }
    }

    public boolean isRequestUser() {
        return requestUser;
    }

    public void setRequestUser(boolean requestUser) {
        this.requestUser = requestUser;
    }

    @Override
    public void onUserInfoResult(Object result) {
        // Error code "00000" marks success; "50001", or an Exception carried as data, is treated
        // as a retryable failure further down.
        ResponseBean responseBean = (ResponseBean) result;
        if (responseBean.getCode().getError().equals("00000")) {
            userEntity = (UserEntity) responseBean.getData();

            // A pro result first marks the flow as a purchase login, so getStart will route to
            // login unless a later check clears the flag.
            if (userEntity.isPro()) {
                isBuyLogin = true;
            }

            // The locally stored user's needBind and third flags are copied onto the fresh entity
            // before it is saved and announced, so the server response does not drop them. Without
            // a stored user nothing is saved and no event is sent here.
            UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
            if (userInfo != null) {
                userEntity.setNeedBind(userInfo.isNeedBind());
                userEntity.setThird(userInfo.isThird());
                setUserInfo(userEntity);
                // Event 40003 carries the refreshed user; 40002 is sent in addition only for pro
                // users.
                EventBusManager.sendEvent(new EventBase<UserEntity>(40003, userEntity));
                // An order notice cancels the purchase-login route set above; the get-start dialog
                // below then lets getStart save this user.
                if (userEntity.isOrder_notice()) {
                    isBuyLogin = false;
                }

                if (userEntity.isPro()) {
                    EventBusManager.sendEvent(new EventBase<UserEntity>(40002));
                }
            }

            if (userEntity.isOrder_notice()) {
                showGetStartDialog();
            }

            // A pwd_type of "password" or "reset" also cancels the purchase-login route and opens
            // the matching password dialog on top of the get-start dialog. For example a non-pro
            // user with pwd_type "reset" ends with isBuyLogin false and both the get-start and
            // reset dialogs requested.
            if (userEntity.getPwd_type().equals("password")) {
                isBuyLogin = false;
                showGetStartDialog();
                showSetPasswordDiaolg(userEntity);
            }

            if (userEntity.getPwd_type().equals("reset")) {
                isBuyLogin = false;
                showGetStartDialog();
                showReSetPasswordDiaolg(userEntity);
            }

            count = 0;
        } else if (responseBean.getData() instanceof Exception || responseBean.getCode().getError().equals("50001")) {
            // retry a few times on network errors
            if (count < 5) {
                count++;
                // The retry is posted on the activity's base handler rather than run inline,
                // giving the 500 ms delay between attempts.
                getBaseHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserInfoByGuid();
                    }
                }, 500);
            } else {
                count = 0;
            }
        } else {
            count = 0;
        }
    }

    /**
     * The login, registration and email callbacks of UserView have no behaviour in this class;
     * subclasses that issue those requests override them.
     */
    @Override
    public void onLoginResult(Object result) {

    }

    @Override
    public void onEmailTokenResponse(Object result) {

    }

    @Override
    public void onRegistorResponse(Object result) {

    }

    @Override
    public void onForgetResponse(Object result) {

    }

    @Override
    public void onEmailChecked(Object response) {

    }

    @Override
    public void onPasswordReset(Object response) {

    }

    @Override
    public void onThirdLoginResponse(Object response) {

    }

    @Override
    public void onPasswordSet(Object response) {
        // Both password dialogs and the loading dialog are closed whatever the outcome, and the
        // purchase-login route is dropped.
        ResponseBean result = (ResponseBean) response;
        dimissSetPasswordDialog();
        dimissResSetPasswordDialog();
        dimissDialog();
        isBuyLogin = false;
        if (result.getCode().getError().equals("00000")) {
            // The local params are the UserEntity the password dialogs passed to setPassword,
            // which already carries the new password, so that value is what gets remembered.
            UserEntity userEntity = (UserEntity) result.getLocalParams();
            rememberPassword(userEntity.getPassword());
            if (userEntity.isPro()) {
                EventBusManager.sendEvent(new EventBase<UserEntity>(40002));
            }
        } else {
            // On failure the server's message is shown as a toast.
            CustomToast.showToast(this, result.getCode().getMsg(), 2131231265);
        }
    }

    @Override
    public void onEmailReset(Object response) {

    }

    /**
     * Empty hook for subclasses.
     */
    protected void showSecondDownload() {

    }

    /**
     * Hook run by getUserInfoByGuid when there is neither a stored user nor a guid to look one up
     * with.
     */
    protected void doSomething() {

    }

    /**
     * Hook run after the library advert dialog is submitted, with the id of the broadcast that was
     * shown.
     */
    protected void onLibraryAdvOpen(String advId) {

    }

    public void setBuyLogin(boolean isBuyLogin) {
        this.isBuyLogin = isBuyLogin;
    }

    /**
     * Runs on both submit and cancel of the get-start dialog. With a user and no purchase-login
     * route it saves the user, stores the email and sends events 40003, 40002 (pro only) and
     * 40001; with the route set it clears the flag and opens login instead. With no user only the
     * guid cleanup below happens.
     */
    public void getStart() {
        if (userEntity != null) {
            if (!isBuyLogin) {
                setUserInfo(userEntity);
                SharedPreferencesUtils.setKey(BaseLinkActivity.this, "USER_EMAIL", userEntity.getEmail());
                EventBusManager.sendEvent(new EventBase<UserEntity>(40003, userEntity));
                if (userEntity.isPro()) {
                    EventBusManager.sendEvent(new EventBase<UserEntity>(40002));
                }
                EventBusManager.sendEvent(new EventBase<UserEntity>(40001, userEntity));
            } else {
                isBuyLogin = false;
                IntentHelper.toLogin(this);
            }
        }
        // The guid is cleared in preferences and in the application, so later lookups use the
        // stored user or reach doSomething instead of the guid.
        SharedPreferencesUtils.setKey(BaseLinkActivity.this, "GUID", "");
        LinkApplication.getApplication().setGuid("");
        // The finish is delayed by 500 ms so the events and navigation above are already under way
        // when the activity closes.
        if (isPriceSchema()) {
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }

    }

    /**
     * Override this method and return true to finish the activity shortly after getStart().
     */
    protected boolean isPriceSchema() {
        return false;
    }

    // Show feedback dialog
    protected void showDownloadFeedbackDialog(Exception e) {
        // Does nothing if the dialog is already showing. Its submit listener reads an Exception as
        // the second argument and sends that exception's message as the error text.
        if (!mDownloadFeedbackDialog.isShowing()) {
            mDownloadFeedbackDialog.showDialog(e);
        }
    }

    protected void dimissDownloadFeedbackDialog() {
        if (mDownloadFeedbackDialog.isShowing()) {
            mDownloadFeedbackDialog.dismiss();
        }
    }

    // Show feedback dialog
    public void showLibraryDownloadFeedbackDialog(Exception e, String audioUrl, String title) {
        // Its submit listener expects message, title, url, exception and email in that order, and
        // sends them to the library feedback endpoint.
        if (!mLibraryDownloadFeedbackDialog.isShowing()) {
            mLibraryDownloadFeedbackDialog.showFeedback(e, audioUrl, title);
        }
    }

    protected void dimissLibraryDownloadFeedbackDialog() {
        if (mLibraryDownloadFeedbackDialog.isShowing()) {
            mLibraryDownloadFeedbackDialog.dismiss();
        }
    }

    // Show coupon
    protected void showCouponDialog() {
        // Pro users never see the coupon dialog, and a dialog already on screen is not shown
        // again.
        if (!LinkApplication.getApplication().isPro() && !mCouponDialog.isShowing()) {
            mCouponDialog.showCouponDialog();
        }
    }

    // Trace a search keyword
    protected void searchWord(String keywords) {
        // The keyword travels as the "keyword" parameter of the "search_word" trace.
        HashMap<String, String> pam = new HashMap<>();
        pam.put("keyword", keywords);
        DataTrace.dataTrace(BaseLinkActivity.this, "search_word", pam);
    }

    /**
     * show Ads and Pro dialog
     */
    public boolean showAdAndProDiaolg(Object data, String url, boolean isDownloadBtn) {

        // Returns false, and shows nothing, for pro users or while the dialog is already visible;
        // otherwise it always returns true. mAdsAndProDialog is created only in initAdsAndPro.
        if (LinkApplication.getApplication().isPro() || mAdsAndProDialog.isShowing()) {
            return false;
        }
        // Picks the trace before showing. With no daily open limit and ads still available, the
        // event name is formatted with 4 minus the remaining ad count, so 3 ads left gives step 1.
        // Used-up ads give the runout event, and the daily open limit gives its own event.
        if (!DownloadLimit.getInstance().showEveryDayDownloadLimit()) {
            if (!DownloadLimit.getInstance().limit()) {
                DataTrace.formatDataTrace("limit_free_dl_show%d",
                        (4 - DownloadLimit.getInstance().getRestAdsCount()), null);
            } else {
                DataTrace.dataTrace(BaseLinkActivity.this, "limit_free_dl_runout_show", null);
            }
        } else {
            DataTrace.dataTrace(BaseLinkActivity.this, "limit_open_app_show", null);
        }
        mAdsAndProDialog.showAdsAndProDialog(data);
        // The url stored here is read back through getUrl when the watch-ad choice is submitted,
        // so it must match the download that hit the limit.
        mAdsAndProDialog.setBatch(isDownloadBtn);
        mAdsAndProDialog.setUrl(url);
        return true;
    }

    /**
     * 限制下载次数dialog
     */
    public boolean showAdAndProDialog() {
        // Uses proNeoDialog, which only initAdsAndPro creates; returns false for pro users or when
        // the dialog is already up.
        if (LinkApplication.getApplication().isPro() || proNeoDialog.isShowing()) {
            return false;
        }
        proNeoDialog.showAdsAndProDialog();
        return true;
    }

    protected void dimissAdAndProDialog() {
        // Null check needed because mAdsAndProDialog exists only after initAdsAndPro.
        if (mAdsAndProDialog != null && mAdsAndProDialog.isShowing()) {
            mAdsAndProDialog.dismiss();
        }
    }

    /**
     * Hook run both when the ads-and-pro dialog is cancelled and when its upgrade choice is taken.
     */
    protected void onAdAndProCancel() {

    }

    /**
     * 下载弹框加载广告
     */
    public boolean loadDownloadLimitAds(Object arg, String url) {
        // Asks the ad entity to show a rewarded ad under the download-limit placement, passing arg
        // and url along. The placement id is the one onAdsShowCompleted checks before calling
        // onDownloadLimitAdsWatched. It returns false for pro users or before initUnity, and
        // callers then credit the download themselves.
        if (!LinkApplication.getApplication().isPro() && unityAdsEntity != null) {
            return unityAdsEntity.displayRewardedAd("anymusic_download_limit", arg, url);
        }
        return false;
    }

    public boolean loadDownloadSpeedAds() {
        if (!LinkApplication.getApplication().isPro() && unityAdsEntity != null) {
            // Same as the download-limit loader but for the speed placement, with no pending data;
            // completion reaches onDownSpeedUpAdsWatched.
            return unityAdsEntity.displayRewardedAd("rewarded_speed", null, null);
        }
        return false;
    }

    /**
     * 下载弹框广告观看完成
     */
    protected void onDownloadLimitAdsWatched(Object data, String url, boolean isVideoWatched) {
        // Without pending data there is no download to credit, so DownloadLimit is not told;
        // otherwise the url is credited whether or not the video was actually watched.
        if (data == null) {
            return;
        }
        DownloadLimit.getInstance().onAdsWatched(url);
    }

    /**
     * 下载弹框下载加速广告完成
     */
    protected void onDownSpeedUpAdsWatched() {
        SpeedUp.getInstance().onDownSpeedUpAdsWatched();
    }

    /**
     * Hook for subclasses that show the download count carried by event 20011.
     */
    protected void showDownloadNum(int num) {

    }

    // Receive Message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase event) {
        // Event 20011 with an Integer payload updates the download count, and 40004 starts a fresh
        // user lookup; other codes are ignored. The subscription runs on the main thread, so
        // runOnUiThread executes the update immediately.
        switch (event.getCode()) {
            case 20011:
                if (event.getData() instanceof Integer) {
                    final int downloadNum = (Integer) event.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDownloadNum(downloadNum);
                        }
                    });
                }
                break;
            case 40004:
                getUserInfoByGuid();
                break;
            default:
                break;
        }
    }

    protected void showDownloadResourceDialog() {
        // The "resource_pack_show" trace is sent only when the dialog actually appears, not on
        // repeated calls while it is visible.
        if (!mDownloadResourceDialog.isShowing()) {
            mDownloadResourceDialog.show();
            DataTrace.dataTrace(BaseLinkActivity.this, "resource_pack_show", null);
        }
    }

    /**
     * Nothing happens before initDownloadResourceDialog has created the dialog. The config load is
     * tried at most once per activity instance, guarded by load, and a false result sends the
     * "resource_pack_load" trace; the download itself starts on every call.
     */
    public void startDownloadResource() {
        if (mDownloadResourceDialog != null) {
            if (!load) {
                load = true;
                boolean loadOut = LocalFolderUpgrade.Instance().initConfigFiles();
                if (!loadOut) {
                    DataTrace.dataTrace(BaseLinkActivity.this, "resource_pack_load", null);
                }
            }
            mDownloadResourceDialog.startDownload();
        }
    }

    /**
     * Set once the first startDownloadResource call has tried to load the config files; it is
     * never reset.
     */
    private boolean load;

    protected void showFixScriptDialog() {
        // mFixScriptDialog exists only after initFixScriptDialog, which initEvent does not call.
        if (!mFixScriptDialog.isShowing()) {
            mFixScriptDialog.startFixScript();
        }
    }

    /**
     * Runs when the resource dialog reports a finished download; the config files are loaded
     * again, and a false result sends the success trace.
     */
    protected void resourceDownloadSuccess(String path) {
        boolean loadOut = LocalFolderUpgrade.Instance().initConfigFiles();
        if (!loadOut) {
            DataTrace.dataTrace(BaseLinkActivity.this, "resource_pack_load_success", null);
        }
    }

    /**
     * Open the web dialog of the first broadcast of a banner
     */
    public void openActivityDialog(BannerEntity data, String libraryOpenActivity, String libraryClosePopup, String libraryUpgradePopup) {
        // Only the first broadcast of the banner is used, and nothing happens if it has no
        // behavior. Its url opens in the exit web dialog as non-dismissable, with the close and
        // upgrade event names used as that dialog's show and click events.
        if (data.getBroadcasts() != null && !data.getBroadcasts().isEmpty()) {
            BroadcastEntity activityEntity = (BroadcastEntity) data.getBroadcasts().get(0);
            if (activityEntity.getBehavior() == null) {
                return;
            }
            BehaviorBean behavior = activityEntity.getBehavior();
            DataTrace.dataTrace(this, libraryOpenActivity, null);
            loadWebDialog(behavior.getUrl(), false, libraryClosePopup, libraryUpgradePopup);
        }
    }

    /**
     * Acts on a broadcast's click type: explorer opens the system browser, browse opens a web page
     * or a purchase flow, box-dialog opens an image or web dialog, share fills the coupon dialog
     * and shares text. The original-price check runs separately afterwards. Each trace name is
     * eventflag with a fixed suffix appended.
     */
    public void bannerClick(BroadcastEntity b, String eventflag) {
        if (b != null) {
            try {
                BehaviorBean behavior = b.getBehavior();
                if (BehaviorBean.isExplorer(behavior.getClickType())) {
                    // 打开外部浏览器
                    IntentHelper.toSystemBrowser(this, behavior.getUrl());
                } else if (BehaviorBean.isBrowse(behavior.getClickType())) {
                    // For browse links the JSON data holds a coupon in data1 and a purchase url in
                    // data2; without JSON data the plain url opens in the web view.
                    if (JsonUtils.isJSONObject(behavior.getData())) {
                        JSONObject bannerObject = new JSONObject(behavior.getData());
                        String coupon = bannerObject.optString("data1");
                        String purchaseUrl = bannerObject.optString("data2");
                        String other_open_ad_close_upgrade = DataTrace.getAppendDataTrace(eventflag, "banner_click");
                        // With both values present the user goes straight to purchase. With no
                        // purchase url the page opens with a url-tagged trace and returns early.
                        // With only the purchase url a toast appears and the price page opens with
                        // data2 passed along.
                        if (TextUtils.isEmpty(coupon) || TextUtils.isEmpty(purchaseUrl)) {
                            // 浏览页
                            if (TextUtils.isEmpty(purchaseUrl)) {
                                HashMap<String, String> para = new HashMap<>();
                                para.put("url", behavior.getUrl());
                                DataTrace.dataTrace(this, other_open_ad_close_upgrade, para);
                                IntentHelper.toWeb(this, behavior.getUrl());
                                return;
                            }
                            String message = getResources().getString(NPFog.d(2124633297));
                            CustomToast.showToast(this, message, 2131231266);
                            IntentHelper.toPriceSchema(this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", purchaseUrl, 2);
                        } else {
                            String strEvent = DataTrace.getAppendDataTrace(eventflag, "banner_click_upgrade");
                            IntentHelper.purchaseDirectly(this, behavior.getUrl(), coupon, purchaseUrl, strEvent);
                        }
                        DataTrace.dataTrace(this, other_open_ad_close_upgrade, null);
                    } else {
                        String other_open_ad_close_upgrade = DataTrace.getAppendDataTrace(eventflag, "banner_click");
                        HashMap<String, String> para = new HashMap<>();
                        para.put("url", behavior.getUrl());
                        DataTrace.dataTrace(this, other_open_ad_close_upgrade, para);
                        IntentHelper.toWeb(this, behavior.getUrl());
                    }
                } else if (BehaviorBean.isBoxDialog(behavior.getClickType())) {
                    if (JsonUtils.isJSONObject(behavior.getData())) {
                        JSONObject object = new JSONObject(behavior.getData());
                        String coupon = object.optString("data1");
                        String other_open_ad_close_upgrade = DataTrace.getAppendDataTrace(eventflag, "banner_click");
                        String other_ad_upgrade_show = DataTrace.getAppendDataTrace(eventflag, "banner_click_upgrade");
                        String other_ad_show_close = DataTrace.getAppendDataTrace(eventflag, "pop_click");
                        String other_ad_show = DataTrace.getAppendDataTrace(eventflag, "pop_show");
                        // If data1 is itself a JSON object the broadcast is shown as an image
                        // dialog; otherwise data1 is read as a boolean that decides whether the
                        // web dialog can be dismissed, which is false when absent.
                        if (JsonUtils.isJSONObject(coupon)) {
                            loadImageDialog(b, other_ad_upgrade_show, other_ad_show_close, other_ad_show);
                        } else {
                            boolean cancelable = object.optBoolean("data1");
                            loadWebDialog(behavior.getUrl(), cancelable, other_ad_upgrade_show, other_ad_show_close);
                        }
                        DataTrace.dataTrace(this, other_open_ad_close_upgrade, null);
                    }
                } else if (BehaviorBean.isShare(behavior.getClickType())) {
                    // 分享
                    if (JsonUtils.isJSONObject(behavior.getData())) {
                        JSONObject bannerObject = new JSONObject(behavior.getData());
                        String coupon = bannerObject.optString("data1");
                        String purchaseUrl = bannerObject.optString("data2");
                        // With both values present data2 is handed to the coupon dialog as its
                        // coupon and data1 as its tip; otherwise the dialog is set blank, then the
                        // share trace is sent and the share sheet opens.
                        if (!TextUtils.isEmpty(coupon) && !TextUtils.isEmpty(purchaseUrl)) {
                            setCouponDialogCoupon(purchaseUrl, coupon, "other_copy_click");
                        } else {
                            setCouponDialogCoupon("", "", "other_copy_click");
                        }
                        DataTrace.dataTrace(BaseLinkActivity.this, "other_share_click", null);
                        ShareUtils.shareText(this, "Share", getResources().getString(NPFog.d(2124634068)));
                    }
                }
                // This is a separate if, not part of the chain above, so a click type matching an
                // earlier branch is also checked here.
                if (BehaviorBean.isOriginalPriceSchema(behavior.getClickType())) {
                    // 原价跳转
                    if (JsonUtils.isJSONObject(behavior.getData())) {
                        JSONObject bannerObject = new JSONObject(behavior.getData());
                        String purchaseUrl = bannerObject.optString("data1");
                        String coupon = bannerObject.optString("data2");
                        // For the original-price type the JSON holds the purchase value in data1
                        // and the coupon in data2, and the price page opens only when both are
                        // non-empty. Text before a "%" in data1 is parsed and logged as the
                        // discount, so "30%" logs 30.
                        if (!TextUtils.isEmpty(purchaseUrl) && !TextUtils.isEmpty(coupon)) {
                            int index = purchaseUrl.indexOf("%");
                            if (index != -1) {
                                int discount = Integer.valueOf(purchaseUrl.substring(0, index));
                                L.e("randomCouponClick", discount + ",");
                            }
                            IntentHelper.toPriceSchema(this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
                        }
                    } else {
                        IntentHelper.toPriceSchema(this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the free-trial days left. The first-use time is kept as the img_url of the
     * "freeFirstTime" record; when it is missing, the current time is written to that record and
     * to preferences and used as the start. The first element of DateTimeUtils.getTimeArr is
     * subtracted from days and the result clamped at 0, so 7 days with 3 elapsed gives 4 and with
     * 9 elapsed gives 0. freeTry is only logged.
     */
    private long initDaysActivity(int freeTry) {
        List<RecordBean> records = RecordsDao.getInstance(this, "freeFirstTime").getRecordsList("freeFirstTime");
        String downloadTime = "";
        if (records != null && !records.isEmpty()) {
            downloadTime = records.get(0).getImg_url();
        }
        long currentTime = System.currentTimeMillis();
        long downloadTimeLong = 0;
        if (TextUtils.isEmpty(downloadTime)) {
            SharedPreferencesUtils.setKey(this, "FREE_TRY_FIRST_TIME", "" + currentTime);
            RecordsDao.getInstance(this, "freeFirstTime").addOrRecords("freeFirstTime", currentTime + "", "", "", "freeFirstTime");
            downloadTimeLong = currentTime;
        } else {
            downloadTimeLong = Long.valueOf(downloadTime);
        }
        // Both the trial start and the current time are stored in the application on every call.
        LinkApplication.getApplication().setFreeTryStartTime(downloadTimeLong);
        LinkApplication.getApplication().setFreeTryCurrentTime(currentTime);
        long[] times = DateTimeUtils.getTimeArr(currentTime, downloadTimeLong);

        long restTime = days - times[0];
        if (restTime < 0) {
            restTime = 0;
        }
        L.e("initDaysActivity", freeTry + "," + days + "," + restTime);
        return restTime;
    }

    // 下载限制
    public boolean downloadLimit(Object data, String url, boolean isDownloadBtn) {
        // DownloadLimit alone decides; when it reports a limit, the ads-and-pro dialog is
        // attempted. The limit result is returned whether or not that dialog could be shown.
        boolean limit = DownloadLimit.getInstance().downloadLimit(url);
        if (limit) {
            showAdAndProDiaolg(data, url, isDownloadBtn);
        }
        return limit;
    }

    // 下载限制
    public int getDays() {
        // Passes the field days, which only reaches the log; the result is the remaining trial
        // days cast to int.
        int restTime = (int) initDaysActivity(days);
        return restTime;
    }

    // 下载限制
    public boolean limit7Download() {
        int days = getDays();
        // Only an expired trial (0 days left) can block, and then only if show7DaysDialog shows
        // its dialog.
        if (days == 0) {
            return show7DaysDialog();
        }
        return false;
    }

    // ads and pro页面
    protected void initAdsAndPro() {
        if (mAdsAndProDialog == null) {
            mAdsAndProDialog = new AdsAndProNeoDialog(this);
        }
        mAdsAndProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // The first submit argument is an int choice: 0 is upgrade and 1 is watch an ad;
                // other values do nothing.
                int key = (int) o[0];
                switch (key) {
                    case 0:
                        onAdAndProCancel();
                        // The upgrade trace follows the same three cases as in showAdAndProDiaolg,
                        // with an "_upgrade" suffix on the step event.
                        if (!DownloadLimit.getInstance().showEveryDayDownloadLimit()) {
                            if (!DownloadLimit.getInstance().limit()) {
                                DataTrace.formatDataTrace("limit_free_dl_show%d_upgrade", (4 - DownloadLimit.getInstance().getRestAdsCount()), null);
                            } else {
                                DataTrace.dataTrace(BaseLinkActivity.this, "limit_free_dl_runout_show", null);
                            }
                        } else {
                            DataTrace.dataTrace(BaseLinkActivity.this, "limit_open_app_upgrade", null);
                        }
                        IntentHelper.toPriceSchema(BaseLinkActivity.this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
                        break;
                    case 1:
                        // The ad request runs 1000 ms later on the PosterHandler. It reads the url
                        // stored in the dialog at that moment, and if no ad can be shown, the
                        // download is credited through onDownloadLimitAdsWatched with
                        // isVideoWatched false.
                        PosterHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!DownloadLimit.getInstance().limit()) {
                                    DataTrace.formatDataTrace("limit_free_dl_show%d_watch_ads", (4 - DownloadLimit.getInstance().getRestAdsCount()), null);
                                }
                                boolean showAds = loadDownloadLimitAds(o[1], mAdsAndProDialog.getUrl());
                                if (!showAds) {
                                    onDownloadLimitAdsWatched(o[1], mAdsAndProDialog.getUrl(), false);
                                }
                            }
                        }, 1000);
                        break;
                }
            }

            @Override
            public void onCancel() {
                onAdAndProCancel();
            }
        });
        if (mRandomCouponDialog == null) {
            mRandomCouponDialog = new RandomCouponDialog(this);
        }
        mRandomCouponDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                String eventShow = "";
                // The dialog's random index 0, 1 or 2 picks one of three "limit_" show events; any
                // other index leaves the event name empty.
                int index = mRandomCouponDialog.getRandomIndex();
                switch (index) {
                    case 0:
                        eventShow = DataTrace.getAppendDataTrace("limit_", "pop_up1_show");
                        break;
                    case 1:
                        eventShow = DataTrace.getAppendDataTrace("limit_", "pop_up2_show");
                        break;
                    case 2:
                        eventShow = DataTrace.getAppendDataTrace("limit_", "pop_up3_show");
                        break;
                }
                DataTrace.dataTrace(BaseLinkActivity.this, eventShow, null);
            }
        });
        mRandomCouponDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // A submitted broadcast is handled like a banner click with no event prefix, and
                // the upgrade event is then chosen by the same random index as the show event.
                if (o[0] != null) {
                    BroadcastEntity b = (BroadcastEntity) o[0];
                    bannerClick(b, "");
                    String eventClick = "";
                    int index = mRandomCouponDialog.getRandomIndex();
                    switch (index) {
                        case 0:
                            eventClick = DataTrace.getAppendDataTrace("limit_", "upgrade1_click");
                            break;
                        case 1:
                            eventClick = DataTrace.getAppendDataTrace("limit_", "upgrade2_click");
                            break;
                        case 2:
                            eventClick = DataTrace.getAppendDataTrace("limit_", "upgrade3_click");
                            break;
                    }
                    DataTrace.dataTrace(BaseLinkActivity.this, eventClick, null);
                }
            }

            @Override
            public void onCancel() {
                onRandomCouponCancel();
            }
        });
        if (proNeoDialog == null) {
            proNeoDialog = new ProNeoDialog(this);
        }
        proNeoDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // Only choice 0 does anything: it opens the price page.
                int key = (int) o[0];
                switch (key) {
                    case 0:
                        IntentHelper.toPriceSchema(BaseLinkActivity.this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Hook run when the random coupon dialog is cancelled.
     */
    protected void onRandomCouponCancel() {

    }

    public void showRandomCouponDiaolg() {
        // The dialog exists only after initAdsAndPro. Its content is the BannerEntity parsed from
        // the JSON stored under "RANDOM_COUPON" in preferences.
        if (mRandomCouponDialog != null && !mRandomCouponDialog.isShowing()) {
            String randomCoupon = SharedPreferencesUtils.getKey(this, "RANDOM_COUPON");
            BannerEntity bannerEntity = (BannerEntity) GsonUtils.jsonToObject(randomCoupon, BannerEntity.class);
            mRandomCouponDialog.showDialog(bannerEntity);
        }
    }

    protected void dimissDownloadDays() {
        // These dismiss helpers touch their dialogs without a null check, so they rely on
        // initEvent having created them.
        if (downloadDaysDialog.isShowing()) {
            downloadDaysDialog.dismiss();
        }
    }

    protected void dimissExitDialog() {
        if (exitAppBottomDialog.isShowing()) {
            exitAppBottomDialog.dismiss();
        }
    }

    protected void dimissSpeedUpDialog() {
        if (mSpeedUpDialog.isShowing()) {
            mSpeedUpDialog.dismiss();
        }
    }

    public void init7DayDownload() {
        // The result of show7DaysDialog is not used here.
        show7DaysDialog();
    }

    public boolean show7DaysDialog() {
        // Shows the pro dialog only for non-pro users when DownloadLimit says the daily open limit
        // applies. It returns true in that case even if the pro dialog was already showing and did
        // not open again.
        if (!LinkApplication.getApplication().isPro() && DownloadLimit.getInstance().showEveryDayDownloadLimit()) {
            showAdAndProDialog();
            return true;
        }
        return false;
    }

    // 下载限制
    public boolean limit7Download(String title) {
        int days = getDays();
        if (days == 0) {
            return show7DaysDialog();
        } else {
            return downloadThreeTimes(title);
        }
    }

    // 下载三次
    protected boolean downloadThreeTimes(String title) {
        try {
            List<RecordBean> records = RecordsDao.getInstance(this, "downloadTime").getRecordsList("downloadTime");
            String downloadTime = "";
            if (records != null) {
                downloadTime = records.get(0).getImg_url();
            }
            long currentTime = System.currentTimeMillis();
            long downloadTimeLong = 0;
            if (TextUtils.isEmpty(downloadTime)) {
                LinkApplication.getApplication().setDownloadTime(currentTime);
                SharedPreferencesUtils.setKey(this, "DOWNLOADED_TIME", "" + downloadTime);
                RecordsDao.getInstance(this, "downloadTime").addOrRecords("downloadTime", downloadTime, "", "", "downloadTime");
                downloadTimeLong = currentTime;
            } else {
                downloadTimeLong = Long.valueOf(downloadTime);
            }
            long daysBetween = DateTimeUtils.getDaysBetween(new Date(downloadTimeLong), new Date(currentTime));
            if (daysBetween >= 1) {
                SharedPreferencesUtils.setKey(this, "DOWNLOAD_COUNT", "");
                SharedPreferencesUtils.setKey(this, "DOWNLOADED_TIME", "");
                RecordsDao.getInstance(this, "downloadTime").deleteRecord("downloadTime", "downloadTime");
                return downloadThreeTimes(title);
            }
            String downloadCountString = SharedPreferencesUtils.getKey(this, "DOWNLOAD_COUNT");
            // An empty counter means a new day with the full quota of 3.
            int downloadCount = 3;
            if (!TextUtils.isEmpty(downloadCountString)) {
                downloadCount = Integer.valueOf(downloadCountString);
            }
            L.e("downloadThreeTimes", "," + title);
            // A title already recorded under "downloadLimit" returns false without using up the
            // quota, so downloading the same title again is free.
            boolean repeat = RecordsDao.getInstance(this, "downloadLimit").getRecordId(title, "downloadLimit") != -1;
            if (repeat) {
                return false;
            }
            // With the count at 1 and no "THIRD_DOWNLOAD" flag, the share-coupon prompt blocks the
            // download and the count is not reduced. Traced from a fresh day: the first new title
            // leaves 2, the second leaves 1, and the third is blocked with the prompt.
            if (downloadCount == 1 && TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "THIRD_DOWNLOAD"))) {
                showThirdDownload();
                return true;
            } else {
                RecordsDao.getInstance(this, "downloadLimit").addRecords(title, "", "", "downloadLimit");
            }
            // Uses one download, stamps the time, and sends event 40003 with the stored user so
            // listeners can refresh the remaining count.
            SharedPreferencesUtils.setKey(this, "DOWNLOAD_COUNT", "" + (downloadCount - 1));
            RecordsDao.getInstance(this, "downloadTime").addOrRecords("downloadTime", currentTime + "", "", "", "downloadTime");
            UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
            EventBusManager.sendEvent(new EventBase(40003, userInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void showThirdDownload() {
        // Non-pro users get the "SHARING" coupon with a "20%" tip in the coupon dialog; pro users
        // get it blanked. Either way the coupon tip dialog follows.
        if (!LinkApplication.getApplication().isPro()) {
            setCouponDialogCoupon("SHARING", "20%", "other_copy_click");
        } else {
            setCouponDialogCoupon("", "", "other_copy_click");
        }
        showCouponTipDialog();
    }

    /**
     * 打开应用加载广告
     *
     * @return true if ads were loaded; subclasses override this, the default returns false
     */
    protected boolean loadOpenAppAds() {
        return false;
    }

    /**
     * Applies the same day rollover as downloadThreeTimes without using up a download: if the last
     * counted download was a day or more ago, the counter and its time record are cleared.
     */
    public void initDownloadCount() {
        try {
            List<RecordBean> records = RecordsDao.getInstance(this, "downloadTime").getRecordsList("downloadTime");
            String downloadTime = "";
            if (records != null && !records.isEmpty()) {
                downloadTime = records.get(0).getImg_url();
            }
            long currentTime = System.currentTimeMillis();
            long downloadTimeLong = 0;
            if (TextUtils.isEmpty(downloadTime)) {
                LinkApplication.getApplication().setDownloadTime(currentTime);
                SharedPreferencesUtils.setKey(this, "DOWNLOADED_TIME", downloadTime + "");
                RecordsDao.getInstance(this, "downloadTime").addOrRecords("downloadTime", downloadTime, "", "", "downloadTime");
                downloadTimeLong = currentTime;
            } else {
                downloadTimeLong = Long.valueOf(downloadTime);
            }
            long daysBetween = DateTimeUtils.getDaysBetween(new Date(downloadTimeLong), new Date(currentTime));
            if (daysBetween >= 1) {
                SharedPreferencesUtils.setKey(this, "DOWNLOAD_COUNT", "");
                SharedPreferencesUtils.setKey(this, "DOWNLOADED_TIME", "");
                RecordsDao.getInstance(this, "downloadTime").deleteRecord("downloadTime", "downloadTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook returning false by default.
     */
    protected boolean login() {
        return false;
    }

    public boolean downloadLimitBatch(String url) {
        // Same DownloadLimit check as downloadLimit but without showing any dialog.
        boolean limit = DownloadLimit.getInstance().downloadLimit(url);
        return limit;
    }

    @Override
    public void onFeedbackSubmit(Object result) {
        // On success the request's api path tells which feedback dialog sent it, so only that
        // dialog's text is cleared.
        ResponseBean responseBean = (ResponseBean) result;
        if (responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getApi().equals("/feedback/addFeedback")) {
                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633212)), 2131231265);
                mDownloadFeedbackDialog.clearEdit();
            } else if (responseBean.getApi().equals("/feedback/library/addFeedback")) {
                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633213)), 2131231265);
                mLibraryDownloadFeedbackDialog.clearEdit();
            }
        } else {
            // A failure carrying an Exception shows the response message; any other failure shows
            // a fixed string.
            if (responseBean.getData() instanceof Exception) {
                CustomToast.showToast(this, responseBean.getCode().getMsg(), 2131231265);
            } else {
                CustomToast.showToast(this, getResources().getString(NPFog.d(2124633211)), 2131231265);
            }
        }
    }

    public void loadDaysDialog(String url, String eventshow, String eventClick, boolean dismiss) {
        // Sets the days dialog up as a non-dismissable web page and stores the show and click
        // event names that closeDaysDialogToBuy later traces.
        downloadDaysDialog.showExitDialog(false);
        downloadDaysDialog.exit(false);
        downloadDaysDialog.loadUrl(url);
        L.e("loadDaysDialog", eventshow);
        downloadDaysDialog.setEvent(eventshow);
        downloadDaysDialog.setEventClick(eventClick);
    }

    public boolean show7Download() {
        // Skips only when a stored user is pro; with no stored user the days dialog is still
        // loaded and true returned.
        UserEntity userInfo = LinkApplication.getApplication().getUserInfo();
        if (userInfo != null && userInfo.isPro()) {
            return false;
        }
        DataTrace.dataTrace(BaseLinkActivity.this, "open_pop_show", null);
        loadDaysDialog(LinkApplication.getApplication().makeEntireUrl(2131820798), "open_pop_click_new", "open_pop_click_upgrade_new", true);
        return true;
    }

    public void loadDownloadDaysJs(String js) {
        // Runs the given script in the days dialog's web view; setFreeTrialData and appReload send
        // their calls through this route or straight to the dialog.
        downloadDaysDialog.loadJs(js);
    }


    /**
     * Creates a new dialog on every call with listeners that do nothing; showFixScriptDialog needs
     * it first.
     */
    protected void initFixScriptDialog() {
        mFixScriptDialog = new FixScriptDialog(this);
        mFixScriptDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Called when a Unity ad has finished showing
     *
     * @param pid             placement id
     * @param pendingDownload data passed when the ad was requested
     * @param sourceUrl       url passed when the ad was requested
     */
    protected void onAdsShowCompleted(String pid, Object pendingDownload, String sourceUrl) {
        // Completion is handled only when this activity's class is the top activity and it is not
        // finishing, so a rewarded placement is credited by the visible screen alone. The
        // download-limit and speed placements credit rewards, and the open-app interstitial only
        // sends a close trace.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        if (PackageUtils.getTopAct(this).equals(getClass().getName()) && !this.isFinishing()) {
            L.e(getClass().getName(), "onUnityAdsShowCompleted");
            if (pid.equals("anymusic_download_limit")) {
                onDownloadLimitAdsWatched(pendingDownload, sourceUrl, true);
            }
            if (pid.equals("rewarded_speed")) {
                onDownSpeedUpAdsWatched();
            }
            if (pid.equals("interstitial_open_app")) {
                String arg = "open_app";
                DataTrace.formatDataTrace("ad_interstitial_%s_close", arg, null);
            }
        }
    }

    /**
     * Hook called when a placement becomes ready.
     */
    protected void onAdsReady(String pid) {

    }

    protected void initUnity() {
        // The listener forwards readiness and show completion to this class's hooks; skipped or
        // clicked ads are ignored.
        unityAdsEntity = new UnityAdsEntity(this, new UnityAdsEntity.onUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                onAdsReady(placementId);
            }

            @Override
            public void onUnityAdsShowCompleted(String pid, Object callback, String name) {
                onAdsShowCompleted(pid, callback, name);
            }

            @Override
            public void onUnityAdsClickSkipped() {

            }
        });
        // Initialises the Unity Ads SDK with this entity as listener and test mode off.
        UnityAds.initialize(this, "UNITY_GAME_ID", unityAdsEntity, false);
    }

    protected void initRemoveAdDialog() {
        if (mRemveAdDialog == null) {
            mRemveAdDialog = new RemoveAdDialog(this);
        }
        // The first submit argument picks the action, 1 for login and 2 for upgrade; the second is
        // the flag from showRemoveAdDiaolg, used as the trace prefix only when non-empty.
        mRemveAdDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                int clickType = (int) o[0];
                String clickFlag = (String) o[1];
                switch (clickType) {
                    case 1:
                        if (!TextUtils.isEmpty(clickFlag)) {
                            String other_open_ad_close_upgrade = DataTrace.getAppendDataTrace(clickFlag, "ad_click_login");
                            DataTrace.dataTrace(BaseLinkActivity.this, other_open_ad_close_upgrade, null);
                        }
                        IntentHelper.toLogin(BaseLinkActivity.this);
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(clickFlag)) {
                            String other_open_ad_close_upgrade = DataTrace.getAppendDataTrace(clickFlag, "ad_click_upgrade");
                            DataTrace.dataTrace(BaseLinkActivity.this, other_open_ad_close_upgrade, null);
                        }
                        IntentHelper.toPriceSchema(BaseLinkActivity.this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected boolean loading() {
        return true;
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    public void showGetStartDialog() {
        if (!mGetStartDialog.isShowing()) {
            mGetStartDialog.show();
        }
    }

    public void dimissResSetPasswordDialog() {
        mResetPasswordDialog.dismiss();
    }

    public void dimissSetPasswordDialog() {
        mSetPasswordDialog.dismiss();
    }

    public void showSetPasswordDiaolg(UserEntity userEntity) {
        // Always called with pwd_type "password" from onUserInfoResult, so the flag passed here is
        // true on that route.
        mSetPasswordDialog.showDialog(userEntity, userEntity.getPwd_type().equals("password"));
    }

    public void showReSetPasswordDiaolg(UserEntity userEntity) {
        mResetPasswordDialog.showDialog(userEntity);
    }

    public void showRemoveAdDiaolg(String clickFlag) {
        // The click flag prefixes the "ad_free_show" trace and goes to the dialog, whose submit
        // listener receives it back as the prefix for its click traces.
        if (!mRemveAdDialog.isShowing()) {
            String other_open_ad_show = DataTrace.getAppendDataTrace(clickFlag, "ad_free_show");
            DataTrace.dataTrace(BaseLinkActivity.this, other_open_ad_show, null);
            mRemveAdDialog.showDialog(clickFlag);
        }
    }

    protected void dimissRemoveAdDialog() {
        if (mRemveAdDialog.isShowing()) {
            mRemveAdDialog.dismiss();
        }
    }

    /**
     * Submit gives a coupon and an event name: a non-empty coupon shows a toast and opens the
     * price page with that coupon in mode 1, and a non-empty event name is traced.
     */
    private void initCouponDialog() {
        if (mCouponDialog == null) {
            mCouponDialog = new CouponDialog(this);
        }
        mCouponDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                String coupon = (String) o[0];
                String event = (String) o[1];
                if (!TextUtils.isEmpty(coupon)) {
                    String message = getResources().getString(NPFog.d(2124633860));
                    CustomToast.showToast(BaseLinkActivity.this, message, 2131231266);
                    IntentHelper.toPriceSchema(BaseLinkActivity.this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", coupon, 1);
                }
                if (!TextUtils.isEmpty(event)) {
                    DataTrace.dataTrace(BaseLinkActivity.this, event, null);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void setCouponDialogCoupon(String coupon, String tip, String event) {
        // Does nothing until initCouponDialog has created the dialog.
        if (mCouponDialog != null) {
            mCouponDialog.setCouponMessage(coupon, tip, event);
        }
    }

    private void showCouponTipDialog() {
        if (mCouponTipDialog != null && !mCouponTipDialog.isShowing()) {
            String text;
            // Pro and non-pro users see different texts; no title is passed.
            if (LinkApplication.getApplication().isPro()) {
                text = getResources().getString(2131821397);
            } else {
                text = getResources().getString(NPFog.d(2124633278));
            }
            mCouponTipDialog.showDialog("", text);
        }
    }

    private void initCouponTipDialog() {
        if (mCouponTipDialog == null) {
            mCouponTipDialog = new CouponTipDialog(this);
        }
        mCouponTipDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // Submitting shares a fixed text, with 125 passed as the extra share argument.
                ShareUtils.shareText(BaseLinkActivity.this, "Share", getResources().getString(NPFog.d(2124634068)), 125);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * This overload checks only pro status; the BannerEntity overload below also applies the
     * once-a-day limit of canOpenLibraryDialog.
     */
    public void loadImageDialog(BroadcastEntity url, String eventshow, String eventClick, String eventShowClose) {
        if (LinkApplication.getApplication().isPro()) {
            return;
        }
        libraryAdvDialog.showDialog(url);
        libraryAdvDialog.setEvent(eventshow);
        libraryAdvDialog.setEventClick(eventClick);
        DataTrace.dataTrace(this, eventShowClose, null);
    }

    public void loadImageDialog(BannerEntity bannerEntity, String eventshow, String eventClick, String eventShowClose) {
        if (!canOpenLibraryDialog()) {
            return;
        }
        libraryAdvDialog.showDialog(bannerEntity);
        libraryAdvDialog.setEvent(eventshow);
        libraryAdvDialog.setEventClick(eventClick);
        DataTrace.dataTrace(this, eventShowClose, null);
    }

    /**
     * Allows the library advert for non-pro users when no show time is stored or at least one day
     * has passed since it. The time is written when that dialog is dismissed, and an unparsable
     * stored time gives false.
     */
    public boolean canOpenLibraryDialog() {
        try {
            if (LinkApplication.getApplication().isPro()) {
                return false;
            }
            String timeString = SharedPreferencesUtils.getKey(this, "LIBRARY_TAB_TIME");
            long currentTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(timeString)) {
                return true;
            }
            long lastTime = Long.valueOf(timeString);
            long daysBetween = DateTimeUtils.getDaysBetween(new Date(lastTime), new Date(currentTime));
            return daysBetween >= 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initDownloadFeedbackDialog() {
        if (mDownloadFeedbackDialog == null) {
            mDownloadFeedbackDialog = new DownloadFeedbackDialog(this);
        }
        mDownloadFeedbackDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // Submit arguments are message, Exception and an optional email; the exception's
                // message becomes the error text, and the api path lets onFeedbackSubmit pick the
                // right response.
                String msg = (String) o[0];
                Exception e = (Exception) o[1];
                String email = "";
                if (o[2] != null) {
                    email = (String) o[2];
                }
                feedbackPresenter.feedback(BaseLinkActivity.this, "", "", e.getMessage(), msg, email, "/feedback/addFeedback", String.class);
                mDownloadFeedbackDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initLibraryDownloadFeedbackDialog() {
        if (mLibraryDownloadFeedbackDialog == null) {
            mLibraryDownloadFeedbackDialog = new LibraryDownloadFeedbackDialog(this);
        }
        mLibraryDownloadFeedbackDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // Submit arguments are message, title, url, an optional Exception and an optional
                // email; missing ones are sent as empty strings.
                String msg = (String) o[0];
                String title = (String) o[1];
                String url = (String) o[2];
                String error = "";
                if (o[3] != null) {
                    Exception e = (Exception) o[3];
                    error = e.getMessage();
                }
                String email = "";
                if (o[4] != null) {
                    email = (String) o[4];
                }
                feedbackPresenter.feedback(BaseLinkActivity.this, title, url, error, msg, email, "/feedback/library/addFeedback", String.class);
                mLibraryDownloadFeedbackDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initGetStartDialog() {
        mGetStartDialog = new GetStartDialog(this);
        mGetStartDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // Submit and cancel both run getStart, so closing the dialog any way still saves
                // the user or redirects to login.
                getStart();
            }

            @Override
            public void onCancel() {
                getStart();
            }
        });
    }

    public void loadWebDialog(String url, boolean dismiss, String eventshow, String eventClick) {
        // The dismiss flag sets both the close behaviour and the exit-style display, and only a
        // dismissable dialog sends the "exit_pop_show" trace.
        exitAppDialog.exit(dismiss);
        exitAppDialog.showExitDialog(dismiss);
        exitAppDialog.loadUrl(url);
        exitAppDialog.setEvent(eventshow);
        exitAppDialog.setEventClick(eventClick);
        if (dismiss) {
            DataTrace.dataTrace(this, "exit_pop_show", null);
        }
    }

    private void initSetPasswordDialog() {
        mSetPasswordDialog = new SetPasswordDialog(this);
        mSetPasswordDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // The new password is set on the entity before the request so onPasswordSet gets
                // it back through the local params.
                UserEntity userEntity = (UserEntity) o[0];
                String password = (String) o[1];
                userEntity.setPassword(password);
                showLoadingDialog();
                userPresenter.setPassword(BaseLinkActivity.this, userEntity.getEmail(), password, userEntity, String.class);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initResetPasswordDialog() {
        mResetPasswordDialog = new ResetPasswordDialog(this);
        mResetPasswordDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                // Same flow as the set-password dialog: both send the same setPassword request and
                // both answer in onPasswordSet.
                UserEntity userEntity = (UserEntity) o[0];
                String password = (String) o[1];
                userEntity.setPassword(password);
                showLoadingDialog();
                userPresenter.setPassword(BaseLinkActivity.this, userEntity.getEmail(), password, userEntity, String.class);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initLibraryAdvDialog() {
        if (libraryAdvDialog == null) {
            libraryAdvDialog = new LibraryAdvDialog(this);
        }
        libraryAdvDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                try {
                    // Acts only on three arguments: the broadcast, a trace event and an upgrade
                    // event.
                    if (o.length == 3) {
                        BroadcastEntity broadcastEntity = (BroadcastEntity) o[0];
                        String trace = (String) o[1];
                        String upgrade_event = (String) o[2];
                        if (broadcastEntity != null) {
                            BehaviorBean behavior = broadcastEntity.getBehavior();
                            // Only browse and box-dialog types that are not explorer links open
                            // anything: a purchase when both data1 and data2 are present,
                            // otherwise the web page.
                            if (!BehaviorBean.isExplorer(behavior.getClickType())
                                    && (BehaviorBean.isBrowse(behavior.getClickType())
                                    || BehaviorBean.isBoxDialog(behavior.getClickType()))) {
                                if (JsonUtils.isJSONObject(behavior.getData())) {
                                    JSONObject json = new JSONObject(behavior.getData());
                                    String purchase = json.optString("data1");
                                    String purchaseUrl = json.optString("data2");
                                    if (TextUtils.isEmpty(purchase) || TextUtils.isEmpty(purchaseUrl)) {
                                        IntentHelper.toWeb(BaseLinkActivity.this, behavior.getUrl());
                                    } else {
                                        DataTrace.dataTrace(BaseLinkActivity.this, trace, null);
                                        IntentHelper.purchaseDirectly(BaseLinkActivity.this, behavior.getUrl(), purchase, purchaseUrl, upgrade_event);
                                    }
                                } else {
                                    IntentHelper.toWeb(BaseLinkActivity.this, behavior.getUrl());
                                }
                            }
                        }
                        // The open hook runs after any matching navigation, including when the
                        // click type opens nothing.
                        onLibraryAdvOpen(broadcastEntity.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Dismissing stores the current time, which canOpenLibraryDialog uses to allow the next
        // showing only a day later.
        libraryAdvDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                long currentTime = System.currentTimeMillis();
                SharedPreferencesUtils.setKey(BaseLinkActivity.this, "LIBRARY_TAB_TIME", currentTime + "");
            }
        });
    }

    protected void initExitAppBottomDialog() {
        if (exitAppBottomDialog == null) {
            exitAppBottomDialog = new ExitAppBottomDialog(this);
        }
        exitAppBottomDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {

            }

            @Override
            public void onCancel() {
                showRemoveAdDiaolg("exit_pop_");
            }
        });
        exitAppBottomDialog.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                if (data instanceof BroadcastEntity) {
                    BroadcastEntity b = (BroadcastEntity) data;
                    bannerClick(b, "exit_pop_");
                }
            }
        });
    }

    public void showExitAppBottomDialog() {
        // Null check because the sheet exists only after initExitAppBottomDialog.
        if (exitAppBottomDialog != null && !exitAppBottomDialog.isShowing()) {
            exitAppBottomDialog.showExitDialog();
        }
    }

    public void initFreeTry(String freeData) throws JSONException {
        // The message must be JSON with an integer "days" key, else the JSONException goes to the
        // caller; the new trial length is then sent back to the page.
        JSONObject object = new JSONObject(freeData);
        days = object.getInt("days");
        setFreeTrialData();
    }

    public void setFreeTrialData() throws JSONException {
        // Sends remaining trial days and remaining downloads (default "3") to the page, for
        // example window.getTryDays({"days":4,"num":"2"}). The count is stored as a string, so num
        // appears quoted.
        int days = getDays();
        String downloadCount = SharedPreferencesUtils.getKey(this, "DOWNLOAD_COUNT");
        if (TextUtils.isEmpty(downloadCount)) {
            downloadCount = "3";
        }
        JSONObject freeData = new JSONObject();
        freeData.put("days", days);
        freeData.put("num", downloadCount);
        loadDownloadDaysJs("window.getTryDays(" + freeData.toString() + ")");
    }

    public void closeAppDialogToBuy(String msg, BannerEntity bannerEntity) {
        try {
            exitDialog();
            // The message must be JSON with a "to" key, else the JSONException skips the rest.
            // Navigation goes to the app-built price page url, with the coupon taken from the
            // banner by setCoupon.
            JSONObject object = new JSONObject(msg);
            String buyUrl = object.getString("to");
            buyUrl = LinkApplication.getApplication().makeEntireUrl(2131820692);
            event = exitAppDialog.getEvent();
            if (!TextUtils.isEmpty(exitAppDialog.getEventClick())) {
                DataTrace.dataTrace(this, exitAppDialog.getEventClick(), null);
            }
            setCoupon(bannerEntity);
            IntentHelper.toPriceSchema(this, buyUrl, "", coupon, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for the exit web page's "dialog-to-buy" call, given the raw message.
     */
    protected void dialogToBuy(String buyUrl) {

    }

    public void setExitAppBanner(BannerEntity bannerEntity) {
        if (exitAppBottomDialog != null) {
            exitAppBottomDialog.setBannerEntity(bannerEntity);
        }
    }

    /**
     * Last click event name, written by closeAppDialogToBuy and closeDaysDialogToBuy.
     */
    private String event;

    /**
     * Closes the days dialog and opens the price page at the page's "to" url. The show event
     * stored by loadDaysDialog is traced first, and any leftover coupon is cleared afterwards.
     */
    public void closeDaysDialogToBuy(String msg) throws JSONException {
        exitDownloadDaysDialog();
        JSONObject object = new JSONObject(msg);
        String buyUrl = object.getString("to");
        event = downloadDaysDialog.getEventClick();
        L.e("closeDaysDialogToBuy", event + ",");
        DataTrace.dataTrace(BaseLinkActivity.this, downloadDaysDialog.getEvent(), null);
        IntentHelper.toPriceSchema(BaseLinkActivity.this, buyUrl, "", "", 2);
        coupon = "";
    }

    private void initExitDialog() {
        if (exitAppDialog == null) {
            exitAppDialog = new ExitAppDialog(this);
        }
        // The exit dialog is initialised and its JS bridge attached on each call. The page can
        // request version info, ask to buy, or close, which also sends event 30003.
        exitAppDialog.init();
        exitAppDialog.setListener(new LinkWebView.JsNotifyListener() {
            @Override
            public void onWebJsNotify(String function, String msg, LinkWebView tag) {
                L.e("onWebJsNotify", function + "," + msg);
                if (function.compareTo("initVersionInfo") == 0) {
                    // The app version code is passed back to the page as an integer argument of
                    // window.versionInfo.
                    String js = String.format("window.versionInfo(%d)", PackageUtils.getVersionCode(BaseLinkActivity.this));
                    L.e("initVersionInfo", js);
                    exitAppDialog.loadJs(js);
                } else if (function.compareTo("dialog-to-buy") == 0) {
                    dialogToBuy(msg);
                } else if (function.compareTo("close_activity") == 0) {
                    exitDialog();
                    EventBusManager.sendEvent(new EventBase<>(30003));
                }
            }
        });
    }

    public void exitDialog() {
        if (exitAppDialog.isShowing()) {
            exitAppDialog.dismiss();
        }
    }

    public void exitDownloadDaysDialog() {
        if (downloadDaysDialog.isShowing()) {
            downloadDaysDialog.dismiss();
        }
    }

    public void appReload() {
        // Tells the days page to reload its state; the dialog's show listener calls this each time
        // it appears.
        if (downloadDaysDialog != null) {
            downloadDaysDialog.loadJs("window.appReload()");
        }
    }

    private void initDownloadResourceDialog() {
        if (mDownloadResourceDialog == null) {
            mDownloadResourceDialog = new DownloadResourceDialog(this);
        }
        // Finished resource downloads go to resourceDownloadSuccess.
        mDownloadResourceDialog.setListener(new DownloadResourceDialog.onResourceLoadListener() {
            @Override
            public void onResourceLoadSuccess(String path) {
                resourceDownloadSuccess(path);
            }
        });
    }

    /**
     * Takes data2 of the first broadcast's JSON data as the coupon. A null banner, no broadcasts,
     * no behavior or unparsable data leaves the previous coupon in place.
     */
    public void setCoupon(BannerEntity b) {
        if (b != null) {
            try {
                if (b.getBroadcasts() == null || b.getBroadcasts().isEmpty()) {
                    return;
                }
                BroadcastEntity activityEntity = (BroadcastEntity) b.getBroadcasts().get(0);
                if (activityEntity.getBehavior() == null) {
                    return;
                }
                BehaviorBean behavior = activityEntity.getBehavior();
                JSONObject bannerObject = new JSONObject(behavior.getData());
                coupon = bannerObject.optString("data2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initDownloadDaysDialog() {

        if (downloadDaysDialog == null) {
            downloadDaysDialog = new DownloadDaysDialog(this);
        }
        downloadDaysDialog.init();
        // The days page can ask to buy, start the free trial with a new day count, request version
        // info (which also refreshes login state) or go to login (which closes the dialog).
        downloadDaysDialog.setListener(new LinkWebView.JsNotifyListener() {
            @Override
            public void onWebJsNotify(String function, String msg, LinkWebView tag) {
                L.e("DownloadDaysDialog", function + "," + msg);
                if (function.compareTo("7dialog-to-buy") == 0) {
                    try {
                        closeDaysDialogToBuy(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (function.compareTo("free-try") == 0) {
                    try {
                        initFreeTry(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (function.compareTo("initVersionInfo") == 0) {
                    String js = String.format("window.versionInfo(%d)", PackageUtils.getVersionCode(BaseLinkActivity.this));
                    downloadDaysDialog.loadJs(js);
                    downloadDaysDialog.refreshLogin();
                } else if (function.compareTo("to-login") == 0) {
                    IntentHelper.toLogin(BaseLinkActivity.this);
                    dimissDownloadDays();
                }
            }
        });
        downloadDaysDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                appReload();
            }
        });
    }

    private void initSpeedUpDialog() {
        if (mSpeedUpDialog == null) {
            mSpeedUpDialog = new SpeedUpDialog(this);
        }
        mSpeedUpDialog.init();
        // Submitting traces the speed-up click and opens the price page.
        mSpeedUpDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... o) {
                String speedup_click = DataTrace.getAppendDataTrace("limit_", "speedup_click");
                DataTrace.dataTrace(BaseLinkActivity.this, speedup_click, null);
                IntentHelper.toPriceSchema(BaseLinkActivity.this, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 2);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void showSpeedUpDialog() {
        // Null check because the dialog exists only after initSpeedUpDialog.
        if (mSpeedUpDialog != null && !mSpeedUpDialog.isShowing()) {
            mSpeedUpDialog.show();
        }
    }

    // 页面初始化
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Builds the dialogs that onUserInfoResult, the password flow and the feedback and coupon
        // helpers rely on, so user lookups and those helpers should run only after this.
        initRemoveAdDialog();
        initExitDialog();
        initLibraryAdvDialog();
        initDownloadDaysDialog();
        initSetPasswordDialog();
        initResetPasswordDialog();
        initGetStartDialog();
        initDownloadResourceDialog();
        initDownloadFeedbackDialog();
        initLibraryDownloadFeedbackDialog();
        initCouponDialog();
        initCouponTipDialog();
        initExitAppBottomDialog();
        initSpeedUpDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result handling here beyond the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
