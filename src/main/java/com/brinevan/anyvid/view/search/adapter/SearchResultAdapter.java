/*
 * Binds a mixed search list (an ad banner, result rows, a load-more footer and one inline video
 * row) into a RecyclerView and drives inline playback. Tapping a result's play icon calls
 * playOrStopVideo, which moves the single video row to sit right after that result, shows the
 * loading view and hands the entity to ParseListener; the host then calls setVideoInfo to hide the
 * loading view and start the player. The player, loading view and web container are taken once
 * from the first bound video row and cached in fields, and the public playback methods act on
 * those cached views. showVideo, videoIndex and mCurrentUrl are shared between the click handlers
 * and the rebinding code, and most state changes end in notifyDataSetChanged.
 */
package com.brinevan.anyvid.view.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.hint.SearchResultParseView;
import com.brinevan.anyvid.custom.radius.RadiusLinearLayout;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.video.AbstractCustomMediaController;
import com.brinevan.anyvid.video.SearchResultMediaController;
import com.brinevan.anyvid.view.banner.adapter.ImageAdapter;
import com.brinevan.anyvid.web.LinkWebviewLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.decode.NPFog;

import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Row kinds are registered in the constructor under the literal types 1 to 4, and convert
 * dispatches on those same literals.
 */
public class SearchResultAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {


    public static final int TYPE_SEARCH_BANNER = NPFog.d(28465129);
    public static final int TYPE_SEARCH_RESULT_ITEM = NPFog.d(28465130);
    public static final int TYPE_SEARCH_MORE = NPFog.d(28465131);
    public static final int TYPE_SEARCH_VIDEO_ITEM = NPFog.d(28465132);

    private OnBannerListener bannerListener;
    private ParabolaView.ParabolaStateListener parabolaStateListener;

    private boolean batch;
    /**
     * Set when playback starts and cleared when it stops; controls whether the web container is
     * shown and whether the selected row shows the stop icon.
     */
    private boolean showVideo;
    /**
     * Position of the video row in mData, -1 until the host sets it or playOrStopVideo recomputes
     * it after moving the row.
     */
    private int videoIndex = -1;
    /**
     * Reset to -1 whenever playback is stopped through playOrStopVideo; otherwise only changed by
     * the host through setParseId.
     */
    private int parseId = -1;

    private Context mContext;
    private SearchResultMediaController customMediaController;

    /**
     * URL of the result that was last played, compared with the tapped result's URL to decide
     * between toggling the same video and switching to another.
     */
    private String mCurrentUrl;

    /**
     * Kept in a field so the retry callback, which is registered only once, uses the music flag
     * from the latest setVideoInfo call.
     */
    private boolean mCurrentIsMusic;

    private VideoView mVideoView;
    private SearchResultParseView mLoading;
    private LinearLayout ll_web;

    private LoadingView.LoadingViewListener loadingViewListener;

    private ParseListener parseListener;

    private ConcurrentHashMap<Integer, Integer> cache = new ConcurrentHashMap<>();

    private boolean searchMore;

    /**
     * The RecyclerView's context is later cast to Activity for the player and the Unity banner, so
     * the list must live in an Activity.
     */
    public SearchResultAdapter(RecyclerView recyclerView, List<BaseMultiEntity> data,
                               OnBannerListener bannerListener,
                               ParabolaView.ParabolaStateListener parabolaStateListener) {
        super(data);
        addItemType(1, R.layout.item_banner);
        addItemType(2, R.layout.item_search_result);
        addItemType(3, R.layout.item_linear_search_list_more);
        addItemType(4, R.layout.item_search_result_video);
        this.mContext = recyclerView.getContext();
        this.bannerListener = bannerListener;
        this.parabolaStateListener = parabolaStateListener;
    }

