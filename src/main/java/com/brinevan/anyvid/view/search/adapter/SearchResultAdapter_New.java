/*
 * Binds a mixed search-result list for a RecyclerView with four row layouts: result rows, a
 * load-more row, a single inline player row and an ad banner row, chosen in convert by view type.
 * The first bound player row hands its VideoView, media controller and loading view to fields that
 * later calls reuse. The flags showVideo and searchMore and the last tapped URL decide how rows
 * redraw on each notifyDataSetChanged. A play tap runs playOrStopVideo, which moves the player row
 * under the tapped item, shows the spinner and passes the entity to the ParseListener. The caller
 * then supplies the stream through setVideoInfo, which swaps the spinner for the video and starts
 * it.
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

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.hint.SearchResultParseView;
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.DoubleClickUtils;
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

import app.decode.NPFog;

import tcking.github.com.giraffeplayer2.VideoView;

public class SearchResultAdapter_New extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> {

    /**
     * These constants are computed through NPFog.d at class load; the constructor and convert
     * register and switch on the literal types 1 to 4.
     */
    public static final int TYPE_SEARCHRESULT_RESULT_ITEM = NPFog.d(28465129);
    public static final int TYPE_SEARCHRESULT_MORE = NPFog.d(28465130);
    public static final int TYPE_SEARCHRESULT_VIDEO_ITEM = NPFog.d(28465131);
    public static final int TYPE_SEARCHRESULT_BANNER = NPFog.d(28465132);
    private Context mContext;
    private LoadingView.LoadingViewListener loadingViewListener;
    private parabolaCallback parabolaCallback;
    /**
     * showVideo is true while the inline player should be shown: it sets the player row's
     * visibility and the pause or play icon of the selected result. searchMore is true while a
     * load-more is running and swaps the button for the spinner.
     */
    private boolean showVideo, searchMore;
    private boolean batch;
    /**
     * URL of the result whose play icon was last tapped, compared on the next tap to tell a toggle
     * of the same video from a switch to another one.
     */
    private String mCurrentUrl;

    /**
     * Music flag of the latest setVideoInfo call, held in a field because the retry listener is
     * created only once and cannot capture later arguments.
     */
    private boolean mCurrentIsMusic;
    private OnSearchAdItemClickListener mOnSearchAdItemClickListener;
    private OnBannerListener mBannerListener;

    public interface OnSearchAdItemClickListener {
        void onSearchAdItemClick(BannerEntity ad);
    }

    public void setOnSearchAdItemClickListener(OnSearchAdItemClickListener listener) {
        this.mOnSearchAdItemClickListener = listener;
    }

    public interface parabolaCallback {
        void onParabola(View v, ParabolaView parabolaView, int position, BaseMultiEntity item);
    }

    /**
     * Reset to -1 when playback stops in playOrStopVideo; otherwise only set and read through the
     * public accessors.
     */
    private int parseId = -1;

    /**
     * Adapter index of the player row, -1 while unknown. playOrStopVideo neither moves the row nor
     * starts loading while this is -1 or points at an entry that is not type 3, so callers must
     * set it with setVideoIndex once that row is in the list.
     */
    private int videoIndex = -1;

    /**
     * The context comes from the RecyclerView and is later cast to Activity for the player and the
     * Unity banner, so the list must be hosted directly in an Activity context.
     */
    public SearchResultAdapter_New(RecyclerView recyclerView, List<BaseMultiEntity> data, ParabolaView.ParabolaStateListener parabolaStateListener, OnBannerListener listener) {
        super(data);
        addItemType(1, R.layout.item_search_result);
        addItemType(2, R.layout.item_search_results_more);
        addItemType(3, R.layout.item_search_video);
        addItemType(4, R.layout.item_search_result_banner);
        mContext = recyclerView.getContext();
        this.parabolaStateListener = parabolaStateListener;
        this.mBannerListener = listener;
    }

    /**
     * Stops playback and hides the player and spinner directly, because rebinding the player row
     * only toggles its web container; the rebind then turns the selected row's icon back to play.
     */
    public void intentBatchStopPlayer() {
        showVideo = false;
        stopVideo();
        if (mVideoView != null) {
            mVideoView.setVisibility(View.GONE);
        }
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    private ParabolaView.ParabolaStateListener parabolaStateListener;

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        // Types other than 1 to 4 bind nothing.
        int type = helper.getItemViewType();
        switch (type) {
            case 1:
                convertSearchResultItem(helper, item);
                break;
            case 2:
                convertSearchMoreItem(helper, item);
                break;
            case 3:
                convertVideoItem(helper, item);
                break;
            case 4:
                convertBannerViewItem(helper, item);
                break;
        }
    }

    /**
     * The first broadcast's click type picks the branch: an image carousel over all broadcasts, or
     * a single Unity banner view. The list must hold at least one broadcast for get(0).
     */
    private void convertBannerViewItem(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof BannerEntity) {
            helper.addOnClickListener(R.id.iv_offical);
            BannerEntity bannerEntity = (BannerEntity) item;
            List<BroadcastEntity> broadcasts = bannerEntity.getBroadcasts();
            BroadcastEntity broadcastEntity = broadcasts.get(0);
            if (broadcastEntity != null) {
                String clickType = broadcastEntity.getBehavior().getClickType();
                if (!BehaviorBean.isUnity(clickType)) {
                    Banner banner = helper.getView(R.id.banner);
                    banner.setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_offical).setVisibility(View.VISIBLE);
                    ImageAdapter adapter = new ImageAdapter(broadcasts);
                    adapter.adjust(true);
                    // A click on any carousel page reports the whole BannerEntity, not the page's
                    // broadcast or its position.
                    banner.setAdapter(adapter).setIndicator(new CircleIndicator(mContext)).setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            if (mOnSearchAdItemClickListener != null) {
                                mOnSearchAdItemClickListener.onSearchAdItemClick(bannerEntity);
                            }
                        }
                    });
                    // Pages advance every 3000 ms; the dots are 5dp wide with 6dp between them,
                    // and the indicator view gets an 8dp right margin.
                    banner.setLoopTime(3000);
                    banner.setIndicatorWidth(PixelUtils.dp2px(mContext, 5), PixelUtils.dp2px(mContext, 5));
                    banner.setIndicatorSpace(PixelUtils.dp2px(mContext, 6));
                    // The cast needs the indicator view's parent to give it margin layout params.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getIndicator().getIndicatorView().getLayoutParams();
                    layoutParams.rightMargin = PixelUtils.dp2px(mContext, 8);
                    banner.getIndicator().getIndicatorView().setLayoutParams(layoutParams);
                } else {
                    RelativeLayout bannerParent = helper.getView(R.id.banner_parent);
                    // The Unity banner is created and loaded only while the container is empty, so
                    // rebinding the same holder keeps the already loaded banner instead of loading
                    // a new one.
                    if (bannerParent.getChildCount() == 0) {
                        BannerView bannerView = new BannerView((Activity) mContext, "banner_home", new UnityBannerSize(PixelUtils.getScreenWidth((Activity) mContext), (int) mContext.getResources().getDimension(R.dimen.unity_ad_banner_home_height)));
                        bannerView.load();
                        bannerView.setListener(new BannerView.IListener() {
                            @Override
                            public void onBannerLoaded(BannerView bannerView) {
                            }

                            @Override
                            public void onBannerClick(BannerView bannerView) {
                                DataTrace.formatDataTrace("ad_banner_%s_click", "home", null);
                            }

                            @Override
                            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                                // A failed load hides the whole container rather than leaving an
                                // empty gap.
                                bannerParent.setVisibility(View.GONE);
                            }

                            @Override
                            public void onBannerLeftApplication(BannerView bannerView) {
                            }
                        });
                        bannerParent.removeAllViews();
                        bannerParent.addView(bannerView);
                    }
                }
            }
            // Runs for both branches and also when the first broadcast is null: the row gets a
            // 10dp bottom margin and no top margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            layoutParams.bottomMargin = PixelUtils.dp2px(mContext, 10);
            layoutParams.topMargin = 0;
            helper.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * On the first bind the player, controller and spinner views of this holder are stored in
     * fields; later binds only toggle the web container, so the fields keep pointing at the views
     * of whichever holder bound first.
     */
    private void convertVideoItem(BaseViewHolder helper, BaseMultiEntity item) {
        if (mVideoView == null) {
            customMediaController = new SearchResultMediaController(mContext);
            mVideoView = helper.getView(R.id.video_view);
            mVideoView.setActivity((Activity) mContext);
            mVideoView.initMediaController(customMediaController);
            mVideoView.getVideoInfo().setBgColor(mContext.getResources().getColor(NPFog.d(2125748119)));
        }
        if (mLoading == null) {
            mLoading = helper.getView(R.id.loading_view);
            mLoading.setProgressBarColor(Color.WHITE);
            // The listener is attached only when the spinner is first captured, so
            // setLoadingListener has to be called before the player row first binds.
            if (loadingViewListener != null) {
                mLoading.setListener(loadingViewListener);
            }
        }
        if (ll_web == null) {
            ll_web = helper.getView(R.id.ll_web);
        }
        ll_web.setVisibility(showVideo ? View.VISIBLE : View.GONE);
    }

    private LinearLayout ll_web;

    /**
     * While searchMore is true the button is hidden and the spinner shown; INVISIBLE rather than
     * GONE keeps the row height steady between the two states.
     */
    private void convertSearchMoreItem(BaseViewHolder helper, BaseMultiEntity item) {
        helper.addOnClickListener(R.id.fl_btn_more);
        helper.getView(R.id.fl_btn_more).setVisibility(searchMore ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.fl_btn_loading).setVisibility(searchMore ? View.VISIBLE : View.INVISIBLE);
    }

    private SearchResultMediaController customMediaController;

    private VideoView mVideoView;
    private SearchResultParseView mLoading;

    private void convertSearchResultItem(BaseViewHolder helper, BaseMultiEntity item) {
        if (item instanceof SearchResultEntity) {
            SearchResultEntity result = (SearchResultEntity) item;
            helper.addOnClickListener(R.id.tv_quality_type);
            helper.addOnClickListener(R.id.tv_m3u8);
            helper.addOnClickListener(R.id.iv_play);
            helper.addOnClickListener(R.id.tv_title);
            helper.addOnClickListener(R.id.iv_pic);
            helper.addOnClickListener(2131296713);
            helper.addOnClickListener(R.id.tv_youtube);
            helper.addOnClickListener(R.id.iv_cast);
            int bit = result.getBit();
            // A bit value of 4 shows the cast icon and hides the other view; such rows also get
            // the cover icon and open a cover preview instead of the inline player.
            if (bit == 4) {
                helper.setVisible(R.id.iv_cast, true);
                helper.setVisible(2131297050, false);
            } else {
                helper.setVisible(R.id.iv_cast, false);
                helper.setVisible(2131297050, true);
            }

            // Without a p or P in the default quality the label is an audio one: "320k" and "192k"
            // map directly and anything else, empty included, gives "MP3-128k", so "4k" shows
            // "MP3-128k". Otherwise the value is lowercased and matched, so "1080P" shows
            // "MP4-1080p" while an unlisted value like "144p" falls to "MP4-240p"; the "MP4-best"
            // text set first is always replaced by the switch.
            String quality = LinkApplication.getApplication().getDefaultQuality();
            if (TextUtils.isEmpty(quality) || (!quality.contains("p") && !quality.contains("P"))) {
                switch (TextUtils.isEmpty(quality) ? "" : quality.toLowerCase()) {
                    case "320k":
                        helper.setText(R.id.tv_quality_type, "MP3-320k");
                        break;
                    case "192k":
                        helper.setText(R.id.tv_quality_type, "MP3-192k");
                        break;
                    default:
                        helper.setText(R.id.tv_quality_type, "MP3-128k");
                        break;
                }
            } else {
                helper.setText(R.id.tv_quality_type, "MP4-best");
                switch (quality.toLowerCase()) {
                    case "2160p":
                        helper.setText(R.id.tv_quality_type, "MP4-2160p");
                        break;
                    case "1440p":
                        helper.setText(R.id.tv_quality_type, "MP4-1440p");
                        break;
                    case "1080p":
                        helper.setText(R.id.tv_quality_type, "MP4-1080p");
                        break;
                    case "720p":
                        helper.setText(R.id.tv_quality_type, "MP4-720p");
                        break;
                    case "480p":
                        helper.setText(R.id.tv_quality_type, "MP4-480p");
                        break;
                    case "360p":
                        helper.setText(R.id.tv_quality_type, "MP4-360p");
                        break;
                    default:
                        helper.setText(R.id.tv_quality_type, "MP4-240p");
                        break;
                }
            }

            RoundedImageView ivPic = helper.getView(R.id.iv_pic);
            PicassoUtils.loadImage(mContext, result.getThumbnail(), ivPic, 2131100014, 2131100014);
            ImageView iv_select = helper.getView(R.id.iv_select);
            // Pause shows only on the selected row while showVideo is true; a bit value of 4
            // overrides either icon with the cover icon.
            if (result.isSelected()) {
                iv_select.setImageResource(showVideo ? R.drawable.ic_pause : R.drawable.ic_play);
            } else {
                iv_select.setImageResource(R.drawable.ic_play);
            }
            if (result.getBit() == 4) {
                iv_select.setImageResource(R.drawable.ic_play_cover);
            }
            helper.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (result.getBit() == 4) {
                        IntentHelper.toCoverPreview(mContext, result.getUrl(), result.getThumbnail(), -1);
                    } else {
                        // Every entity is deselected first, then playOrStopVideo marks this one.
                        // On the first tap mCurrentUrl is empty and takes this URL, so that tap
                        // counts as the same video and toggles on the current showVideo.
                        setAllSelect(false);
                        if (TextUtils.isEmpty(mCurrentUrl)) {
                            mCurrentUrl = result.getUrl();
                        }
                        if (mCurrentUrl.equals(result.getUrl())) {
                            playOrStopVideo(result, helper.getLayoutPosition(), mVideoView);
                        } else {
                            // For a different URL showVideo is forced false, so playOrStopVideo
                            // always takes its start branch and moves the player here instead of
                            // stopping the old video.
                            showVideo = false;
                            playOrStopVideo(result, helper.getLayoutPosition(), mVideoView);
                            mCurrentUrl = result.getUrl();
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            helper.getView(R.id.tv_quality_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ParabolaView parabolaView = helper.getView(R.id.parabola);
                    // Taps rejected by isFastClick_800 are dropped before reaching the callback.
                    if (DoubleClickUtils.isFastClick_800())
                        return;
                    if (parabolaCallback != null) {
                        parabolaCallback.onParabola(v, parabolaView, helper.getAdapterPosition(), item);

                    }
                }
            });

            helper.setText(R.id.tv_title, result.getTitle());
            // Subtitle example: view count "12K" and date "2 days ago" give "12K views . 2 days
            // ago"; only a count gives "12K views", only a date gives the date alone, and neither
            // leaves it empty.
            String views = "";
            if (!TextUtils.isEmpty(result.getViewCount())) {
                views = result.getViewCount() + " views";
            }

            if (!TextUtils.isEmpty(result.getPublishedAt())) {
                views = views + (!TextUtils.isEmpty(result.getViewCount()) ? " . " + result.getPublishedAt() : result.getPublishedAt());
            }
            helper.setText(R.id.tv_webName, views);
            // The duration badge is hidden when the duration is empty.
            if (TextUtils.isEmpty(result.getDuration())) {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, result.getDuration());
            }
            View view_youtube = helper.getView(R.id.tv_youtube);
            StringUtil.isYoutube(result.getUrl());
            // The YouTube label is hidden on every row.
            view_youtube.setVisibility(View.GONE);

        }
    }

    /**
     * Sets the flag and rebinds so the load-more row swaps button and spinner.
     */
    public void searchMore(boolean searchMore) {
        this.searchMore = searchMore;
        notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingView.LoadingViewListener listener) {
        this.loadingViewListener = listener;
    }

    /**
     * Scans mData in order and returns the index of the first entity with the given type, or -1
     * when none has it.
     */
    public int getIndex(int type) {
        for (BaseMultiEntity baseMultiEntity : mData) {
            if (baseMultiEntity.getItemType() == type) {
                return mData.indexOf(baseMultiEntity);
            }
        }
        return -1;
    }

    /**
     * Only sets the flag; rows reflect it on the next rebind.
     */
    public void playVideo(boolean playVideo) {
        showVideo = playVideo;
    }

    public LoadingView getLoadingView() {
        return mLoading;
    }

    /**
     * Unlike intentBatchStopPlayer this leaves the player and spinner visibility as they are and
     * does not rebind.
     */
    public void initPlayer() {
        showVideo = false;
        stopVideo();
    }

    public void setParabolaCallback(parabolaCallback parabolaCallback) {
        this.parabolaCallback = parabolaCallback;
    }

    private ParseListener parseListener;

    public interface ParseListener {
        void onParse(SearchResultEntity result);
    }

    public void setParseListener(ParseListener parseListener) {
        this.parseListener = parseListener;
    }


    /**
     * With a video showing, this deselects the result, stops playback and resets parseId.
     * Otherwise it marks the result selected and sets showVideo before the videoIndex check, so an
     * early return leaves both set without starting a parse.
     */
    public void playOrStopVideo(SearchResultEntity result, int position, VideoView videoView) {
        if (showVideo) {
            result.setSelected(false);
            showVideo = false;
            parseId = -1;
            stopVideo();
        } else {
            result.setSelected(true);
            showVideo = true;

            if (videoIndex == -1 || mData.get(videoIndex) == null || this.mData.get(videoIndex).getItemType() != 3) {
                return;
            }
            // Removing the player row shifts later entries left by one. With videoIndex 2 and a
            // tap at position 5, the tapped item moves to 4 and the player goes back in at 5,
            // right after it; with videoIndex 6 and a tap at 3, nothing before it moves and the
            // player goes in at 4.
            this.mData.remove(videoIndex);
            L.e("删除的下标", videoIndex + "");
            if (position > videoIndex) {
                this.mData.add(position, new BaseMultiEntity(3));
                L.e("添加的下标", position + "");
            } else {
                this.mData.add(position + 1, new BaseMultiEntity(3));
                L.e("添加的下标", position + 1 + "");
            }
            // The new index is found by scanning for the first type-3 entity, not computed from
            // the insert position.
            videoIndex = getIndex(3);
            L.e("现在的下标", videoIndex + "");
            notifyDataSetChanged();

            // The spinner stands in for the video until setVideoInfo supplies the stream.
            mVideoView.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoading.showLoading();

            mVideoView.init(mContext);

            // The listener receives the tapped entity, and setVideoInfo then carries the resolved
            // stream into the player.
            if (parseListener != null) {
                parseListener.onParse(result);
            }

            DataTrace.dataTrace(mContext, "search_result_video_play", null);
        }
    }

    private int showTimes = 0;

    /**
     * Callers set this after placing the player row; playOrStopVideo keeps it current when it
     * moves the row.
     */
    public void setVideoIndex(int index) {
        this.videoIndex = index;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public VideoView getmVideoView() {
        return mVideoView;
    }

    /**
     * Ignored until the player row has bound. Swaps the spinner for the video and stops any
     * earlier stream before loading the new path. The retry listener is installed only once and
     * reapplies the music flag of the latest call.
     */
    public void setVideoInfo(String videoUrl, String title, String pic, boolean music) {
        if (mVideoView != null) {
            mLoading.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);

            // The earlier stream is stopped before the controller is rebound and the new path is
            // set.
            stopVideo();
            mCurrentIsMusic = music;
            if (customMediaController.getControllerListener() == null) {
                customMediaController.setControllerListener(new AbstractCustomMediaController.controllerListener() {
                    @Override
                    public void onVideoRetry() {
                        customMediaController.hideRetry();
                        mVideoView.initMediaController(customMediaController);
                        customMediaController.setMusic(mCurrentIsMusic);
                        mVideoView.getVideoInfo().setBgColor(mContext.getResources().getColor(NPFog.d(2125748119)));
                        mVideoView.getPlayer().start();
                    }

                    @Override
                    public void onVideoFullScreen() {

                    }

                    @Override
                    public void onVideoClose() {

                    }
                });
            }
            // Each call rebinds the controller and sets path and title before start; the music
            // flag is applied to the controller before playback begins.
            mVideoView.initMediaController(customMediaController);
            mVideoView.setVideoPath(videoUrl);
            mVideoView.getVideoInfo().setTitle(title);

            customMediaController.hideController();
            customMediaController.setMusic(music);
            mVideoView.getPlayer().start();
        }
    }

    /**
     * Does nothing until a URI has been set, so calling it before setVideoInfo has no effect.
     */
    public void startVideo() {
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
     * Resumes playback first; only a positive time is passed to the controller, so 0 or less just
     * resumes.
     */
    public void seekTo(int time) {
        startVideo();
        if (time > 0) {
            customMediaController.seekTo(time);
        }
    }

    /**
     * Returns 0 while no player row has bound.
     */
    public int getVideoCurrentPosition() {
        if (mVideoView != null) {
            return mVideoView.getPlayer().getCurrentPosition();
        } else {
            return 0;
        }
    }

    public boolean isVideoShow() {
        return showVideo;
    }

    public void setParseId(int id) {
        this.parseId = id;
    }

    public int getParseId() {
        return parseId;
    }

    /**
     * Sets the flag on every entity, banner and load-more rows included, and rebinds the whole
     * list.
     */
    public void setAllSelect(boolean selected) {
        for (BaseMultiEntity baseMultiEntity : mData) {
            baseMultiEntity.setSelected(selected);
        }
        notifyDataSetChanged();
    }


}
