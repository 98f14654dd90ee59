/*
 * Builds the account ("me") page as a RelativeLayout. The constructor inflates the layout, looks
 * up the child views and registers this view as the click handler for eight of them; setActivity
 * must come next, because it configures the title bar and then calls initData. initData reads the
 * current user from the application and picks the logged-out, free or pro look, with
 * showFreeTrialAndDownload filling the trial and download-limit text. Clicks and title icons lead
 * to IntentHelper screens, sharing, MainActivity dialogs, or loadActivity, which uses the banner
 * given to setBannerEntity.
 */
package com.brinevan.anyvid.view.user;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.PresentView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.PlaylistTitleView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brimevia.lib.utils.ButtonUtil;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.http.JsonUtils;

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人
 */
public class MeLayoutView extends RelativeLayout implements CustomTitleSkinView.TitleListener, View.OnClickListener {

    /**
     * Title bar; its listener, colors and icons are set in setActivity, not in init.
     */
    private PlaylistTitleView mTitleView;
    private CustomTextSkinView mTvLogin;//登录
    private CustomTextSkinView mTvName;//账号别名
    private CustomTextSkinView mTvEmail;//账号邮箱

    private RelativeLayout mRlPrivilege;
    private ImageView mIvPrivilege;
    private ImageView mIvVip;//普通用户/订阅用户图标
    /**
     * In the free and logged-out states mIvShare is shown and mIvShare2 hidden; in the pro state
     * this is reversed (see setShareIcon).
     */
    private PresentView mIvShare;
    private ImageView mIvShare2;
    private ImageView mIvForward;

    private RelativeLayout mRlUpgrade;//免费体验
    private CustomTextSkinView mTvFreeTry;//免费体验天数
    private CustomTextSkinView mTvLimitCount;//限制下载个数

    private CustomTextSkinView mTvSetting;//设置
    private RelativeLayout mRlShare;//推荐给朋友

    private CustomTextSkinView mTvHelpCenter;//帮助中心
    private CustomTextSkinView mTvAbout;//关于

    private View mLine;

    /**
     * Null until setActivity runs; onClick and loadActivity pass it on to navigation and tracking.
     */
    private Activity mActivity;
    /**
     * Holds the most recently constructed instance; each constructor call overwrites it.
     */
    private static MeLayoutView meLayoutView;
    /**
     * Null until setBannerEntity is called, and loadActivity does nothing while it is null.
     */
    private BannerEntity bannerEntity;

