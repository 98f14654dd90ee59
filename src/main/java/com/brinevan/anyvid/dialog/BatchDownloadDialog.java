/*
 * Dialog for downloading a list of search results at once. It shows the items in a RecyclerView
 * and offers seven choices: three audio bitrates and four video resolutions. The download action
 * is handed to the submit listener. The selection lives in mQuality and mType, which callers read
 * back through getQuality and getType. initBatchDialog and initRv must run before
 * showBatchDownload or setBatchListener, because they create mRadios and mAdapter.
 * showBatchDownload adapts the visible options to the site, hiding the video choices for some
 * audio sites and forcing an audio quality there.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.dialog.adapter.BatchItemAdapter;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.utils.UIUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class BatchDownloadDialog extends BaseDialog implements View.OnClickListener, CustomTitleSkinView.TitleListener {

    private CustomTitleSkinView mTitleView;
    private CustomTextSkinView mTvTitle;
    private CustomTextSkinView mVideoTip;
    private ImageView mIvClose;
    private RadioGroup mRgVideo;
    /**
     * The buttons are ordered as r1–r3 for audio and r4–r7 for video. Their position in mRadios is
     * the index that setCurrentQuality highlights.
     */
    private GradientTextSkinView mR1, mR2, mR3, mR4, mR5, mR6, mR7;
    private List<GradientTextSkinView> mRadios;
    private LinearLayout mTvDownlaod;
    private Activity context;
    /**
     * Holds either an audio bitrate such as "128k" or a video resolution such as "720p". mType
     * says which kind it is.
     */
    private String mQuality = "128k";
    private String mType = "music";//由于mQuality代表两种，所有修改没quality同等
    private RelativeLayout mRlDownload;
    private ParabolaView mParabola;
    private RelativeLayout mRlParent;
    private LinearLayout lLData;
    private GradientTextSkinView mTvClear;
    private CustomRecyclerView mRv;
    private BatchItemAdapter mAdapter;
    private LinearLayout lLOption;

    public BatchDownloadDialog(Activity context) {
        super(context, 2131886853);
        this.context = context;
    }

    private void addRadioGroup() {
        mRadios = new ArrayList<>();
        mRadios.add(mR1);
        mRadios.add(mR2);
        mRadios.add(mR3);
        mRadios.add(mR4);
        mRadios.add(mR5);
        mRadios.add(mR6);
        mRadios.add(mR7);
    }

    /**
     * Maps a stored quality to a button index, ignoring case. "320K" gives 0 and "192K" gives 1.
     * Anything else, including video values such as "720p", gives 2, which is the 128k button.
     */
    private int getDefaultIndex(String defaultQuality) {
        int index;
        if (defaultQuality.equalsIgnoreCase("320K")) {
            index = 0;
        } else if (defaultQuality.equalsIgnoreCase("192K")) {
            index = 1;
        } else {
            index = 2;
        }
        return index;
    }

    private void initTitle() {
        mTitleView.setTitleBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        mTitleView.setBackIcon(2131230939, 0, 0, 0);
        mTitleView.setTitleColor(context.getResources().getColor(android.R.color.black));
        mTitleView.setTitle(context.getResources().getString(NPFog.d(2124633955)));
        mTitleView.setBack(false);
        mTitleView.setTitleListener(this);
    }

    /**
     * Returns true only for the three audio bitrates. null or empty gives false, and so does a
     * video value like "1080p".
     */
    private boolean isAudioQuality(String defaultQuality) {
        if (TextUtils.isEmpty(defaultQuality)) return false;
        if (defaultQuality.equalsIgnoreCase("320K") || defaultQuality.equalsIgnoreCase("192K") || defaultQuality.equalsIgnoreCase("128K")) {
            return true;
        }
        return false;
    }

    /**
     * Highlights the button at index using the colour from the theme attribute with white text,
     * and resets every other button to the resource colours. An index outside 0–6 leaves all
     * buttons unhighlighted but still stores quality.
     */
    private void setCurrentQuality(String quality, int index) {
        Resources resources = context.getResources();
        int defaultColor = ColorHelper.getColorHelper().getColorFromAttr(getContext(), 2130968799);
        for (int i = 0; i < mRadios.size(); i++) {
            GradientTextSkinView radioButton = mRadios.get(i);
            if (index == i) {
                radioButton.setGradientColor(defaultColor);
                radioButton.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                radioButton.setGradientColor(resources.getColor(NPFog.d(2125747862)));
                radioButton.setTextColor(resources.getColor(NPFog.d(2125748035)));
            }
        }
        mQuality = quality;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every close path, including the title back button and a tap on the content area.
        mParabola.removeAllParabola();
    }

    public String getQuality() {
        return mQuality;
    }

    public String getType() {
        return mType;
    }

    /**
     * Must run once the views exist. setDefaultQuality depends on addRadioGroup having filled
     * mRadios first.
     */
    public void initBatchDialog() {
        initTitle();
        addRadioGroup();
        setDefaultQuality();
    }

    /**
     * Must run before setBatchListener and showBatchDownload, which both use mAdapter.
     */
    public void initRv(List<SearchResultEntity> mRvData) {
        mRv.setLayoutManager(new CustomLinearLayoutManager(context));
        mAdapter = new BatchItemAdapter(context, mRvData);
        UIUtil.setRecyclerViewDivider(mRv, 12, 0, 0, 2, android.R.color.transparent, 1);
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403412), null);
        // Unlike the upgrade dialogs, this one is cancelable, so back and outside taps close it.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        mTitleView = view.findViewById(NPFog.d(2126205960));
        mTvTitle = view.findViewById(NPFog.d(2126205787));
        mTvDownlaod = view.findViewById(NPFog.d(2126205891));
        mVideoTip = view.findViewById(NPFog.d(2126205756));
        mRgVideo = view.findViewById(NPFog.d(2126206186));

        // These views are looked up on the dialog rather than on the inflated view. Both lookups
        // find them once setContentView has attached the layout.
        mRlDownload = findViewById(NPFog.d(2126206192));
        mRlParent = findViewById(NPFog.d(2126206147));
        mParabola = findViewById(NPFog.d(2126206511));
        mIvClose = view.findViewById(NPFog.d(2126206587));

        lLOption = findViewById(NPFog.d(2126206426));
        lLData = findViewById(NPFog.d(2126206463));
        mTvClear = findViewById(NPFog.d(2126205925));
        mRv = findViewById(NPFog.d(2126206124));
        mR1 = view.findViewById(NPFog.d(2126206232));
        mR2 = view.findViewById(NPFog.d(2126206238));
        mR3 = view.findViewById(NPFog.d(2126206237));
        mR4 = view.findViewById(NPFog.d(2126206213));
        mR5 = view.findViewById(NPFog.d(2126206212));
        mR6 = view.findViewById(NPFog.d(2126206235));
        mR7 = view.findViewById(NPFog.d(2126206234));
        mR1.setOnClickListener(this);
        mR2.setOnClickListener(this);
        mR3.setOnClickListener(this);
        mR4.setOnClickListener(this);
        mR5.setOnClickListener(this);
        mR6.setOnClickListener(this);
        mR7.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvDownlaod.setOnClickListener(this);
        lLData.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_r1:
                // Each audio button sets mType to "music" and each video button sets it to
                // "video", so after a tap mType matches the kind of mQuality.
                setCurrentQuality("320k", 0);
                mType = "music";
                break;
            case R.id.id_r2:
                setCurrentQuality("192k", 1);
                mType = "music";
                break;
            case R.id.id_r3:
                setCurrentQuality("128k", 2);
                mType = "music";
                break;
            case R.id.id_r4:
                setCurrentQuality("1080p", 3);
                mType = "video";
                break;
            case R.id.id_r5:
                setCurrentQuality("720p", 4);
                mType = "video";
                break;
            case R.id.id_r6:
                setCurrentQuality("480p", 5);
                mType = "video";
                break;
            case R.id.id_r7:
                setCurrentQuality("360p", 6);
                mType = "video";
                break;
            case R.id.id_tv_download:
                // Without a network the listener is not called and the dialog stays open.
                if (!NetWorkUtils.isNetAvaliable(context)) {
                    CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633788)), 0);
                    return;
                }
                if (onSubmitListener != null) {
                    // Hands the animation view and the two layouts to the caller. The dialog is
                    // not dismissed here.
                    onSubmitListener.onSubmit(mParabola, mRlDownload, mRlParent);
                }
                break;
            case R.id.id_tv_clear:
                // Clear only notifies onCancel. The dialog stays open, and any change to the list
                // is left to the listener.
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                break;
            case R.id.id_img_title_back:
                dismiss();
                break;
            case R.id.id_ll_content:
                dismiss();
                break;
        }
    }

    @Override
    public void onTitleLeft() {
        dismiss();
    }

    @Override
    public void onTitleRight(int identify) {

    }

    /**
     * mAdapter is null until initRv has run, so this call must come after it.
     */
    public void setBatchListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        mAdapter.setOnItemChildClickListener(listener);
    }

    /**
     * Reads the app-wide default quality and highlights its button through getDefaultIndex. A
     * default that isn't one of the audio bitrates still highlights the 128k button, while
     * mQuality keeps the raw value. mType is not changed here.
     */
    public void setDefaultQuality() {
        String defaultQuality = LinkApplication.getApplication().getDefaultQuality();
        mQuality = defaultQuality;
        int index = getDefaultIndex(defaultQuality);
        setCurrentQuality(defaultQuality, index);
    }

    public void showBatchDownload(String title, String site, List<SearchResultEntity> mRvData) {
        mTvTitle.setText(title);
        // The options panel is hidden for instagram and erome sites and shown for all others.
        if (StringUtil.isPlatform(site, "instagram") || StringUtil.isPlatform(site, "erome")) {
            lLOption.setVisibility(View.GONE);
        } else {
            lLOption.setVisibility(View.VISIBLE);
        }
        // For Jamendo, 4Shared and SoundCloud sites the video choices are hidden. If a video value
        // is currently selected, the default quality is restored and mType is set to "music". For
        // example, mQuality "720p" makes isAudioQuality false, which triggers that reset.
        if (StringUtil.isJamendo(site) || StringUtil.is4Shared(site) || StringUtil.isSoundClound(site)) {
            mVideoTip.setVisibility(View.GONE);
            mRgVideo.setVisibility(View.GONE);
            if (!isAudioQuality(mQuality)) {
                setDefaultQuality();
                mType = "music";
            }
        } else {
            mVideoTip.setVisibility(View.VISIBLE);
            mRgVideo.setVisibility(View.VISIBLE);
        }
        // Refreshes the list from the data the adapter already holds, then shows the dialog.
        mAdapter.notifyDataSetChanged();
        show();
    }

}
