/*
 * Bottom sheet that shows a parsed media item (title, views, duration, cover) above a list of its
 * audio and video formats, and hands the chosen format to onSubmitListener when Download is
 * tapped. init_dialog builds the views, the shared list and its adapter, which every other method
 * uses. Each loadData overload resets selection and subtitle state, refills the list through
 * getData, picks a default format, fills the header and shows the dialog; when no formats exist it
 * switches to the failure view instead. showLoading and showError swap the content for the loading
 * view while parsing is pending or has failed.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomRecyclerView;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.hint.ParseHintView;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SingleDownloadTitleEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.pop.CustomPopSubtitleMenu;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.view.search.adapter.SingleDownloadsAdapter;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverBottomDialog extends BaseDialog implements View.OnClickListener {

    private CustomTextSkinView mTvTitle, mTvViews, mTvPath, mTvDuration, mTvChange;
    private LinearLayout mTvDownlaod, mLlData, mLlType;
    private ImageView mIvClose, mIvPreload;
    private RoundedImageView mIvCover;
    private RelativeLayout mRlDownload, mRlParent;
    private CustomRecyclerView mRv;
    private ParabolaView mParabola;


    private SingleDownloadsAdapter mSingleDownloadAdapter;

    private String downloadLocation;
    private Activity context;
    /**
     * Set by the caller and reset to -1 on every dismiss.
     */
    private int callbackId = -1;
    private boolean fack;
    private OriginDownloadData originDownloadData;
    private SearchResultEntity searchResultEntity;
    /**
     * The AudiosBean or VideosBean to download; null before a default is found or when none
     * qualifies, and passed as is to onSubmit.
     */
    private Object mSelectData;
    /**
     * Empty after each loadData; set only when a subtitle is picked in the popup.
     */
    private String subtitleUrl;

    /**
     * Backing list shared with the adapter, mixing title header entities with format beans; it is
     * cleared and refilled in place and never reassigned, so the adapter keeps seeing it.
     */
    private List<BaseMultiEntity> list;
    private ParseHintView mLoading;
    private LinearLayout mLlHead;

    public DiscoverBottomDialog(Activity context) {
        super(context, R.style.BotoomAnimstyle);
        this.context = context;
    }

    /**
     * Appends a "Music" header plus the audios, then a "Video" header plus the videos and
     * subtitles, and returns true only when both lists are null or empty. For 2 audios and no
     * videos the list becomes header, audio, audio, and the result is false. A default selection
     * is picked only when none is set yet, which loadData ensures by clearing mSelectData first;
     * if no entry qualifies, the adapter gets index -1.
     */
    private boolean getData(OriginDownloadData data) {
        List<OriginDownloadData.DataBean.AudiosBean> audios = data.getData().getAudios();
        List<OriginDownloadData.DataBean.VideosBean> videos = data.getData().getVideos();
        boolean empty = true;
        boolean anEmpty = true;
        if (audios != null && !audios.isEmpty()) {
            list.add(new SingleDownloadTitleEntity(1, "Music", R.mipmap.down_music, null));
            list.addAll(audios);
            empty = false;
        }
        if (videos != null && !videos.isEmpty()) {
            list.add(new SingleDownloadTitleEntity(1, "Video", R.mipmap.down_video, data.getData().getSubtitles() != null ? data.getData().getSubtitles() : null));
            list.addAll(videos);
            anEmpty = false;
        }

        if (mSelectData == null) {
            mSelectData = getAudioOrVideo("128k");
            int index = getIndex(mSelectData);
            mSingleDownloadAdapter.setSelect(index);
        }
        mSingleDownloadAdapter.notifyDataSetChanged();
        return empty && anEmpty;
    }

    /**
     * Same as the overload above, but reads the formats straight from a DataBean, as search
     * results carry it.
     */
    private boolean getData(OriginDownloadData.DataBean data) {

        List<OriginDownloadData.DataBean.AudiosBean> audios = data.getAudios();
        List<OriginDownloadData.DataBean.VideosBean> videos = data.getVideos();
        boolean empty = true;
        boolean anEmpty = true;
        if (audios != null && !audios.isEmpty()) {
            list.add(new SingleDownloadTitleEntity(1, "Music", R.mipmap.down_music, null));
            list.addAll(audios);
            empty = false;
        }
        if (videos != null && !videos.isEmpty()) {
            list.add(new SingleDownloadTitleEntity(1, "Video", R.mipmap.down_video, data.getSubtitles() != null ? data.getSubtitles() : null));
            list.addAll(videos);
            anEmpty = false;
        }

        if (mSelectData == null) {
            mSelectData = getAudioOrVideo("128k");
            int index = getIndex(mSelectData);
            mSingleDownloadAdapter.setSelect(index);
        }
        mSingleDownloadAdapter.notifyDataSetChanged();
        return empty && anEmpty;
    }


    /**
     * A tap on the tv_select child opens the subtitle menu. Subtitles come from the parse result
     * when one is loaded and otherwise from the search result. The adapter's arrow flag is set
     * while the popup is open and cleared when it is dismissed.
     */
    private void initRv(final Context context) {
        list = new ArrayList<>();

        mRv.setLayoutManager(new LinearLayoutManager(context));
        mSingleDownloadAdapter = new SingleDownloadsAdapter(context, list);
        UIUtil.setRecyclerViewDivider(mRv, 10f, 0f, 0f, 2, android.R.color.white, 1);
        mRv.setAdapter(mSingleDownloadAdapter);

        mSingleDownloadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (view.getId() == R.id.tv_select) {

                    mSingleDownloadAdapter.setArrow_down(true);
                    new CustomPopSubtitleMenu(context, view).addData((originDownloadData != null ? originDownloadData
                            .getData() : searchResultEntity.getDownloadInfo()).getSubtitles()).setListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mSingleDownloadAdapter.setArrow_down(false);
                        }
                    }).setListener(new BasePoppuWindow.PopItemListener() {
                        @Override
                        public void onPopItemSelect(int position, Object entity) {
                            // Only subtitle beans are accepted; the URL goes with the next
                            // download and the name is shown on the row.
                            if (entity instanceof OriginDownloadData.DataBean.SubtitlesBean) {
                                OriginDownloadData.DataBean.SubtitlesBean entity1 = (OriginDownloadData.DataBean.SubtitlesBean) entity;
                                subtitleUrl = entity1.getUrl();
                                mSingleDownloadAdapter.setSubtitleName(entity1.getShowname());
                            }
                        }
                    }).maxWidth(view.getMeasuredWidth()).show();

                }

            }
        });

    }

    /**
     * true shows the header, list and download button and hides the loading view; false does the
     * reverse.
     */
    private void showContent(boolean isShow) {
        mLlHead.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mRv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvDownlaod.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLoading.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        callbackId = -1;
        // Removes every parabola drawn by the view, so a reopened sheet starts with none.
        mParabola.removeAllParabola();
    }

    /**
     * Returns the first audio whose format note equals note. Failing that, only the last list
     * entry is a fallback: it is returned if it is not pro or the app is pro, otherwise null is
     * returned. Videos are considered only in that last slot. Example: header, audio "64k", audio
     * "128k", header, video A, video B gives audio "128k"; without the "128k" audio it gives video
     * B, or null if B is pro and the app is not.
     */
    public Object getAudioOrVideo(String note) {
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof OriginDownloadData.DataBean.VideosBean) {
                OriginDownloadData.DataBean.VideosBean bean = (OriginDownloadData.DataBean.VideosBean) object;
                if (i == list.size() - 1) {
                    if (!bean.isPro()) {
                        return object;
                    } else {
                        if (LinkApplication.getApplication().isPro())
                            return object;
                    }
                }
            } else if (object instanceof OriginDownloadData.DataBean.AudiosBean) {
                OriginDownloadData.DataBean.AudiosBean bean = (OriginDownloadData.DataBean.AudiosBean) object;
                if (bean.getFormatNote().equals(note)) {
                    return object;
                } else {
                    if (i == list.size() - 1) {
                        if (!bean.isPro()) {
                            return object;
                        } else {
                            if (LinkApplication.getApplication().isPro())
                                return object;
                        }
                    }
                }
            }
        }

        return null;
    }

    public int getCallbackId() {
        return callbackId;
    }

    /**
     * List position of an audio or video bean; -1 for anything else, null included, since
     * instanceof is false for null.
     */
    public int getIndex(Object object) {
        if (object instanceof OriginDownloadData.DataBean.AudiosBean) {
            return list.indexOf(object);
        } else if (object instanceof OriginDownloadData.DataBean.VideosBean) {
            return list.indexOf(object);
        } else {
            return -1;
        }
    }


    public void initDownloadPath(String downloadPath) {

        downloadLocation = downloadPath;
        mTvPath.setText("Path:" + downloadLocation);

    }

    @Override
    protected void init_dialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.bottom_discover_dialog, null);
        // Width is the screen width; the context must be an Activity for this cast.
        setContentView(v, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        mTvTitle = v.findViewById(R.id.tv_title);
        mTvViews = v.findViewById(R.id.tv_views);
        mTvPath = v.findViewById(R.id.tv_path);
        mTvChange = v.findViewById(R.id.tv_change);
        mTvDownlaod = v.findViewById(R.id.tv_download);
        mTvDuration = v.findViewById(R.id.tv_duration);
        mIvClose = v.findViewById(R.id.iv_close);
        mIvCover = v.findViewById(R.id.iv_cover);

        // Looked up through the dialog after setContentView, which searches the same inflated tree
        // as v.
        mRv = findViewById(R.id.lv);
        mLoading = findViewById(R.id.ploading);
        mLlHead = findViewById(R.id.ll_head);
        mRlParent = findViewById(R.id.cl_parent);
        mRlDownload = findViewById(R.id.rl_download);
        mLlData = findViewById(R.id.dlg_data);
        mLlType = findViewById(R.id.ll_type);
        mParabola = findViewById(R.id.parabola);
        mIvPreload = findViewById(R.id.iv_preload);


        mIvClose.setOnClickListener(this);
        mTvChange.setOnClickListener(this);
        mTvDownlaod.setOnClickListener(this);
        mRlParent.setOnClickListener(this);
        // The data area has a listener but no case in onClick, so taps on it are consumed and
        // reach only the no-op default case.
        mLlData.setOnClickListener(this);

        // Runs last because the adapter setup needs mRv from above.
        initRv(context);
    }

    public void loadData(String downloadPath, OriginDownloadData data, boolean fack) {
        this.fack = fack;
        originDownloadData = data;
        mSelectData = null;
        subtitleUrl = "";
        // All selection and subtitle state is reset before the list is rebuilt, so nothing from
        // the previous item carries over.
        mSingleDownloadAdapter.initSelect();
        mSingleDownloadAdapter.setArrow_down(false);
        mSingleDownloadAdapter.setSubtitleName("");
        mSingleDownloadAdapter.setFack(fack);
        showContent(true);
        initDownloadPath(downloadPath);
        OriginDownloadData.DataBean.InfoBean info = data.getData().getInfo();
        list.clear();
        // With no formats, the header fields are left untouched and the failure view is shown
        // instead.
        if (getData(data)) {
            showError();
            return;
        }
        mTvTitle.setText(info.getTitle());
        // Builds "<views> views . <date>". View count "1.2M" and date "2 days ago" give "1.2M
        // views . 2 days ago"; only the date gives "2 days ago"; neither gives an empty line.
        String string = "";
        if (!TextUtils.isEmpty(info.getView_count()))
            string = info.getView_count() + (" views");
        if (!TextUtils.isEmpty(info.getPublishedAt())) {
            string += TextUtils.isEmpty(info.getView_count()) ? info.getPublishedAt() : " . " + info.getPublishedAt();
        }
        mTvViews.setText(string);

        if (TextUtils.isEmpty(info.getDuration())) {
            mTvDuration.setVisibility(View.GONE);
        } else {
            mTvDuration.setVisibility(View.VISIBLE);
            mTvDuration.setText(info.getDuration());
        }
        mSingleDownloadAdapter.setUrl(data.getSourceUrl());
        PicassoUtils.loadImage(context, info.getThumbnail(), mIvCover,
                R.mipmap.empty_pic, R.mipmap.empty_pic);
        // The type row is shown only for Instagram source URLs.
        mLlType.setVisibility(StringUtil.isPlatform(data.getSourceUrl(), "instagram") ? View.VISIBLE : View.GONE);
        show();
    }

    public void loadData(SearchResultEntity entity, String downloadPath, boolean fack) {
        this.fack = fack;
        // Cleared so the subtitle popup and the download click fall back to searchResultEntity.
        originDownloadData = null;
        searchResultEntity = entity;
        mSelectData = null;
        subtitleUrl = "";
        mSingleDownloadAdapter.initSelect();
        mSingleDownloadAdapter.setArrow_down(false);
        mSingleDownloadAdapter.setSubtitleName("");
        mSingleDownloadAdapter.setFack(fack);
        showContent(true);
        initDownloadPath(downloadPath);
        list.clear();
        if (getData(entity.getDownloadInfo())) {
            showError();
            return;
        }
        mTvTitle.setText(entity.getTitle());
        String string = "";

        if (!TextUtils.isEmpty(entity.getViewCount()))
            string = entity.getViewCount() + (" views");
        if (!TextUtils.isEmpty(entity.getPublishedAt())) {
            string += TextUtils.isEmpty(entity.getViewCount()) ? entity.getPublishedAt() : " . " + entity.getPublishedAt();
        }
        mTvViews.setText(string);

        if (TextUtils.isEmpty(entity.getDuration())) {
            mTvDuration.setVisibility(View.GONE);
        } else {
            mTvDuration.setVisibility(View.VISIBLE);
            mTvDuration.setText(entity.getDuration());
        }
        mSingleDownloadAdapter.setUrl(entity.getUrl());
        // TikTok and Instagram covers are center-cropped; all others are stretched to the view
        // bounds.
        if (StringUtil.isPlatform(entity.getUrl(), "tiktok") || StringUtil.isPlatform(entity.getUrl(), "instagram")) {
            mIvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mIvCover.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        PicassoUtils.loadImage(context, entity.getThumbnail(), mIvCover,
                R.mipmap.empty_pic, R.mipmap.empty_pic);
        mLlType.setVisibility(StringUtil.isPlatform(entity.getUrl(), "instagram") ? View.VISIBLE : View.GONE);
        show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_download:

                // The source passed is the parse result when one is loaded, otherwise the search
                // result. The selection may be null if no default qualified. The parabola view and
                // both layouts are handed over as well.
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(mSelectData, downloadLocation,
                            originDownloadData == null ? searchResultEntity : originDownloadData, fack, subtitleUrl,
                            mParabola, mRlDownload, mRlParent);
                }

                break;
            case R.id.cl_parent:

                dismiss();
                break;

            case R.id.tv_change:
                // Starts choosing a new folder; resetDownloadPath is what updates the stored and
                // shown path.
                LocalFolderUpgrade.Instance().setlectNewLocation(context, false);
                break;
            default:
                break;
        }
    }

    public void resetDownloadPath(String path) {
        this.downloadLocation = path;
        mTvPath.setText("Path:" + downloadLocation);
    }

    /**
     * Only audio or video beans change the selection; a header row leaves the current choice and
     * highlight as they were.
     */
    public void selectData(int position, Object object) {

        if (object instanceof OriginDownloadData.DataBean.AudiosBean) {
            mSelectData = object;
            mSingleDownloadAdapter.setSelect(position);
        } else if (object instanceof OriginDownloadData.DataBean.VideosBean) {
            mSelectData = object;
            mSingleDownloadAdapter.setSelect(position);
        }
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setListener(LoadingView.LoadingViewListener listener) {
        mLoading.setListener(listener);
    }

    public void setOnItemClickLitener(BaseQuickAdapter.OnItemClickListener listener) {
        mSingleDownloadAdapter.setOnItemClickListener(listener);
    }

    /**
     * Sets the selection without moving the adapter highlight, unlike selectData.
     */
    public void setSelectData(Object object) {
        mSelectData = object;
    }

    /**
     * Calls show() even when the dialog is already showing, unlike showLoading, which shows only
     * when hidden.
     */
    public void showError() {

        showContent(false);
        mLoading.showFailed();
        show();
    }

    public void showLoading() {
        showContent(false);
        mLoading.showLoading();
        mLoading.showLoadingTip(context.getResources().getString(R.string.p_parsing_url));
        if (!isShowing())
            show();
    }


}
