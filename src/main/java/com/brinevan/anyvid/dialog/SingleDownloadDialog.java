/*
 * Shows a dialog that lists the audio and video formats of one media item and lets the user pick
 * one to download. Each loadData or showLoading entry point first resets the selection, the
 * subtitle and the adapter flags. It then clears the shared list and refills it through getData,
 * and either switches to the error view or fills in title, duration, cover and download button
 * before calling show. In the list, a header row comes before the audios and another header row
 * comes before the videos, so getIndex positions count those header rows. Taps are routed in
 * onClick, and a download tap hands the chosen format, path, source entity, subtitle URL, views
 * and file name to onSubmitListener. dismiss resets callbackId and the retry count that showError
 * uses to decide when to show the help-link message.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.custom.CustomSpreadView;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.hint.ParseHintView;
import com.brinevan.anyvid.custom.radius.RadiusLinearLayout;
import com.brinevan.anyvid.custom.radius.RadiusRelativeLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.text.GradientTextSkinView;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.BroadcastRectBean;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SingleDownloadTitleEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.pop.CustomPopSubtitleMenu;
import com.brinevan.anyvid.pop.CustomPopTip;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.search.adapter.SingleDownloadsAdapter;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class SingleDownloadDialog extends BaseDialog implements View.OnClickListener {

    private CustomRecyclerView mRv;
    private ImageView mIvClose, mIvCloseAd;
    private ImageView mIvBanner;
    private RoundedImageView mIvCover;
    private ParseHintView mLoading;
    private LinearLayout mLlHead;
    private LinearLayout mTvDownload;
    private RelativeLayout mRlParent;
    private RelativeLayout mRlDownload;
    private GradientTextSkinView mTvDuration;
    private GradientTextSkinView mTvDay;
    private GradientTextSkinView mTvHour;
    private GradientTextSkinView mTvMin;
    private GradientTextSkinView mTvSec;

    private Activity context;
    private CustomTextSkinView mTvTitle;
    private GradientTextSkinView mTvRename;
    private CustomTextSkinView mTvViews;
    private SingleDownloadsAdapter mSingleDownloadAdapter;
    /**
     * Passed to the adapter in initRv and afterwards only cleared and refilled in place, never
     * replaced.
     */
    private List<BaseMultiEntity> list;
    private CustomTextSkinView mTvPath;
    private RadiusRelativeLayout mRlPath;
    private LinearLayout mLlData;
    /**
     * Current AudiosBean or VideosBean, or null; while it is null, getData picks the entry
     * matching the default quality, and a download tap submits it as the first value.
     */
    private Object mSelectData;
    private String downloadLocation;
    /**
     * Holds -1 after construction and after every dismiss; other values come only from
     * setCallbackId.
     */
    private int callbackId = -1;
    private CustomTextSkinView mTvChange;
    private RadiusLinearLayout mLlType;
    private LinearLayout mDownCount;
    private ParabolaView mParabola;
    private ImageView mIvPreload;
    private BroadcastEntity broadcastEntity;
    /**
     * Name shown in mTvTitle and submitted with the download; the rename dialog overwrites it, and
     * the String-path loadData keeps the old value when the info title is empty.
     */
    private String fileName;
    /**
     * When null, the download submit and the subtitle menu fall back to searchResultEntity.
     */
    private OriginDownloadData originDownloadData;
    private boolean fack;
    /**
     * Empty until a subtitle is picked in the pop-up menu; each load entry point resets it to "".
     */
    private String subtitleUrl;
    private ImageView mIvDownload;
    private CustomTextSkinView mTipDownload;
    private ProgressBar mProgressBar;
    /**
     * Set by loadData(SearchResultEntity, String, boolean) and showLoading and cleared by
     * showLoadingWithSniffer; the other two loadData variants leave it as it was.
     */
    private SearchResultEntity searchResultEntity;
    private CustomSpreadView mSpDownload;
    /**
     * Number of showError calls since the last dismiss or initRetryCount, capped at 2.
     */
    private int retryCount = 0;


    /**
     * The context is kept as an Activity so show can check isFinishing and onClick can cast it to
     * BaseLinkActivity.
     */
    public SingleDownloadDialog(@NonNull Activity context) {
        super(context, 2131886853);
        this.context = context;
    }


    /**
     * Appends a Music header and the audios, then a Video header carrying the subtitles and the
     * videos, to list; it only appends, so the caller must clear list first. It returns true when
     * neither part had entries. Example: 2 audios and 3 videos give 7 rows, with headers at
     * positions 0 and 3.
     */
    private boolean getData(OriginDownloadData originDownloadData) {
        boolean isEmpty = false;

        List<OriginDownloadData.DataBean.AudiosBean> audios = originDownloadData.getData().getAudios();
        List<OriginDownloadData.DataBean.VideosBean> videos = originDownloadData.getData().getVideos();

        boolean isAudio = false;
        boolean isVideo = false;
        if (audios != null && !audios.isEmpty()) {
            isAudio = true;
            list.add(new SingleDownloadTitleEntity(1, "Music", 2131231092
                    , null));
            list.addAll(audios);
        }
        if (videos != null && !videos.isEmpty()) {
            isVideo = true;
            list.add(new SingleDownloadTitleEntity(1, "Video", 2131231093
                    , originDownloadData.getData().getSubtitles() != null ? originDownloadData.getData().getSubtitles() : null));
            list.addAll(videos);
        }
        // Only runs when the caller reset mSelectData to null. If no format note matches the
        // default quality, the selection stays null and setSelect receives -1.
        if (mSelectData == null) {
            mSelectData = getAudioOrVideo(LinkApplication.getApplication().getDefaultQuality());
            int index = getIndex(mSelectData);
            mSingleDownloadAdapter.setSelect(index);
        }
        // Runs even when nothing was added, so an empty result also refreshes the list before the
        // caller shows the error view.
        mSingleDownloadAdapter.notifyDataSetChanged();

        if (!isAudio && !isVideo) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Same fill as the OriginDownloadData overload, but reads audios, videos and subtitles from a
     * DataBean directly, as SearchResultEntity.getDownloadInfo supplies it.
     */
    private boolean getData(OriginDownloadData.DataBean data) {
        boolean isEmpty = false;

        List<OriginDownloadData.DataBean.AudiosBean> audios = data.getAudios();
        List<OriginDownloadData.DataBean.VideosBean> videos = data.getVideos();

        boolean isAudio = false;
        boolean isVideo = false;
        if (audios != null && !audios.isEmpty()) {
            isAudio = true;
            list.add(new SingleDownloadTitleEntity(1, "Music", 2131231092
                    , null));
            list.addAll(audios);
        }
        if (videos != null && !videos.isEmpty()) {
            isVideo = true;
            list.add(new SingleDownloadTitleEntity(1, "Video", 2131231093
                    , data.getSubtitles() != null ? data.getSubtitles() : null));
            list.addAll(videos);
        }
        if (mSelectData == null) {
            mSelectData = getAudioOrVideo(LinkApplication.getApplication().getDefaultQuality());
            int index = getIndex(mSelectData);
            mSingleDownloadAdapter.setSelect(index);
        }
        mSingleDownloadAdapter.notifyDataSetChanged();

        if (!isAudio && !isVideo) {
            isEmpty = true;
        }
        return isEmpty;
    }


    /**
     * adBanner and sevenBanner are filled only by mergeBannerList.
     */
    private BannerEntity adBanner;
    private BannerEntity sevenBanner;
    /**
     * Package-private so SingleDownloadBannerListener can hide it when a banner fails to load.
     */
    RelativeLayout mRlBanner;
    /**
     * Outer banner container, hidden as a whole by hideBanner.
     */
    private RelativeLayout mRlBannerParent;


    /**
     * Inflates the layout at full screen width and full height, and makes the dialog cancellable
     * by back press and by an outside touch. It then looks up the views, registers this class as
     * the click listener of eight of them, and finally builds the list.
     */
    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403272), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams
                .MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mTvTitle = view.findViewById(NPFog.d(2126205741));
        mTvViews = view.findViewById(NPFog.d(2126205897));
        mTvRename = view.findViewById(NPFog.d(2126205793));
        mTvPath = view.findViewById(NPFog.d(2126205855));
        mTvChange = view.findViewById(NPFog.d(2126205934));
        mRlPath = view.findViewById(NPFog.d(2126206148));
        mTvDownload = view.findViewById(NPFog.d(2126205891));
        mTvDuration = view.findViewById(NPFog.d(2126205914));
        mTvDay = view.findViewById(NPFog.d(2126205899));
        mTvHour = view.findViewById(NPFog.d(2126205881));
        mTvMin = view.findViewById(NPFog.d(2126205824));
        mTvSec = view.findViewById(NPFog.d(2126205821));
        mIvClose = view.findViewById(NPFog.d(2126206587));
        mIvCloseAd = view.findViewById(NPFog.d(2126206589));
        mIvCover = view.findViewById(NPFog.d(2126206591));
        mIvBanner = view.findViewById(NPFog.d(2126206560));
        // From here on, lookups go through the dialog's own findViewById, which finds these views
        // because setContentView has already installed the layout.
        mRv = findViewById(NPFog.d(2126206224));
        mLoading = findViewById(NPFog.d(2126206384));
        mLlHead = findViewById(NPFog.d(2126206381));
        mRlParent = findViewById(NPFog.d(2126206147));
        mRlDownload = findViewById(NPFog.d(2126206192));
        mLlData = findViewById(NPFog.d(2126206463));
        mLlType = findViewById(NPFog.d(2126206373));
        mDownCount = findViewById(NPFog.d(2126206449));
        mParabola = findViewById(NPFog.d(2126206511));
        mIvPreload = findViewById(NPFog.d(2126206498));
        mRlBanner = findViewById(NPFog.d(2126206180));
        mRlBannerParent = findViewById(NPFog.d(2126206181));
        mTipDownload = findViewById(NPFog.d(2126206003));
        mIvDownload = findViewById(NPFog.d(2126206579));
        mProgressBar = findViewById(NPFog.d(2126206260));
        mSpDownload = findViewById(NPFog.d(2126206101));

        mIvClose.setOnClickListener(this);
        mRlPath.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
        mRlParent.setOnClickListener(this);
        mLlData.setOnClickListener(this);
        mIvBanner.setOnClickListener(this);
        mIvCloseAd.setOnClickListener(this);
        mTvRename.setOnClickListener(this);
        // Must run after the lookups because it uses mRv and mIvCloseAd.
        initRv(context);
    }

    /**
     * mLoading exists only after init_dialog has run.
     */
    public void setListener(LoadingView.LoadingViewListener listener) {
        mLoading.setListener(listener);
    }

    /**
     * Creates list and the adapter over it, adds a row divider, wires the subtitle arrow, and
     * tints the close-ad icon.
     */
    private void initRv(Context context) {
        list = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mSingleDownloadAdapter = new SingleDownloadsAdapter(context, list);
        UIUtil.setRecyclerViewDivider(mRv, 4, 0, 0, 2, android.R.color.white, 1);
        mRv.setAdapter(mSingleDownloadAdapter);
        // Only taps on the R.id.arrowdown child are handled; they open a subtitle menu anchored to
        // that view.
        mSingleDownloadAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.arrowdown:
                    // The arrow flag is set before the menu opens and cleared by the dismiss
                    // listener, so the adapter's arrow state follows the menu.
                    mSingleDownloadAdapter.setArrow_down(true);

                    // Subtitles come from originDownloadData when it is set, otherwise from the
                    // search result's download info, so one of the two must be set when the arrow
                    // is tapped.
                    new CustomPopSubtitleMenu(context, view)
                            .addData(originDownloadData != null ? originDownloadData.getData().getSubtitles() : searchResultEntity.getDownloadInfo().getSubtitles())
                            .setListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    mSingleDownloadAdapter.setArrow_down(false);
                                }
                            }).setListener(new BasePoppuWindow.PopItemListener() {
                        @Override
                        public void onPopItemSelect(int postion, Object o) {
                            // Only a SubtitlesBean selection changes state: its URL is kept for
                            // the download submit and its display name is passed to the adapter.
                            if (o instanceof OriginDownloadData.DataBean.SubtitlesBean) {
                                OriginDownloadData.DataBean.SubtitlesBean subtitlesBean = (OriginDownloadData.DataBean.SubtitlesBean) o;
                                subtitleUrl = subtitlesBean.getUrl();
                                mSingleDownloadAdapter.setSubtitleName(subtitlesBean.getShowname());
                            }
                        }
                    })
                            .maxWidth(view.getMeasuredWidth())
                            .show();


                    break;
            }
        });

        // Tints the close-ad icon's drawable with a colour resource.
        DrawableHelper.withContext(context)
                .withColor(context.getResources().getColor(NPFog.d(2125747984)))
                .withDrawable(2131231047)
                .tint()
                .applyTo(mIvCloseAd);
    }

    private void loadBanner() {
    }

    private void getDownloadBannerData() {
    }

    /**
     * Keeps in sevenBanner the last entry whose bar counts as a seven banner, and in adBanner the
     * last one that counts as an ad banner; one entry can fill both. Earlier values are not
     * cleared, so a list with no match leaves them as they were. mList and each broadcast rect
     * must be non-null.
     */
    public void mergeBannerList(List<BannerEntity> mList) {
        if (!mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                BannerEntity entity = mList.get(i);
                BroadcastRectBean broadcastRect = entity.getBroadcastRect();
                if (BroadcastRectBean.isSevenBanner(broadcastRect.getBar())) {
                    sevenBanner = entity;
                }
                if (BroadcastRectBean.isAdsAndProAds(broadcastRect.getBar())) {
                    adBanner = entity;
                }
            }
        }
    }

    public BroadcastEntity getBroadcastEntity() {
        return broadcastEntity;
    }

    public void hideBanner() {
        mRlBannerParent.setVisibility(View.GONE);
    }

    /**
     * Stores the path submitted with the download and shows it after a "Path:" prefix.
     */
    public void initDownloadPath(String path) {
        this.downloadLocation = path;
        mTvPath.setText("Path:" + downloadLocation);
    }

    /**
     * Has the same effect as initDownloadPath.
     */
    public void resetDownloadPath(String path) {
        this.downloadLocation = path;
        mTvPath.setText("Path:" + path);
    }


    /**
     * This returns the first entry in list order whose format note equals name, ignoring case, or
     * null when none matches. Because audios come before videos, an audio wins a tie. Each format
     * note must be non-null.
     */
    public Object getAudioOrVideo(String name) {
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof OriginDownloadData.DataBean.VideosBean) {
                if (((OriginDownloadData.DataBean.VideosBean) object).getFormatNote().equalsIgnoreCase(name)) {
                    return object;
                }
            } else if (object instanceof OriginDownloadData.DataBean.AudiosBean) {
                if (((OriginDownloadData.DataBean.AudiosBean) object).getFormatNote().equalsIgnoreCase(name)) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Returns the position in list, which counts header rows, or -1 for anything else, including
     * null. indexOf compares with equals, so the first equal bean wins. Example: with 2 audios,
     * the first video is at position 4.
     */
    public int getIndex(Object object) {
        if (object instanceof OriginDownloadData.DataBean.AudiosBean
                || object instanceof OriginDownloadData.DataBean.VideosBean) {
            return list.indexOf(object);
        }

        return -1;
    }

    /**
     * Row taps go only to this listener; inside this class mSelectData changes only in getData,
     * selectData, setSelectData and the load entry points.
     */
    public void setOnItemClickLitener(BaseQuickAdapter.OnItemClickListener listener) {
        mSingleDownloadAdapter.setOnItemClickListener(listener);
    }


    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == mIvBanner ? R.id.iv_banner2 : v == mIvClose ? R.id.iv_close : v == mIvCloseAd ? R.id.iv_close_ad
                : v == mRlParent ? R.id.rl_parent : v == mRlPath ? R.id.rl_path : v == mTvDownload ? R.id.tv_download
                : v == mTvRename ? R.id.tv_save_name : v.getId()) {
            // Without a network connection a toast is shown and nothing is submitted; otherwise
            // the listener receives only broadcastEntity.
            case R.id.iv_banner2:
                if (!NetWorkUtils.isNetAvaliable(context)) {
                    CustomToast.showToast(context, context.getResources().getString(2131820884), Toast.LENGTH_SHORT);
                    return;
                }
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(broadcastEntity);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            // The cast requires the hosting Activity to be a BaseLinkActivity.
            case R.id.iv_close_ad:
                ((BaseLinkActivity) context).showRemoveAdDiaolg("single_download_");
                break;
            // A tap on the parent layout dismisses the dialog, the same as the close icon.
            case R.id.rl_parent:
                dismiss();
                break;
            // Starts picking a new folder; the shown path and downloadLocation change only when
            // initDownloadPath or resetDownloadPath is called afterwards.
            case R.id.rl_path:
                LocalFolderUpgrade.Instance().setlectNewLocation(context, true);
                break;
            // Without a network connection a toast is shown and the download stops. Otherwise the
            // guide key is stored once, so later showDownloadGuard calls hide the spread hint. The
            // listener then gets nine values in fixed order: the selection (null if nothing
            // matched or was chosen), the path, originDownloadData or else searchResultEntity,
            // fack, subtitleUrl, mParabola, mRlDownload, mRlParent and fileName.
            case R.id.tv_download:
                if (!NetWorkUtils.isNetAvaliable(context)) {
                    CustomToast.showToast(context, context.getResources().getString(2131820884), Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, SP_GUIDE_SETTING_DOWNLOAD))) {
                    SharedPreferencesUtils.setKey(context, SP_GUIDE_SETTING_DOWNLOAD, SP_GUIDE_SETTING_DOWNLOAD);
                }
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(mSelectData, downloadLocation, originDownloadData == null ? searchResultEntity : originDownloadData, fack, subtitleUrl, mParabola, mRlDownload, mRlParent, fileName);
                }
                break;
            // Opens CommonEditDialog with the current name; the first submitted value is read as
            // the new name.
            case R.id.tv_save_name:
                CommonEditDialog editDialog = new CommonEditDialog(context);
                editDialog.setOnSubmitListener(new OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... obj) {
                        String changedName = (String) obj[0];
                        // A name longer than 231 by StringUtil.stringLength only shows a toast and
                        // keeps the edit dialog open. Otherwise the name goes to fileName, to the
                        // search result if there is one, and to the title, and the rename is
                        // logged.
                        if (StringUtil.stringLength(changedName) > 231) {
                            CustomToast.showToast(context, context.getResources().getString(NPFog.d(2124633209)), Toast.LENGTH_SHORT);
                        } else {

                            fileName = changedName;
                            if (searchResultEntity != null)
                            searchResultEntity.setFileName(fileName);

                            mTvTitle.setText(fileName);
                            DataTrace.dataTrace(context, "rename_bf_download", null);
                            editDialog.dismiss();

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                editDialog.showDialog(fileName);
                break;
        }
    }

    /**
     * Changes the selection without moving the adapter's highlighted row.
     */
    public void setSelectData(Object selectData) {
        this.mSelectData = selectData;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * Header rows and other objects are ignored; index should be the bean's list position so the
     * highlight matches mSelectData.
     */
    public void selectData(int index, Object object) {
        if (object instanceof OriginDownloadData.DataBean.AudiosBean
                || object instanceof OriginDownloadData.DataBean.VideosBean) {
            this.mSelectData = object;
            mSingleDownloadAdapter.setSelect(index);
        }
    }

    public int getCallbackId() {
        return callbackId;
    }

    /**
     * After the base dismiss, it resets callbackId to -1 and the retry count to zero and removes
     * any parabola animations still running.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        callbackId = -1;
        initRetryCount();
        mParabola.removeAllParabola();
    }


    /**
     * Takes file name, path and title from the search entry, but duration, source URL and
     * thumbnail from originDownloadData's info. It leaves searchResultEntity and mTvViews
     * unchanged. originDownloadData.getData() must be non-null.
     */
    public void loadData(SearchResultEntity info, OriginDownloadData originDownloadData, boolean fack) {
        this.fack = fack;
        this.originDownloadData = originDownloadData;
        // Clearing the selection makes getData pick the default-quality row again.
        this.mSelectData = null;
        this.subtitleUrl = "";
        mSingleDownloadAdapter.initSelect();
        mSingleDownloadAdapter.setArrow_down(false);
        mSingleDownloadAdapter.setSubtitleName("");
        mSingleDownloadAdapter.setFack(fack);
        mSingleDownloadAdapter.setLoading(false);
        // The content is made visible before filling; if getData finds nothing, showError hides it
        // again.
        showContent(true);
        initDownloadPath(info.getDownloadLocation(context));
        OriginDownloadData.DataBean.InfoBean infoBean = originDownloadData.getData().getInfo();
        list.clear();
        if (SingleDownloadDialog.this.getData(originDownloadData)) {
            showError();
        } else {
            fileName = info.getFileName();
            mTvTitle.setText(fileName);
            if (TextUtils.isEmpty(infoBean.getDuration())) {
                mTvDuration.setVisibility(View.GONE);
            } else {
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(infoBean.getDuration());
            }
            mSingleDownloadAdapter.setUrl(originDownloadData.getSourceUrl());
            // Enables the download button, shows its tip and icon, and hides the progress bar.
            loadDownloadBtn(true);
            PicassoUtils.loadImage(context, infoBean.getThumbnail(), mIvCover, 2131100014, 2131100014);
            // The type row is shown only when the source URL matches one of the two platform
            // names.
            mLlType.setVisibility(StringUtil.isPlatform(originDownloadData.getSourceUrl(), "instagram") || StringUtil.isPlatform(originDownloadData.getSourceUrl(), "erome") ? View.VISIBLE : View.GONE);
            loadBanner();
            showDownloadGuard();
            show();
        }
    }

    /**
     * The downloadLocation argument is used as the download location. An empty title keeps the
     * previous fileName.
     */
    public void loadData(String downloadLocation, OriginDownloadData originDownloadData, boolean fack) {
        this.fack = fack;
        this.originDownloadData = originDownloadData;
        this.mSelectData = null;
        this.subtitleUrl = "";
        mSingleDownloadAdapter.initSelect();
        mSingleDownloadAdapter.setArrow_down(false);
        mSingleDownloadAdapter.setSubtitleName("");
        mSingleDownloadAdapter.setFack(fack);
        mSingleDownloadAdapter.setLoading(false);
        showContent(true);
        initDownloadPath(downloadLocation);
        OriginDownloadData.DataBean.InfoBean infoBean = originDownloadData.getData().getInfo();
        list.clear();
        if (SingleDownloadDialog.this.getData(originDownloadData)) {
            showError();
        } else {
            fileName = TextUtils.isEmpty(infoBean.getTitle()) ? fileName : infoBean.getTitle();
            mTvTitle.setText(fileName);
            // Shows "N views", then " . " and the publish date; if only one of the two is present
            // it is shown alone, and if neither is present the line is empty. Example: a view
            // count of "12" and a date of "2d" give "12 views . 2d".
            mTvViews.setText((TextUtils.isEmpty(infoBean.getView_count()) ? "" : infoBean.getView_count() + " views")
                    + (TextUtils.isEmpty(infoBean.getPublishedAt()) ? "" : (TextUtils.isEmpty(infoBean.getView_count()) ? infoBean.getPublishedAt() : (" . " + infoBean.getPublishedAt()))));
            if (TextUtils.isEmpty(infoBean.getDuration())) {
                mTvDuration.setVisibility(View.GONE);
            } else {
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(infoBean.getDuration());
            }
            mSingleDownloadAdapter.setUrl(originDownloadData.getSourceUrl());
            loadDownloadBtn(true);
            PicassoUtils.loadImage(context, infoBean.getThumbnail(), mIvCover, 2131100014, 2131100014);
            mLlType.setVisibility(StringUtil.isPlatform(originDownloadData.getSourceUrl(), "instagram") || StringUtil.isPlatform(originDownloadData.getSourceUrl(), "erome") ? View.VISIBLE : View.GONE);
            // Unlike the other loaders, this one does not call showDownloadGuard, so the spread
            // hint keeps its previous visibility.
            loadBanner();
            show();
        }
    }


    /**
     * Works without OriginDownloadData: originDownloadData becomes null, so the download submit
     * and the subtitle menu use this search result, and the formats come from its download info.
     */
    public void loadData(SearchResultEntity info, String downloadPath, boolean fack) {
        this.fack = fack;
        this.originDownloadData = null;
        this.searchResultEntity = info;
        this.mSelectData = null;
        this.subtitleUrl = "";
        mSingleDownloadAdapter.initSelect();
        mSingleDownloadAdapter.setArrow_down(false);
        mSingleDownloadAdapter.setSubtitleName("");
        mSingleDownloadAdapter.setFack(fack);
        mSingleDownloadAdapter.setLoading(false);
        showContent(true);
        initDownloadPath(downloadPath);
        list.clear();
        if (getData(info.getDownloadInfo())) {
            showError();
        } else {
            fileName = info.getFileName();
            mTvTitle.setText(fileName);
            // Same views-and-date line as the String-path variant, read from the search result
            // instead.
            mTvViews.setText((TextUtils.isEmpty(info.getViewCount()) ? "" : info.getViewCount() + " views")
                    + (TextUtils.isEmpty(info.getPublishedAt()) ? "" : (TextUtils.isEmpty(info.getViewCount()) ? info.getPublishedAt() : (" . " + info.getPublishedAt()))));
            if (TextUtils.isEmpty(info.getDuration())) {
                mTvDuration.setVisibility(View.GONE);
            } else {
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(info.getDuration());
            }
            mSingleDownloadAdapter.setUrl(info.getUrl());
            loadDownloadBtn(true);
            PicassoUtils.loadImage(context, info.getThumbnail(), mIvCover, 2131100014, 2131100014);
            mLlType.setVisibility(StringUtil.isPlatform(info.getUrl(), "instagram") || StringUtil.isPlatform(info.getUrl(), "erome") ? View.VISIBLE : View.GONE);
            loadBanner();
            showDownloadGuard();
            show();
        }
    }

    /**
     * After 500 ms it shows a bubble tip on the download button, but only while the
     * SETTING_QUALITY_TIP2 key is empty. The key is written when the tip is dismissed, so the tip
     * keeps appearing until it has been dismissed once.
     */
    public void showSettingsTip() {
        mTvDownload.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "SETTING_QUALITY_TIP2"))) {
                    new CustomPopTip(context, mTvDownload)
                            .setBubbleBgColor(context.getResources().getColor(NPFog.d(2125747793)))
                            .setTip(context.getResources().getString(NPFog.d(2124633975)))
                            .setTipColor(context.getResources().getColor(android.R.color.black))
                            .setListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    SharedPreferencesUtils.setKey(context, "SETTING_QUALITY_TIP2", "SETTING_QUALITY_TIP2");
                                }
                            })
                            .showCustomPopTip2();
                }
            }
        }, 500);
    }

    /**
     * Preference key whose non-empty value marks the download guide as seen; it is written on the
     * first download tap and read by showDownloadGuard.
     */
    private static final String SP_GUIDE_SETTING_DOWNLOAD = "SEARCH_RESULT_SINGLE_DOWNLOAD_GUARD";

    /**
     * Shows a pending state: rows from originDownloadData with the adapter in loading mode, the
     * backup location as path, "..." as title and no duration. The download button is disabled and
     * the progress bar shown. fileName is emptied, and searchResultEntity is cleared so that a
     * download submit uses originDownloadData.
     */
    public void showLoadingWithSniffer(OriginDownloadData originDownloadData, boolean fack) {
        this.fack = fack;
        this.originDownloadData = originDownloadData;
        this.searchResultEntity = null;
        this.mSelectData = null;
        this.subtitleUrl = "";
        mSingleDownloadAdapter.initSelect();
        mSingleDownloadAdapter.setArrow_down(false);
        mSingleDownloadAdapter.setSubtitleName("");
        mSingleDownloadAdapter.setFack(fack);
        mSingleDownloadAdapter.setLoading(true);
        showContent(true);
        initDownloadPath(DataBaseManager.Instance(context).getBackUpLocation());
        list.clear();
        if (SingleDownloadDialog.this.getData(originDownloadData)) {
            showError();
        } else {
            fileName = "";
            mTvTitle.setText("...");
            mTvDuration.setVisibility(View.GONE);
            loadDownloadBtn(false);
            mSingleDownloadAdapter.setUrl(originDownloadData.getSourceUrl());
            PicassoUtils.loadImage(context, originDownloadData.getData().getInfo().getThumbnail(), mIvCover, 2131100014, 2131100014);
            mLlType.setVisibility(StringUtil.isPlatform(originDownloadData.getSourceUrl(), "instagram") || StringUtil.isPlatform(originDownloadData.getSourceUrl(), "erome") ? View.VISIBLE : View.GONE);
            loadBanner();
            showDownloadGuard();
            // Repeated calls while the dialog is open refresh its content without showing it
            // again.
            if (!isShowing()) {
                show();
            }
        }
    }

    /**
     * Like the first loadData, but the adapter stays in loading mode and searchResultEntity is
     * kept. URL, duration and thumbnail come from the search result, and the download button stays
     * enabled.
     */
    public void showLoading(SearchResultEntity info, OriginDownloadData originDownloadData, boolean fack) {
        this.fack = fack;
        this.originDownloadData = originDownloadData;
        this.searchResultEntity = info;
        this.mSelectData = null;
        this.subtitleUrl = "";
        mSingleDownloadAdapter.initSelect();
        mSingleDownloadAdapter.setArrow_down(false);
        mSingleDownloadAdapter.setSubtitleName("");
        mSingleDownloadAdapter.setFack(fack);
        mSingleDownloadAdapter.setLoading(true);
        showContent(true);
        initDownloadPath(info.getDownloadLocation(context));
        list.clear();
        if (SingleDownloadDialog.this.getData(originDownloadData)) {
            showError();
        } else {
            fileName = info.getFileName();
            mTvTitle.setText(fileName);
            if (TextUtils.isEmpty(info.getDuration())) {
                mTvDuration.setVisibility(View.GONE);
            } else {
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(info.getDuration());
            }
            mSingleDownloadAdapter.setUrl(info.getUrl());
            PicassoUtils.loadImage(context, info.getThumbnail(), mIvCover, 2131100014, 2131100014);
            mLlType.setVisibility(StringUtil.isPlatform(info.getUrl(), "instagram") || StringUtil.isPlatform(info.getUrl(), "erome") ? View.VISIBLE : View.GONE);
            loadDownloadBtn(true);
            loadBanner();
            showDownloadGuard();
            if (!isShowing()) {
                show();
            }
        }
    }

    /**
     * true enables the button and shows its tip and icon; false disables it and shows the progress
     * bar in their place.
     */
    private void loadDownloadBtn(boolean isEnable) {
        mTvDownload.setEnabled(isEnable);
        mTipDownload.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        mIvDownload.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(isEnable ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the animated spread hint with its tip until a download tap writes the guide key.
     */
    private void showDownloadGuard() {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, SP_GUIDE_SETTING_DOWNLOAD))) {
            mSpDownload.setVisibility(View.VISIBLE);
            mSpDownload.startAnimation();
            mSpDownload.setTip(context.getResources().getString(NPFog.d(2124633636)));
        } else {
            mSpDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the content group (head, list and download button) and the loading/error
     * view; only one of the two is visible at a time.
     */
    private void showContent(boolean contentVisible) {
        mLlHead.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        mRv.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        mTvDownload.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        mLoading.setVisibility(contentVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the failure view with its own tip, retry text and background, leaving retryCount
     * unchanged.
     */
    public void showScriptError() {
        showContent(false);
        mLoading.showFailed();
        mLoading.setErrorTip(context.getResources().getString(NPFog.d(2124633148)));
        mLoading.setRetryText(context.getResources().getString(NPFog.d(2124633725)));
        mLoading.showErrorBg(2131231011);
        show();
    }

    /**
     * The first two calls since a reset only increment retryCount and keep the tip mLoading
     * already has; from the third call on, the tip becomes the help-link text. Example: the count
     * goes 0 to 1, then 1 to 2, then at 2 the link text is shown and the count stays at 2.
     */
    public void showError() {
        showContent(false);
        mLoading.showFailed();

        if (retryCount >= 2) {
            SpannableString spannableString = getSecondFailedStr();
            mLoading.setErrorTip(spannableString);
        } else {
            retryCount++;
        }
        show();
    }

    /**
     * Tapping the underlined part opens the help center; its colour comes from a theme attribute.
     */
    public SpannableString getSecondFailedStr() {
        String failedStr = context.getResources().getString(NPFog.d(2124633167));
        // the clickable link covers the 8 characters before the last one
        int start = failedStr.length() - 1 - 8;
        return StringUtil.getUnderLineSpannable(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                IntentHelper.toHelpCenter(context, LinkApplication.getApplication().makeEntireUrl(2131821114), context.getResources().getString(NPFog.d(2124633553)));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ColorHelper.getColorHelper().getColorFromAttr(getContext(), 2130968799));
                ds.setUnderlineText(true);    //设置下划线样式
            }
        }, failedStr, start, failedStr.length() - 1);
    }

    /**
     * Called by dismiss, and public so the count can also be restarted from outside.
     */
    public void initRetryCount() {
        retryCount = 0;
    }

    /**
     * Switches to the loading view with a loading tip and the default retry text, and shows the
     * dialog only if it is not already showing.
     */
    public void showLoading() {
        showContent(false);
        mLoading.showLoading();
        mLoading.initRetryText();
        mLoading.showLoadingTip(context.getResources().getString(NPFog.d(2124633413)));
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Every show path, including the load entry points, does nothing while the host Activity is
     * finishing.
     */
    @Override
    public void show() {
        if (context.isFinishing()) {
            return;
        }
        super.show();
    }
}