    /**
     * The static instance is assigned before init, so Instance returns this view even before
     * setActivity has been called.
     */
    public MeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        meLayoutView = this;
        init();
    }
    /**
     * Returns null if no MeLayoutView has been constructed yet; if there are several, it returns
     * the last one.
     */
    public static MeLayoutView Instance(){
        return meLayoutView;
    }

    /**
     * Must follow construction, because it uses mTitleView found in init. The cast to
     * KyoBaseActivity fails for any other Activity type.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;

        mTitleView.setTitleListener(this);//设置监听
        mTitleView.setTitle(getResources().getString(NPFog.d(2124633552)));
        mTitleView.setTitleBackgroundColor(getResources().getColor(android.R.color.white));
        mTitleView.setTitleColor(getResources().getColor(android.R.color.black));
        // Status bar height and padding are applied to the title bar only when the activity
        // reports immersive mode.
        if(((KyoBaseActivity)mActivity).showImmersion()){
            StatusBarUtils.setHeightAndPadding(this.mActivity, mTitleView.getTitleBar());
        }

        mTitleView.setBackIcon(0, 0, 0, 0);
        mTitleView.setOperateIcon(0,0, 2131231261, 0);//设置右边icon
        mTitleView.hideDownload();

        // Passing false skips the MainActivity purchase-login dialogs on first display.
        initData(false);
    }

    /**
     * When isShare is false, mIvShare becomes INVISIBLE rather than GONE, so it still holds its
     * space in the layout while mIvShare2 is shown.
     */
    private void setShareIcon(boolean isShare) {
        if (isShare) {
            mIvShare.setVisibility(VISIBLE);
            mIvShare2.setVisibility(GONE);
        } else {
            mIvShare.setVisibility(INVISIBLE);
            mIvShare2.setVisibility(VISIBLE);
        }
    }

    /**
     * Called from the constructor and inflates with this view as root. The image views, name and
     * email get no listener, so taps on them are ignored; every registered view is handled by id
     * in onClick.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(2131493102, this);
        mTitleView = findViewById(NPFog.d(2126205960));

        mTvLogin = findViewById(NPFog.d(2126205878));
        mTvName = findViewById(NPFog.d(2126205831));
        mTvEmail = findViewById(NPFog.d(2126205915));

        mRlUpgrade = findViewById(NPFog.d(2126206164));
        mRlPrivilege = findViewById(NPFog.d(2126206151));
        mIvPrivilege = findViewById(NPFog.d(2126206500));

        mIvVip = findViewById(NPFog.d(2126206508));
        mIvShare = findViewById(NPFog.d(2126206524));
        mIvShare2 = findViewById(NPFog.d(2126206525));
        mIvForward = findViewById(NPFog.d(2126206531));
        mTvFreeTry = findViewById(NPFog.d(2126205872));
        mTvLimitCount = findViewById(NPFog.d(2126205873));


        mTvSetting = findViewById(NPFog.d(2126205808));
        mRlShare = findViewById(NPFog.d(2126206160));

        mTvHelpCenter = findViewById(NPFog.d(2126205880));
        mTvAbout = findViewById(NPFog.d(2126205969));

        mLine = findViewById(NPFog.d(2126206445));

        mTvLogin.setOnClickListener(this);
        mRlUpgrade.setOnClickListener(this);
        mRlPrivilege.setOnClickListener(this);
        mTvFreeTry.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mTvHelpCenter.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
    }

    /**
     * Visibilities and the VIP icon are reset to their defaults first, so a repeat call after
     * logout or downgrade does not keep a row hidden by the pro branch. There are three outcomes:
     * no user shows login and hides privilege; a free user gets free styling and trial text; a pro
     * user hides the upgrade row and shows the package name.
     */
    public void initData(boolean isBuyLogin) {
        mRlPrivilege.setVisibility(VISIBLE);
        mRlUpgrade.setVisibility(VISIBLE);
        mIvVip.setImageResource(2131231377);
        if (LinkApplication.getApplication().getUserInfo() != null) {
            UserEntity userEntity = LinkApplication.getApplication().getUserInfo();
            mTvLogin.setVisibility(GONE);// 登录
            mTvName.setText(userEntity.getUsername());
            mTvEmail.setText(userEntity.getEmail());

            if (userEntity.isPro()) {
                mIvPrivilege.setImageResource(2131231212);
                mTvName.setTextColor(getResources().getColor(NPFog.d(2125747891)));
                mTvEmail.setTextColor(getResources().getColor(NPFog.d(2125747891)));
                mIvForward.setImageResource(2131231099);
                mRlUpgrade.setVisibility(GONE);
                mTvFreeTry.setText(userEntity.getPackageX());
                String unit = getResources().getString(NPFog.d(2124633121)).toLowerCase();
                String content = String.format(getResources().getString(NPFog.d(2124633120)), unit);
                // The colored span starts at the first occurrence of unit and runs to the end. For
                // example, if content were "Unlimited songs" and unit "songs", indexOf gives 10
                // and the span covers 10 to 15.
                mTvLimitCount.setText(StringUtil.getColorSpannable(getResources().getColor(NPFog.d(2125747837)), content, content.indexOf(unit), content.length()));
                mIvVip.setImageResource(2131231378);

                mLine.setBackgroundResource(2131099869);
                setShareIcon(false);
            } else {
                mIvPrivilege.setImageResource(2131231211);
                mTvName.setTextColor(getResources().getColor(NPFog.d(2125748016)));
                mTvEmail.setTextColor(getResources().getColor(NPFog.d(2125748016)));
                mIvForward.setImageResource(2131231095);

                mLine.setBackgroundResource(2131099835);

                setShareIcon(true);

                showFreeTrialAndDownload();
            }
            // For a purchase login the MainActivity flags are set first. A pro user whose password
            // type is "password" or "reset" then has buyLogin cleared and gets the matching
            // password dialog. These are separate ifs, so showGetStartDialog can run twice when
            // order_notice is also true. getPwd_type is expected to be non-null for pro users.
            if (isBuyLogin){
                MainActivity.Instance().setBuyLogin(true);
                MainActivity.Instance().setRequestUser(true);
                if (userEntity.isOrder_notice()){
                    MainActivity.Instance().showGetStartDialog();
                }
                if (userEntity.isPro() && userEntity.getPwd_type().equals("password")){
                    MainActivity.Instance().setBuyLogin(false);
                    MainActivity.Instance().showGetStartDialog();
                    MainActivity.Instance().showSetPasswordDiaolg(userEntity);
                    MainActivity.Instance().setUserEntity(userEntity);
                }if (userEntity.isPro() && userEntity.getPwd_type().equals("reset")){
                    MainActivity.Instance().setBuyLogin(false);
                    MainActivity.Instance().showGetStartDialog();
                    MainActivity.Instance().showReSetPasswordDiaolg(userEntity);
                    MainActivity.Instance().setUserEntity(userEntity);
                }
            }
        } else {
            mRlPrivilege.setVisibility(INVISIBLE);

            mTvLogin.setVisibility(VISIBLE);
            setShareIcon(true);
            showFreeTrialAndDownload();
        }
    }

    /**
     * upgrade and click are event names passed to loadWebDialog, and show is logged through
     * DataTrace only after the dialog call. Only the first broadcast is used, and getBroadcasts
     * must be non-null. A missing "data1" key makes optBoolean return false. A JSONException skips
     * both the dialog and the log.
     */
    public void loadActivity(String upgrade,String click,String show) {
        if(bannerEntity == null){
            return;
        }
        if (!bannerEntity.getBroadcasts().isEmpty()) {
            BroadcastEntity broadcastEntity = bannerEntity.getBroadcasts().get(0);
            if (broadcastEntity != null) {
                BehaviorBean behaviorBean = broadcastEntity.getBehavior();
                if(JsonUtils.isJSONObject(behaviorBean.getData())){
                    boolean isOne = false;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(behaviorBean.getData());
                        isOne  = jsonObject.optBoolean("data1");
                        MainActivity.Instance().loadWebDialog(behaviorBean.getUrl(),isOne,upgrade,click);
                        DataTrace.dataTrace(mActivity, show, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * initDownloadCount runs before getDays, so the day count is read only after the download
     * limit has been initialized.
     */
    private void showFreeTrialAndDownload() {
        // 初始化 限制下载的个数
        MainActivity.Instance().initDownloadCount();
        int freeDays = MainActivity.Instance().getDays();
        mTvFreeTry.setTextColor(getResources().getColor(NPFog.d(2125748018)));
        if (freeDays == 0) {
            String formatData = String.format(getResources().getString(2131821512), String.valueOf(0));
            // When there are zero free days the number is formatted as "0", and the one character
            // at the first "0" in the result is colored white.
            mTvLimitCount.setText(StringUtil.getColorSpannable(getResources().getColor(android.R.color.white),formatData,formatData.indexOf("0"),formatData.indexOf("0")+1));

            String formatDays = getResources().getString(NPFog.d(2124633775))+" >";
            String freeTryTime = String.format(getResources().getString(2131820967), formatDays);
            // Both spans start at the length of the string resource 2131820966, so the formatted
            // text must begin with that prefix. One range stops one character before the end; the
            // other reaches the end.
            mTvFreeTry.setText(StringUtil.getReSizeAndColorSpannable(1.3f, getResources().getColor(android.R.color.white),
                    freeTryTime, getResources().getString(2131820966).length(), freeTryTime.length() - 1,
                    getResources().getString(2131820966).length(), freeTryTime.length()));

            // Returning here skips the unit-based limit text and the day-word formatting below.
            return;
        }

        String unit = getResources().getString(NPFog.d(2124633121)).toLowerCase();
        String limitCount = String.format(getResources().getString(2131821512), unit);
        // The span covers the last unit.length() characters, so unit must end the formatted text.
        // For example, a length of 20 with a 5-character unit gives the span 15 to 20.
        mTvLimitCount.setText(StringUtil.getColorSpannable(getResources().getColor(NPFog.d(2125747837)), limitCount, limitCount.length() - unit.length(), limitCount.length()));

        String formatDays;
        // freeDays 3 uses the first resource; freeDays 1, or any value below 2, uses the second.
        if (freeDays > 1) {
            formatDays = " " + getResources().getString(2131820799).toLowerCase() + "  >";
        } else {
            formatDays = " " + getResources().getString(NPFog.d(2124633877)).toLowerCase() + "  >";
        }
        // The day count and the word are joined before formatting. For example, 3 gives "3"
        // followed by " word  >", where word is the lowercased resource.
        String freeTryTime = String.format(getResources().getString(2131820967), freeDays +  formatDays);
        mTvFreeTry.setText(StringUtil.getReSizeAndColorSpannable(1.3f, getResources().getColor(NPFog.d(2125747575)),
                freeTryTime, getResources().getString(2131820966).length(), freeTryTime.length() - 1,
                getResources().getString(2131820966).length(), freeTryTime.length()));
    }

    @Override
    public void onClick(View v) {
        // Cases match view ids, and an id with no case does nothing. Cases 2131297069 and
        // 2131297368 match ids not registered in init.
        switch (v.getId()) {
            case 2131297069:
                // These event names end in "2", unlike the title-bar call at onTitleRight case 2,
                // so the two places that open the banner activity are logged apart.
                loadActivity("me_activity_click_upgrade2","me_activity_click2","me_activity_show2");
                break;
            case 2131297071://账号设置
                IntentHelper.toAccountSetting(mActivity);
                break;
            case 2131297360://帮助中心
                IntentHelper.toHelpCenter(mActivity, LinkApplication.getApplication().makeEntireUrl(2131821114), getResources().getString(NPFog.d(2124633553)));
                break;
            case 2131297273://关于
                IntentHelper.toAbout(mActivity);
                break;
            case 2131297080://推荐给朋友
                // A fast repeated tap returns before anything is logged, shared or shown.
                if(ButtonUtil.isFastDoubleClick()){
                    return;
                }
                DataTrace.dataTrace(getContext(),"me_share_click",null);
                ShareUtils.shareText(mActivity, "Share",
                        getResources().getString(NPFog.d(2124634068)));
                // After the share sheet is requested, MainActivity gets empty coupon values and
                // the "me_copy_click" event name.
                MainActivity.Instance().setCouponDialogCoupon("","","me_copy_click");
                break;
            case 2131297368:
                MainActivity.Instance().show7DaysDialog();
                break;
            case 2131297084://升级到订阅版
                // The pricing page URL is built from a string resource by the application's
                // makeEntireUrl.
                IntentHelper.toPriceSchema(mActivity, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "",1);
                break;
            case 2131297374://登录
                IntentHelper.toLogin(mActivity);
                break;
            case 2131297432://设置
                IntentHelper.toSetting(mActivity);
                break;
        }
    }

    /**
     * Left as a no-op; setActivity clears the back icons with setBackIcon(0, 0, 0, 0).
     */
    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int position) {
        // Position 1 does nothing; positions without a case are ignored.
        switch (position) {
            case 0:// 音乐播放器
                IntentHelper.showMusicPlayer(mActivity);
                break;
            case 1://下载界面
                break;
            case 2: //活动
                loadActivity("me_activity_click_upgrade","me_activity_click","me_activity_show");
                break;
        }
    }

    /**
     * Takes a player service but changes nothing.
     */
    public void refreshStatus(PlayerServicePlus playerService) {
    }

    /**
     * Does not refresh the view; the banner is read only when loadActivity next runs.
     */
    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }
}
