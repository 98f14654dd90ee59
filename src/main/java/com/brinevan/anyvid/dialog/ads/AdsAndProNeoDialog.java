/*
 * Shows a bottom dialog that offers two ways past the download limit, upgrading or watching ads.
 * Its texts and section visibility are filled from the DownloadLimit singleton's counts each time
 * it is shown. A caller passes an opaque download object to showAdsAndProDialog, which refreshes
 * the views and then shows the dialog; the views are looked up in init_dialog and must exist
 * before that refresh runs. Button clicks go to the base dialog's submit listener, and only the
 * unlimited-download row passes the stored object back. Dismissing the dialog also updates the
 * daily limit state and clears the first-dialog flag in shared preferences.
 */
package com.brinevan.anyvid.dialog.ads;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.DownloadLimit;
import com.brinevan.anyvid.custom.radius.RadiusRelativeLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;

import app.decode.NPFog;

public class AdsAndProNeoDialog extends BaseDialog implements View.OnClickListener {

    public static final int WATCH_ADS = NPFog.d(28465129);
    public static final int UPGRADE_TO_PRO = NPFog.d(28465128);
    private Activity mContext;
    private CustomTextSkinView tvAdDiscount;
    private ImageView mTvClose;
    /**
     * 限制下载提示
     */
    private CustomTextSkinView mTvProTip;
    /**
     * 升级到高级版
     */
    private GradientTextSkinView mTvUpgrade;
    /**
     * WATCH ADS
     */
    private GradientTextSkinView mTvWatchAds;
    private CustomTextSkinView mLine;
    /**
     * 标题
     */
    private CustomTextSkinView mTvTitle;
    private CustomTextSkinView mTvUnlimit;
    private CustomTextSkinView mTvSpeed;
    private CustomTextSkinView mTvNoAd;
    /**
     * pro版本布局
     */
    private RelativeLayout mRlPro;
    /**
     * 广告版本布局
     */
    private LinearLayout mLlAds;
    private LinearLayout mLlUnlimitDownload;
    private RadiusRelativeLayout mRlRadius;
    private Object downloadInfo;
    private String url;
    private boolean batch;

