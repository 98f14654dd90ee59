/*
 * A RelativeLayout that inflates an account panel, shows either a signed-out state, a free-user
 * card with a remaining-download counter, or a pro-user card, and routes taps to login, settings,
 * help, about, share, upgrade and banner dialogs. The constructor inflates and binds every child
 * view. setActivity must follow before any tap is handled, because it supplies the Activity that
 * every IntentHelper call uses, registers the title listener and runs the first initData.
 * setBannerEntity supplies the data that loadActivity reads, and the static instance lets other
 * code reach the last-built view.
 */
package com.brinevan.anyvid.view.user;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.ShadowLayout;
import com.brinevan.anyvid.custom.radius.RadiusRelativeLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.PlaylistTitleView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.multiLanguage.MultiLanguages;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brimevia.lib.utils.ButtonUtil;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.http.JsonUtils;

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class MeLayoutNeoView extends RelativeLayout implements CustomTitleSkinView.TitleListener, View.OnClickListener {

    private Context mContext;
    private CustomTextSkinView mTvAbout;
    private CustomTextSkinView mTvHelpCenter;
    private CustomTextSkinView mTvSetting;
    private CustomTextSkinView mTvLimitCount;
    private CustomTextSkinView mTvLogin;
    private CustomTextSkinView mTvName;
    private CustomTextSkinView mTvEmail;
    private CustomTextSkinView mTvNamePro;
    private CustomTextSkinView mTvEmailPro;
    private GradientTextSkinView mTvUpgrade;
    private RadiusRelativeLayout mRlRadius;
    private RelativeLayout mRlShare;
    private PlaylistTitleView mTitleView;
    private RelativeLayout mRlPrivilege;
    private RelativeLayout mRlMsg;
    private Activity mActivity;
    /**
     * Holds the most recently constructed instance; Instance() returns null until a constructor
     * has run, and a later construction replaces it.
     */
    private static MeLayoutNeoView meLayoutView;
    /**
     * Stays null until setBannerEntity is called, and loadActivity returns early while it is null.
     */
    private BannerEntity bannerEntity;
    private ShadowLayout mUserLayout;
    private ShadowLayout mUserProLayout;

    public MeLayoutNeoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The instance is published before init() runs, so Instance() can return a view whose
        // children are not yet bound.
        meLayoutView = this;
        mContext = context;
        init();
    }

    public static MeLayoutNeoView Instance() {
        return meLayoutView;
    }

    public void init() {
        // Inflating with this as the root attaches the children here, so the findViewById calls
        // below resolve against them. Every other method dereferences these fields, so init must
        // complete first.
        LayoutInflater.from(getContext()).inflate(2131493103, this);

        //标题栏
        mTitleView = findViewById(NPFog.d(2126205960));
        mTvSetting = findViewById(NPFog.d(2126205808));
        mRlShare = findViewById(NPFog.d(2126206160));
        mTvHelpCenter = findViewById(NPFog.d(2126205880));
        mTvAbout = findViewById(NPFog.d(2126205969));
        mUserLayout = findViewById(NPFog.d(2126206362));
        mTvLogin = findViewById(NPFog.d(2126205878));
        mRlMsg = findViewById(NPFog.d(2126206145));
        mTvName = findViewById(NPFog.d(2126205831));
        mTvEmail = findViewById(NPFog.d(2126205915));
        mTvLimitCount = findViewById(NPFog.d(2126205873));
        mRlRadius = findViewById(NPFog.d(2126206171));
        mTvUpgrade = findViewById(NPFog.d(2126205752));

        mUserProLayout = findViewById(NPFog.d(2126206363));
        mTvNamePro = findViewById(NPFog.d(2126205848));
        mTvEmailPro = findViewById(NPFog.d(2126205916));

        mRlPrivilege = findViewById(NPFog.d(2126206151));


        // All eight clickable views share this one listener, and onClick tells them apart by
        // reference.
        mRlMsg.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvUpgrade.setOnClickListener(this);
        mRlPrivilege.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mTvHelpCenter.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
    }

    private void showFreeTrialAndDownload() {
        // The denominator is fixed at 5. With 3 downloads left, msg is "3/5 " followed by the
        // resource text.
        String msg = DownloadLimit.getInstance().getRestDownloadCount() + "/" + 5 + " " + getResources().getString(NPFog.d(2124633178));
        String msgLimitCount = String.format(getResources().getString(NPFog.d(2124633120)), msg);
        // Only the last msg.length() characters are colored white. This range matches msg only
        // when the format string places its argument at the very end.
        mTvLimitCount.setText(StringUtil.getColorSpannable(getResources().getColor(android.R.color.white), msgLimitCount, msgLimitCount.length() - msg.length(), msgLimitCount.length()));

        String bannerTitle = mContext.getString(NPFog.d(2124634090));
        int startIndex = bannerTitle.indexOf("1.67");
        SpannableString spannableString = new SpannableString(bannerTitle);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), startIndex, startIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void initData(boolean isRequestUserData) {
        // Which card is visible, the pro card or the free card, depends on the application-level
        // pro flag. Which text views get filled below depends on the user entity's own flag.
        mUserProLayout.setVisibility(LinkApplication.getApplication().isPro() ? VISIBLE : GONE);
        mUserLayout.setVisibility(LinkApplication.getApplication().isPro() ? GONE : VISIBLE);
        mTvUpgrade.setVisibility(VISIBLE);
        mRlPrivilege.setVisibility(VISIBLE);

        if (LinkApplication.getApplication().getUserInfo() != null) {
            UserEntity data = LinkApplication.getApplication().getUserInfo();
            if (!TextUtils.isEmpty(data.getId())) {
                // The user id is saved under HOME_DATA_ID, and the signed-out branch overwrites it
                // with an empty string.
                SharedPreferencesUtils.setKey(mContext, "HOME_DATA_ID", data.getId());
            }
            mTvLogin.setVisibility(View.GONE);
            if (data.isPro()) {
                mTvNamePro.setText(data.getUsername());
                mTvEmailPro.setText(data.getEmail());
            } else {
                mRlMsg.setVisibility(View.VISIBLE);
                mTvName.setText(data.getUsername());
                mTvEmail.setText(data.getEmail());
                mTvLimitCount.setVisibility(VISIBLE);
                // Only signed-in free users get the download counter; pro users skip it.
                showFreeTrialAndDownload();
            }
            // MainActivity flags and dialogs are driven only when the caller asks. setActivity
            // passes false, so the first layout pass opens no dialogs.
            if (isRequestUserData) {
                MainActivity.Instance().setBuyLogin(true);
                MainActivity.Instance().setRequestUser(true);
                if (data.isOrder_notice()) {
                    MainActivity.Instance().showGetStartDialog();
                }
                // For the types "password" and "reset", a pro user gets the buy-login flag
                // cleared, the get-start dialog, the matching password dialog, and the entity
                // handed to MainActivity. If order_notice is also set, showGetStartDialog runs
                // twice.
                if (data.isPro() && data.getPwd_type().equals("password")) {
                    MainActivity.Instance().setBuyLogin(false);
                    MainActivity.Instance().showGetStartDialog();
                    MainActivity.Instance().showSetPasswordDiaolg(data);
                    MainActivity.Instance().setUserEntity(data);
                }
                //重置密码
                if (data.isPro() && data.getPwd_type().equals("reset")) {
                    MainActivity.Instance().setBuyLogin(false);
                    MainActivity.Instance().showGetStartDialog();
                    MainActivity.Instance().showReSetPasswordDiaolg(data);
                    MainActivity.Instance().setUserEntity(data);
                }
            }
        } else {
            SharedPreferencesUtils.setKey(mContext, "HOME_DATA_ID", "");
            mRlMsg.setVisibility(View.GONE);
            mTvLogin.setVisibility(View.VISIBLE);
            showFreeTrialAndDownload();
        }
    }

    /**
     * Only the first broadcast of the banner is used. Its behavior data must parse as a JSON
     * object before the web dialog opens.
     */
    public void loadActivity(String dataBtn, String dataTrace, String dataShow) {
        if (bannerEntity == null) return;
        if (!bannerEntity.getBroadcasts().isEmpty()) {
            BroadcastEntity broadcastEntity = (BroadcastEntity) bannerEntity.getBroadcasts().get(0);
            if (broadcastEntity != null) {
                BehaviorBean behavior = broadcastEntity.getBehavior();
                if (JsonUtils.isJSONObject(behavior.getData())) {
                    try {
                        JSONObject jsonObject = new JSONObject(behavior.getData());
                        // optBoolean yields false when the key is absent, so a missing flag
                        // reaches loadWebDialog as false.
                        boolean this_franchise = jsonObject.optBoolean("data1");
                        MainActivity.Instance().loadWebDialog(behavior.getUrl(), this_franchise, dataBtn, dataTrace);
                        // The show event is logged only after loadWebDialog returns. A
                        // JSONException skips both calls and is only printed.
                        DataTrace.dataTrace(mActivity, dataShow, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mRlMsg ? 2131297065 : v == mRlPrivilege ? 2131297071 : v == mRlShare ? 2131297080
                : v == mTvAbout ? 2131297273 : v == mTvHelpCenter ? 2131297360 : v == mTvLogin ? 2131297374
                : v == mTvSetting ? 2131297432 : v == mTvUpgrade ? 2131297488 : v.getId()) {
            // Both the message row and the privilege row open account settings.
            case 2131297065:
            case 2131297071:
                IntentHelper.toAccountSetting(mActivity);
                break;
            // No view in the reference chain above maps to this value, so this case runs only when
            // a clicked view's own id equals it.
            case 2131297069:
                loadActivity("me_activity_click_upgrade2", "me_activity_click2", "me_activity_show2");
                break;
            case 2131297080:
                // A rapid second tap returns before the share event is logged and before the share
                // sheet opens.
                if (ButtonUtil.isFastDoubleClick()) return;
                DataTrace.dataTrace(getContext(), "me_share_click", null);
                ShareUtils.shareText(mActivity, "Share", getResources().getString(NPFog.d(2124634068)));
                MainActivity.Instance().setCouponDialogCoupon("", "", "me_copy_click");
                break;
            case 2131297273:
                IntentHelper.toAbout(mActivity);
                break;
            case 2131297360:
                // The help URL comes from makeEntireUrl with a string resource id, and the page
                // title comes from resources.
                IntentHelper.toHelpCenter(mActivity, LinkApplication.getApplication().makeEntireUrl(2131821114),
                        getResources().getString(NPFog.d(2124633553)));
                break;
            case 2131297374:
                IntentHelper.toLogin(mActivity);
                break;
            case 2131297432:
                IntentHelper.toSetting(mActivity);
                break;
            case 2131297488:
                DataTrace.formatDataTrace("me_%s", "upgrade_to_pro", null);
                // The upgrade tap is logged first, then the price page opens with empty middle
                // arguments and a final value of 1.
                IntentHelper.toPriceSchema(mActivity, LinkApplication.getApplication().makeEntireUrl(2131820692), "", "", 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int positon) {
        // Position 2 opens the banner dialog with the title-bar event keys, while the share path
        // in onClick uses the keys ending in 2. Position 0 opens the music player; other positions
        // do nothing.
        switch (positon) {
            case 2:
                loadActivity("me_activity_click_upgrade", "me_activity_click", "me_activity_show");
                break;
            case 0:
                IntentHelper.showMusicPlayer(mActivity);
                break;
            default:
                break;
        }
    }

    public void refreshStatus(PlayerServicePlus playerServicePlus) {

    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        // onTitleRight callbacks start only once this registration has run.
        mTitleView.setTitleListener(this);
        mTitleView.setTitle(MultiLanguages.getLanguageString(mContext, MultiLanguages.getAppLanguage(mContext), 2131821112));
        // The activity is cast to KyoBaseActivity, so any other Activity type throws a
        // ClassCastException here. In immersive mode the title bar gets status-bar height and
        // padding.
        if (((KyoBaseActivity) activity).showImmersion()) {
            StatusBarUtils.setHeightAndPadding(mActivity, mTitleView.getTitleBar());
        }
        mTitleView.setBackIcon(0, 0, 0, 0);
        mTitleView.setOperateIcon(0, 0, 2131231261, 0);
        mTitleView.hideDownload();

        mRlRadius.setNeedGradient(true);
        // The three-stop gradient runs from white through two resource colors.
        int[] colors = new int[3];
        colors[0] = getResources().getColor(android.R.color.white);
        colors[1] = getResources().getColor(NPFog.d(2125747757));
        colors[2] = getResources().getColor(NPFog.d(2125747753));
        mRlRadius.setGradientColor(colors);
        // Fills the panel for the current user without triggering any MainActivity dialogs.
        initData(false);
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        // Replaces the banner that loadActivity reads. Passing null makes later banner taps do
        // nothing.
        this.bannerEntity = bannerEntity;
    }
}