    /**
     * Unknown view types fall to default and are left unbound.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                convertBanner(helper, item);
                break;
            case 2:
                convertSearchResultItem(helper, item);
                break;
            case 3:
                convertSearchMoreItem(helper, item);
                break;
            case 4:
                convertVideoItem(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制视频
     */
    private void convertVideoItem(final BaseViewHolder helper, final BaseMultiEntity item) {
        // The views are captured only from the first holder bound as a video row and reused after
        // that, which assumes there is at most one video row; the context must be an Activity for
        // setActivity.
        if (mVideoView == null) {
            customMediaController = new SearchResultMediaController(mContext);
            mVideoView = (VideoView) helper.getView(R.id.video_item);
            mVideoView.setActivity((Activity) mContext);
            mVideoView.initMediaController(customMediaController);
            mVideoView.getVideoInfo().setBgColor(mContext.getResources().getColor(NPFog.d(2125748119)));
        }

        if (mLoading == null) {
            mLoading = (SearchResultParseView) helper.getView(R.id.loadingView);
            mLoading.setProgressBarColor(Color.WHITE);
            if (loadingViewListener != null) {
                mLoading.setListener(loadingViewListener);
            }
        }
        if (ll_web == null){
            ll_web = (LinearLayout) helper.getView(R.id.ll_web);
        }
        // The web container is visible only while a video is active, and it is re-evaluated on
        // every rebind.
        ll_web.setVisibility(showVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * 改变底部
     */
    private void convertSearchMoreItem(BaseViewHolder helper, BaseMultiEntity item) {
        helper.addOnClickListener(R.id.btn_more);
        // INVISIBLE rather than GONE, so the button and the spinner swap in place while searchMore
        // is true and the footer keeps its height.
        helper.getView(R.id.btn_more).setVisibility(searchMore ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.pb_more).setVisibility(searchMore ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 绘制搜索结果Item
     */
    private void convertSearchResultItem(final BaseViewHolder helper, BaseMultiEntity item) {
        // Rows whose data is not a SearchResultEntity are left unbound.
        if (!(item instanceof SearchResultEntity)) {
            return;
        }
        final SearchResultEntity resultEntity = (SearchResultEntity) item;
        // These children report through the base adapter's child-click mechanism; iv_play,
        // tv_parabola and btn_download get direct listeners below instead.
        helper.addOnClickListener(R.id.tv_download);
        helper.addOnClickListener(R.id.iv_avatar);
        helper.addOnClickListener(R.id.tv_title);
        helper.addOnClickListener(R.id.iv_thumbnail);
        helper.addOnClickListener(R.id.iv_bigplay);
        helper.addOnClickListener(R.id.iv_flag);
        helper.addOnClickListener(R.id.iv_parabola);
        helper.addOnClickListener(R.id.ll_download);


        final RoundedImageView ivThumbnail = helper.getView(R.id.iv_thumbnail);
        final ImageView ivPlay = helper.getView(R.id.iv_play);
        final ParabolaView parabolaView = helper.getView(R.id.iv_parabola);

        PicassoUtils.loadImage(mContext, resultEntity.getThumbnail(), ivThumbnail, R.color.base_image_background, R.color.base_image_background);

        helper.setText(R.id.tv_title, resultEntity.getTitle());
        // Example: count "12K" and date "2 days ago" give "12K views . 2 days ago"; only the date
        // gives "2 days ago"; only the count gives "12K views"; neither gives an empty line.
        String viewCount = TextUtils.isEmpty(resultEntity.getViewCount()) ? "" : resultEntity.getViewCount() + " views";
        String text = TextUtils.isEmpty(resultEntity.getPublishedAt()) ? viewCount :
                viewCount + (TextUtils.isEmpty(resultEntity.getViewCount()) ? resultEntity.getPublishedAt() : " . " + resultEntity.getPublishedAt());
        helper.setText(R.id.tv_viewcount, text);

        if (TextUtils.isEmpty(resultEntity.getDuration())) {
            helper.getView(R.id.tv_duration).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_duration, resultEntity.getDuration());
        }
        // The flag icon appears only for URLs that StringUtil.isYoutube accepts.
        helper.getView(R.id.iv_flag).setVisibility(StringUtil.isYoutube(resultEntity.getUrl()) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with bit 4 are images, so they open a cover preview instead of starting
                // inline playback.
                if (resultEntity.getBit() == 4){
                    IntentHelper.toCoverPreview(mContext,resultEntity.getUrl(),resultEntity.getThumbnail(),-1);
                    return;
                }
                // Clears every row's selection, which also refreshes the list, before
                // playOrStopVideo marks this row selected again.
                setAllSelect(false);
                // On the first tap mCurrentUrl is empty, so it adopts this URL and the code falls
                // into the same-URL toggle branch.
                if (TextUtils.isEmpty(mCurrentUrl)) {
                    mCurrentUrl = resultEntity.getUrl();
                }
                if (mCurrentUrl.equals(resultEntity.getUrl())) {
                    playOrStopVideo(resultEntity, helper.getLayoutPosition(), mVideoView);
                } else {
                    // A different result was tapped: forcing showVideo to false makes
                    // playOrStopVideo take its start branch instead of stopping the old video.
                    showVideo = false;
                    playOrStopVideo(resultEntity, helper.getLayoutPosition(), mVideoView);
                    mCurrentUrl = resultEntity.getUrl();
                }

                notifyDataSetChanged();


            }
        });

        helper.getView(R.id.tv_parabola).setVisibility(View.GONE);
        helper.getView(R.id.tv_parabola).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler passes the cover's parabola view, while the download and long-press
                // handlers pass iv_parabola.
                ParabolaView parabolaView = helper.getView(R.id.iv_cover_parabola);
                if (parabolaCallback != null) {
                    parabolaCallback.onParabola(v, parabolaView, helper.getAdapterPosition());
                }
            }
        });

        helper.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parabolaCallback != null) {
                    parabolaCallback.onParabola(v, parabolaView, helper.getAdapterPosition());
                }

            }
        });

        // 添加长点击事件
        helper.getView(R.id.tv_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed only when a callback is registered; otherwise it
                // falls through to other handlers.
                if (parabolaCallback != null) {
                    parabolaCallback.onParabola(view, parabolaView, helper.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });

        helper.getView(R.id.ll_bottom).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (parabolaCallback != null) {
                    parabolaCallback.onParabola(view, parabolaView, helper.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });

        // Only the selected row shows the stop icon, and only while a video is showing; the bit 4
        // check below overrides both cases with the photo icon.
        if (resultEntity.isSelected()) {
            ivPlay.setImageResource(showVideo ? R.drawable.ic_search_stop : R.drawable.ic_search_play);
        } else {
            ivPlay.setImageResource(R.drawable.ic_search_play);
        }
        if (resultEntity.getBit() == 4){
            ivPlay.setImageResource(R.drawable.ic_search_photo);
        }


        parabolaView.setListener(parabolaStateListener);
        setDowloadBtnMargin(helper, resultEntity);

        // 设置底部背景颜色
        RadiusLinearLayout radiusLinearLayout = helper.getView(R.id.ll_download);
        helper.getView(R.id.ll_download).setVisibility(View.VISIBLE);
        ImageView flag = helper.getView(R.id.iv_batch_flag);
        // Batch-selected rows use the theme's colorPrimary as the download strip background and
        // show the checked icon.
        if (resultEntity.isBatchFlag()) {
            int colorFromAttr = ColorHelper.getColorHelper().getColorFromAttr(mContext, android.R.attr.colorPrimary);
            radiusLinearLayout.setBackgroudColor(colorFromAttr);
            flag.setImageResource(R.drawable.ic_choice_on);
            radiusLinearLayout.setBackgroudColor(colorFromAttr);
        } else {
            radiusLinearLayout.setBackgroudColor(mContext.getResources().getColor(NPFog.d(2125748024)));
            flag.setImageResource(R.drawable.ic_choice_off);
        }
    }

    /**
     * 设置下载按钮的左边距
     */
    private void setDowloadBtnMargin(BaseViewHolder helper, SearchResultEntity resultEntity) {
        // The cast requires tv_download's parent layout to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.getView(R.id.tv_download).getLayoutParams();
        if (resultEntity.isSpecialSearch()) { // 特殊搜索
            // getDimension returns pixels as a float, and the cast truncates any fraction.
            layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        } else {
            layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.item_search_left);
        }
        helper.getView(R.id.tv_download).setLayoutParams(layoutParams);
    }


    /**
     * 绘制广告条
     */
    private void convertBanner(BaseViewHolder helper, BaseMultiEntity item) {
        if (!(item instanceof BannerEntity)) {
            return;
        }
        helper.addOnClickListener(R.id.fl_banner);
        // The list must hold at least one broadcast, since get(0) throws on an empty list; the
        // first entry's click type decides between the image carousel and a Unity ad.
        List<BroadcastEntity> list = ((BannerEntity) item).getBroadcasts();
        BroadcastEntity broadcastEntity = list.get(0);
        if (broadcastEntity != null) {
            if (!BehaviorBean.isUnity(broadcastEntity.getBehavior().getClickType())) {
                final Banner banner = helper.getView(R.id.banner);
                banner.setVisibility(View.VISIBLE);
                helper.getView(R.id.fl_banner).setVisibility(View.VISIBLE);
                ImageAdapter adapter = new ImageAdapter(list);
                adapter.adjust(true);
                banner.setAdapter(adapter)
                        .setIndicator(new CircleIndicator(mContext))
                        .setOnBannerListener(bannerListener);
                // The carousel advances every 5000 ms; its dots are 5dp wide with 6dp spacing, and
                // the indicator gets an 8dp right margin.
                banner.setLoopTime(5000);
                banner.setIndicatorWidth(PixelUtils.dp2px(mContext, 5), PixelUtils.dp2px(mContext, 5));
                banner.setIndicatorSpace(PixelUtils.dp2px(mContext, 6));
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getIndicator().getIndicatorView().getLayoutParams();
                layoutParams.rightMargin = PixelUtils.dp2px(mContext, 8);
                banner.getIndicator().getIndicatorView().setLayoutParams(layoutParams);
            } else {
                final RelativeLayout parent = helper.getView(R.id.rl_banner_parent);
                // A Unity banner is built only when the container is empty, so rebinding the row
                // neither creates nor loads a second ad.
                if (parent.getChildCount() == 0) {
                    final BannerView unityBanner = new BannerView((Activity) mContext, "banner_search_result",
                            new UnityBannerSize(PixelUtils.getScreenWidth((Activity) mContext), (int) mContext.getResources().getDimension(R.dimen.unity_banner_height)));
                    unityBanner.load();


                    unityBanner.setListener(new BannerView.IListener() {
                        @Override
                        public void onBannerLoaded(BannerView bannerAdView) {

                        }

                        @Override
                        public void onBannerClick(BannerView bannerAdView) {
                            DataTrace.formatDataTrace("ad_banner_%s_click", "search_result",null);
                        }

                        @Override
                        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                            // A failed load hides the whole banner container, so no empty space is
                            // left in the list.
                            parent.setVisibility(View.GONE);
                        }

                        @Override
                        public void onBannerLeftApplication(BannerView bannerView) {

                        }
                    });


                    parent.removeAllViews();
                    parent.addView(unityBanner);
                }
            }
        }
        // The margins apply to the whole row: 12dp below and none above, whichever banner path
        // ran.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
        layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_12);
        layoutParams.topMargin = 0;
        helper.getConvertView().setLayoutParams(layoutParams);
    }

    /**
     * 获取界面位置
     */
    public int getIndex(int type) {
        // Returns the position of the first entry of that type, or -1 when no entry has it.
        for (BaseMultiEntity baseMultiEntity : mData) {
            if (baseMultiEntity.getItemType() == type) {
                return mData.indexOf(baseMultiEntity);
            }
        }

        return -1;
    }

    public LoadingView getLoadingView() {
        return mLoading;
    }

    public int getParseId() {
        return parseId;
    }

    /**
     * Returns 0 when no video row has been bound yet.
     */
    public int getVideoCurrentPosition() {
        return mVideoView != null ? mVideoView.getPlayer().getCurrentPosition() : 0;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    /**
     * Resets the play state without touching the selected flags or videoIndex.
     */
    public void initPlayer() {
        showVideo = false;
        stopVideo();
    }

    public boolean isVideoShow() {
        return showVideo;
    }

    /**
     * Resumes the web view and its timers before loading; a string that StringUtil.isUrl rejects
     * is rendered as HTML markup.
     */
    public void loadUrl(LinkWebviewLayout webview, String params) {
        if (webview != null) {
            webview.resume();
            webview.resumeTimers();
            if (TextUtils.isEmpty(params)) {
                webview.loadUrl(params);
            } else {
                if (!StringUtil.isUrl(params)) {
                    webview.loadHtml(params);
                } else {
                    webview.loadUrl(params);
                }
            }
        }
    }

    /**
     * When destroy is true the player is released; otherwise it is only paused, and only if it is
     * currently playing.
     */
    public void loadUrl(VideoView webview, boolean destroy) {
        if (webview != null) {
            if (destroy) {
                webview.getPlayer().release();
            } else {
                if (webview.getPlayer().isPlaying()) {
                    webview.getPlayer().pause();
                }
            }
        }
    }

    /**
     * Back is offered to the player when one exists; false tells the caller to handle it.
     */
    public boolean onBackPressed() {
        if (mVideoView != null) {
            return mVideoView.getPlayer().onBackPressed();
        }
        return false;
    }

    public void playOrStopVideo(SearchResultEntity resultEntity, int index, VideoView videoView) {
        if (!showVideo) {
            resultEntity.setSelected(true);
            showVideo = true;
            // The row is moved only when videoIndex points at an existing type-4 entry; otherwise
            // only the selection and showVideo change.
            if (videoIndex != -1 && mData.get(videoIndex) != null && mData.get(videoIndex).getItemType() == 4) {
                mData.remove(videoIndex);

                L.e("删除的下标",videoIndex+"");
                // Trace: with the video at 5 and a tap at 2, removal leaves 2 in place, index
                // becomes 3 and the video sits right after it; with a tap at 7, removal shifts the
                // row to 6, index stays 7, and again the video follows it.
                if(index<=videoIndex){
                    index=index+1;
                }


                mData.add(index, new BaseMultiEntity(4));
                L.e("添加的下标",index+"");

                // Found by searching mData for the type-4 entry instead of reusing the computed
                // index.
                videoIndex = getIndex(4);

                L.e("现在的下标",videoIndex+"");

                notifyDataSetChanged();

                // The player stays hidden behind the loading view until setVideoInfo swaps them
                // back; the parse request is sent only after init.
                mVideoView.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mLoading.showLoading();
                mVideoView.init(mContext);

                if (parseListener != null) {
                    parseListener.onParse(resultEntity);
                }

                DataTrace.dataTrace(mContext, "search_result_video_play",null);
            }

        } else {
            // The stop branch clears this row's selection and parseId as well as halting the
            // player.
            resultEntity.setSelected(false);
            showVideo = false;
            parseId = -1;
            stopVideo();
        }
    }

    public void playVideo(boolean playVideo) {
        showVideo = playVideo;
    }

    /**
     * Decrementing i after a removal re-checks the element that shifted into slot i: removing type
     * 3 from [2,3,3,4] removes at 1 twice, then reaches 4. The adapter is not notified.
     */
    public void removeAllType(int type) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == type) {
                mData.remove(i);
                i--;
            }
        }
    }

    /**
     * The rebind swaps the footer's button and spinner through convertSearchMoreItem.
     */
    public void searchMore(boolean isMore) {
        this.searchMore = isMore;
        this.notifyDataSetChanged();
    }

    /**
     * Starts playback first; a value of 0 or less keeps the current position, and a positive value
     * is passed to the controller's seekTo.
     */
    public void seekTo(final int value) {
        startVideo();
        if (value > 0) {
            customMediaController.seekTo(value);
        }
    }

    /**
     * Only result entries carry a batch flag, so other row types are skipped.
     */
    public void setAllBatchSelect(boolean isSelected) {
        for (BaseMultiEntity baseMultiEntity : mData) {
            if (baseMultiEntity instanceof SearchResultEntity) {
                ((SearchResultEntity) baseMultiEntity).setBatchFlag(isSelected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Applies to every row type, then refreshes the whole list.
     */
    public void setAllSelect(boolean isSelected) {
        for (BaseMultiEntity baseMultiEntity : mData) {
            baseMultiEntity.setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setLoadingListener(LoadingView.LoadingViewListener loadingViewListener) {
        this.loadingViewListener = loadingViewListener;
    }

    private parabolaCallback parabolaCallback;

    public void setParabolaCallback(parabolaCallback parabolaCallback) {
        this.parabolaCallback = parabolaCallback;
    }

    public void setParseId(int parseId) {
        this.parseId = parseId;
    }

    public void setParseListener(ParseListener listener) {
        this.parseListener = listener;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    /**
     * The video row must already have been bound; otherwise the call does nothing.
     */
    public void setVideoInfo(String videoPath, String title, String picUrl, final boolean isMusic) {
        if (mVideoView != null) {
            mLoading.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            stopVideo();
            mCurrentIsMusic = isMusic;
            // The controller listener is registered only once, and its retry handler reads
            // mCurrentIsMusic so it follows the latest call.
            if (customMediaController.getControllerListener() == null) {
                customMediaController.setControllerListener(new AbstractCustomMediaController.controllerListener() {
                    @Override
                    public void onVideoFullScreen() {

                    }

                    @Override
                    public void onVideoClose() {

                    }

                    @Override
                    public void onVideoRetry() {
                        // Retry rebuilds the controller binding, restores music mode and the
                        // background color, then restarts the player.
                        customMediaController.hideRetry();
                        mVideoView.initMediaController(customMediaController);
                        customMediaController.setMusic(mCurrentIsMusic);
                        mVideoView.getVideoInfo().setBgColor(mContext.getResources().getColor(NPFog.d(2125748119)));
                        mVideoView.getPlayer().start();
                    }
                });
            }
            // The controller is attached again before the new path is set, and is hidden before
            // playback starts.
            mVideoView.initMediaController(customMediaController);
            mVideoView.setVideoPath(videoPath);
            mVideoView.getVideoInfo().setTitle(title);

            customMediaController.hideController();
            customMediaController.setMusic(isMusic);
            mVideoView.getPlayer().start();
        }
    }

    public void startVideo() {
        // Playback starts only after a source URI has been set.
        if (mVideoView != null && !TextUtils.isEmpty(mVideoView.getUri())) {
            mVideoView.getPlayer().start();
        }
    }

    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.getPlayer().stop();
        }
    }

    /**
     * Receives the clicked view, the row's parabola view and the adapter position at the moment of
     * the click.
     */
    public interface parabolaCallback {
        void onParabola(View view, ParabolaView parabolaView, int postion);
    }

    /**
     * Called with the tapped entity after the video row has been placed and the loading view
     * shown.
     */
    public interface ParseListener {
        void onParse(final SearchResultEntity resultEntity);
    }
}