    public AdsAndProNeoDialog(Activity context) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
    }

    /**
     * The object is only stored here so the unlimited-download click can hand it back unchanged;
     * this class never inspects it.
     */
    public void showAdsAndProDialog(Object downloadInfo) {
        this.downloadInfo = downloadInfo;
        showDownloadLimit();
        show();
    }

    private void showDownloadLimit() {
        mTvProTip.setText(mContext.getResources().getString(NPFog.d(2124633803)));
        mTvUnlimit.setText(mContext.getResources().getString(NPFog.d(2124633804)));
        mTvSpeed.setText(mContext.getResources().getString(NPFog.d(2124633805)));
        mTvNoAd.setText(mContext.getResources().getString(NPFog.d(2124633806)));
        mTvUpgrade.setText(mContext.getResources().getString(NPFog.d(2124633064)));
        mTvWatchAds.setText(mContext.getResources().getString(NPFog.d(2124633107)));
        //是否限制
        boolean isLimited = DownloadLimit.getInstance().limit();
        // When the limit applies, the pro section and upgrade button show and the title hides.
        // Otherwise the pro section, upgrade button and divider show only while downloads remain,
        // and the ads section shows only once downloads are used up but ad views remain. Example:
        // not limited, 0 downloads left, 2 ads left gives pro hidden, ads shown, title shown,
        // divider hidden.
        mRlPro.setVisibility(isLimited || DownloadLimit.getInstance().getRestDownloadCount() > 0 ? View.VISIBLE : View.GONE);
        //广告版本是否显示
        mLlAds.setVisibility(DownloadLimit.getInstance().getRestDownloadCount() <= 0 && DownloadLimit.getInstance().getRestAdsCount() > 0 ? View.VISIBLE : View.GONE);
        mTvUpgrade.setVisibility(isLimited || DownloadLimit.getInstance().getRestDownloadCount() > 0 ? View.VISIBLE : View.GONE);
        mTvTitle.setVisibility(isLimited ? View.GONE : View.VISIBLE);
        mLine.setVisibility(DownloadLimit.getInstance().getRestDownloadCount() > 0 ? View.VISIBLE : View.GONE);
        if (isLimited) {
            // In the limited case this replaces the tip text set at the top of the method.
            mTvProTip.setText(mContext.getResources().getString(NPFog.d(2124633807)));
        } else {
            //标题
            int restDownloadCount = DownloadLimit.getInstance().getRestDownloadCount();
            String adsLeft = String.format(mContext.getResources().getString(NPFog.d(2124633792)), restDownloadCount);
            // Only the final character of the formatted title gets the red span. For a
            // 12-character string the span runs from index 11 to 12.
            SpannableString spannableString = StringUtil.getColorSpannable(mContext.getResources().getColor(R.color.color_FF4A50), adsLeft, adsLeft.length() - 1, adsLeft.length());
            mTvTitle.setText(spannableString);
        }
        //渐变文案框背景
        //如果剩余下载次数大于0，说明文案框需要设置渐变背景
        boolean needGradient_text = DownloadLimit.getInstance().getRestDownloadCount() > 0;
        // The flag is written on every refresh, so a dialog reused after the count reaches zero
        // has it turned off again. Colors are supplied only when the flag is on, starting from
        // white.
        mRlRadius.setNeedGradient(needGradient_text);
        if (needGradient_text) {
            int[] gradientColor_text = {mContext.getResources().getColor(android.R.color.white),
                    mContext.getResources().getColor(NPFog.d(2125747757)),
                    mContext.getResources().getColor(NPFog.d(2125747753))};
            mRlRadius.setGradientColor(gradientColor_text);
        }
    }

    @Override
    public void dismiss() {
        // The parent dismissal runs first, then the daily limit is updated and the first-dialog
        // flag is cleared. These side effects therefore follow every button path and any other
        // dismiss call.
        super.dismiss();
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
        SharedPreferencesUtils.setIsFirstDialog(mContext, false);
    }

    /**
     * Returns the value last passed to setUrl; nothing in this dialog reads it.
     */
    public String getUrl() {
        return url;
    }


    @Override
    protected void init_dialog(Context context) {
        // The context is cast to Activity to measure the screen, so the dialog needs an Activity;
        // its content takes the full screen width.
        int w = PixelUtils.getScreenWidth((Activity) context);
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403458), null);
        setContentView(view, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
        // Back presses and outside touches cannot close the dialog, so it ends only through its
        // buttons or a direct dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);


        mTvClose = view.findViewById(NPFog.d(2126206587));
        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvProTip = view.findViewById(NPFog.d(2126205800));
        mTvUpgrade = view.findViewById(NPFog.d(2126205752));
        mTvWatchAds = view.findViewById(NPFog.d(2126205758));
        mTvUnlimit = view.findViewById(NPFog.d(2126205732));
        mTvSpeed = view.findViewById(NPFog.d(2126205760));
        mTvNoAd = view.findViewById(NPFog.d(2126205850));
        mLine = view.findViewById(NPFog.d(2126206445));
        mRlPro = view.findViewById(NPFog.d(2126206168));
        mLlAds = view.findViewById(NPFog.d(2126206393));
        mLlUnlimitDownload = view.findViewById(NPFog.d(2126205733));
        mRlRadius = view.findViewById(NPFog.d(2126206171));
        tvAdDiscount = view.findViewById(NPFog.d(2126205970));

        // This dialog is the click handler for all four views; onClick tells them apart.
        mTvClose.setOnClickListener(this);
        mTvWatchAds.setOnClickListener(this);
        mTvUpgrade.setOnClickListener(this);
        mLlUnlimitDownload.setOnClickListener(this);
    }

    public boolean isBatch() {
        return batch;
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mTvWatchAds ? R.id.tv_watch_ads : v == mTvUpgrade ? R.id.tv_upgrade : v == mTvClose ? R.id.tv_close : v == mLlUnlimitDownload ? R.id.ll_unlimit_download : v.getId()) {
            case R.id.tv_watch_ads:
            case R.id.tv_upgrade:
                // Watch-ads and upgrade both send code 0 with no payload, and the listener runs
                // before the dialog dismisses.
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(0);
                }
                dismiss();
                break;
            case R.id.tv_close:
                // Close dismisses first and then calls onCancel, the reverse of the submit paths,
                // so the dismissal side effects have already run when the listener is told.
                dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
            case R.id.ll_unlimit_download:
                // Code 1 carries the object stored by showAdsAndProDialog, which is null if none
                // was given.
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(1, downloadInfo);
                }
                dismiss();
                break;
        }
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
