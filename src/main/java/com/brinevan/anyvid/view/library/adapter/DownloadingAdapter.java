/*
 * Drives a RecyclerView library list with two sections: active downloads on top and finished
 * downloads below, plus an optional banner row. The flat mData list holds the header, item and
 * footer entities of the downloads section, followed by the downloaded header and its items.
 * mDownloads and mDownloaded mirror the two item sections, and the add and delete helpers keep
 * them in step with mData. Download, library, playlist and player callbacks change item state and
 * these lists, then ask the host through NotifyUpdateListener to refresh either the whole list or
 * one row with payload 7 or 8. onBindViewHolder picks a convert method for each view type and then
 * sets the row's bottom margin.
 */
package com.brinevan.anyvid.view.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.business.SpeedUp;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.SwitchLayout;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.download.OnDownloadDataOperateListener;
import com.brinevan.anyvid.download.OnFileDownloadListener;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.FooterEntity;
import com.brinevan.anyvid.entity.HeaderEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.DrawableHelper;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.media.MediaUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.decode.NPFog;

/**
 * Acts both as the adapter and as the listener for library, playlist, player and download events,
 * so one instance rewrites its own lists from all of those callbacks. A download row's mData
 * position is derived as its index in mDownloads plus one. That holds only while the downloads
 * header sits at mData row 0 and mDownloads has the same order as the rows below it.
 */
public class DownloadingAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> implements DataBaseManager.LibraryListener, DataBaseManager.PlaylistListener,
        PlayerServicePlus.PlayMusicChangeListener, OnFileDownloadListener, OnDownloadDataOperateListener {

    /**
     * Used for resources, preferences and database access. convertBannerViewItem casts it to
     * Activity, so binding a banner row requires an Activity context.
     */
    private Context mContext;
    private NotifyUpdateListener notifyUpdateListener;
    /**
     * File id of the item shown as now playing, matched against LibraryFileItem.getId(); -1 means
     * no item is highlighted. It is set by initCache from saved preferences, by playMusic and by
     * the player change callback.
     */
    private int mCurrentFileId = -1;
    private boolean music_init = false;
    /**
     * Injected through setPlayerService. onRemovePlaylistItem, onMultiPlaylist, onNewPlaylistItem
     * and clearAllPlaylist dereference it without a null check, so it must be set before those
     * callbacks can arrive.
     */
    private PlayerServicePlus playerService;
    /**
     * When true, rows show selection boxes and hide their per-row action buttons. The change takes
     * effect on the next bind.
     */
    private boolean batchSelectMode;
    /**
     * Starts true. Each addDownloads call sets it to false through pauseAll(false), and isPauseAll
     * reads it.
     */
    private boolean pauseAll = true;
    /**
     * Restored by initCache from the JSON stored under the CURRENT_PLAY preference.
     */
    private MusicContent.MusicItem musicItem;
    /**
     * True when at most four downloads exist. In that case the downloading row flagged as last
     * gets an extra bottom margin on a full bind.
     */
    private boolean mLessThen4 = false;
    private int downloadsCount = 0;
    /**
     * Newest first, because addDownloads inserts at index 0. The item at index i is shown at mData
     * row i + 1, just below the downloads header.
     */
    private List<LibraryFileItem> mDownloads = new ArrayList<>();
    /**
     * New entries are appended at the end of this list, while addItemBelowDownloadedHeader inserts
     * the matching row directly under the downloaded header in mData.
     */
    private List<LibraryFileItem> mDownloaded = new ArrayList<>();
    /**
     * Durations read in the background by convertDownloadedItem, keyed by absolute file path. Each
     * path is read at most once while the adapter lives, and rebinding reuses the value.
     */
    private final Map<String, Long> mDurationCache = new HashMap<>();
    private boolean downloaded;

    public static final int TYPE_DOWNLOADS_HEADER = NPFog.d(28465129);
    public static final int TYPE_DOWNLOADS_ITEM = NPFog.d(28465130);
    public static final int TYPE_DOWNLOADS_FOOTER = NPFog.d(28465131);
    public static final int TYPE_DOWNLOADED_HEADER = NPFog.d(28465132);
    public static final int TYPE_DOWNLOADED_ITEM = NPFog.d(28465133);
    public static final int TYPE_EMPTY = NPFog.d(28465134);
    public static final int TYPE_DOWNLOADED_BANNER = NPFog.d(28465123);
    public static final int NOTIFY_CHECKED = NPFog.d(28465122);

    public static final int NOTIFY_DOWNLOAD_PROGRESS = NPFog.d(28465120);

    public static final int NOTIFY_PAUSE_START = NPFog.d(28465121);

    public static final int NOTIFY_PROGRESS = NPFog.d(28465135);

    /**
     * False folds the downloads section to four visible rows through getItemViewType. It is
     * toggled by setExpand.
     */
    private boolean expand;

    /**
     * Host callbacks for every refresh. Apart from setExpand, the adapter calls no RecyclerView
     * notify method itself, so the host must carry out the refresh that each callback asks for.
     */
    public static interface NotifyUpdateListener {
        void onPlaylistItemsRemove(List itemList);

        /**
         * position is an mData row. type is the payload read at bind time: 8 redraws the full
         * download state and 7 updates only conversion progress.
         */
        void onNotifyItemChange(int position, int type);

        /**
         * Used only by onConverting, with payload 7, for frequent conversion progress updates.
         */
        void onNotifyItemChangeDelay(int position, int type);

        void onNotifyDataSetChange();

        void onNotifyDownloads(int type);

        void onTop();

        /**
         * Receives the database id of a live-stream item just before deleteDownloadingItem removes
         * it from mDownloads.
         */
        void onLiveEnd(int id);
    }


    /**
     * Maps each view type number to its layout. Types 1 to 5 are the downloads header, download
     * row, footer, downloaded header and downloaded row; 6 uses the empty header layout and 11 the
     * banner. initCache then restores the now-playing id, so the first bind can already highlight
     * that file.
     */
    public DownloadingAdapter(Context context, List<BaseMultiEntity> data) {
        super(data);
        addItemType(1, R.layout.item_downloading_header);
        addItemType(2, R.layout.item_downloading);
        addItemType(3, R.layout.item_downloading_footer);
        addItemType(4, R.layout.item_downloaded_header);
        addItemType(5, R.layout.item_downloaded);
        addItemType(6, R.layout.item_search_empty_header);
        addItemType(11, R.layout.item_search_result_banner);
        mContext = context;
        initCache(mContext);
    }

    /**
     * Reads the now-playing item saved as JSON under CURRENT_PLAY. If the key is empty, the parse
     * fails or the result is another type, musicItem stays unset and mCurrentFileId keeps its
     * previous value, initially -1.
     */
    public void initCache(Context context) {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"))) {
            try {
                Object o = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"), MusicContent.MusicItem.class);
                if (o instanceof MusicContent.MusicItem) {
                    musicItem = (MusicContent.MusicItem) o;
                    mCurrentFileId = musicItem.getFileId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getCurrentFileId() {
        return mCurrentFileId;
    }

    /**
     * Returns the live list itself. Changing it from outside skips the header, footer and last-row
     * bookkeeping that addDownloads and deleteItem perform on mData.
     */
    public List<LibraryFileItem> getDownloads() {
        return mDownloads;
    }

    /**
     * Left empty because all binding, including partial payload binds, is done in the
     * onBindViewHolder override below.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
    }

    /**
     * The item comes from mData at holder.getAdapterPosition() rather than from the positions
     * argument. Headers (types 1 and 4) share convertHeaderItem, which branches again on the
     * entity's own item type. Type 6 rows, which are folded download rows or empty headers, bind
     * nothing.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions, List<Object> payloads) {
        BaseMultiEntity item = mData.get(holder.getAdapterPosition());
        switch (holder.getItemViewType()) {
            case 1:
                convertHeaderItem(holder, (HeaderEntity) item, payloads);
                break;
            case 2:
                if (item instanceof LibraryFileItem) {
                    convertDownloadsItem(holder, (LibraryFileItem) item, payloads);
                }
                break;
            case 3:
                convertFooterItem(holder);
                break;
            case 4:
                convertHeaderItem(holder, (HeaderEntity) item, payloads);
                break;
            case 5:
                if (item instanceof LibraryFileItem) {
                    convertDownloadedItem(holder, (LibraryFileItem) item);
                }
                break;
            case 6:
                break;
            case 11:
                convertBannerViewItem(holder, item);
                break;
        }

        // Runs after every view type's convert step. When getParentPosition(item) equals the last
        // index of getData(), the bottom margin is 68dp if setHome(true) was called and 18dp
        // otherwise; every other row gets 0dp. This overwrites any bottom margin the convert
        // methods set.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (getParentPosition(item) == getData().size() - 1) {
            if (home){
                layoutParams.bottomMargin = PixelUtils.dp2px(mContext, 68);
            }else {
                layoutParams.bottomMargin = PixelUtils.dp2px(mContext, 18);
            }
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.bottomMargin = PixelUtils.dp2px(mContext, 0);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills the banner container and registers the remover button click on each bind.
     */
    private void convertBannerViewItem(BaseViewHolder helper, BaseMultiEntity item) {
        RelativeLayout bannerParent = helper.getView(R.id.banner_container);
        helper.addOnClickListener(R.id.iv_ad_remover);

        // A banner view is created and loaded only while the container has no child. A recycled
        // holder that already holds a banner keeps it, so the ad is not reloaded on scroll.
        if (bannerParent.getChildCount() == 0) {
            BannerView bannerView = new BannerView((Activity) mContext, "banner_search_result", new UnityBannerSize(PixelUtils.getScreenWidth((Activity) mContext), (int) mContext.getResources().getDimension(R.dimen.search_banner_height)));
            bannerView.load();
            bannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {

                }

                @Override
                public void onBannerClick(BannerView bannerView) {
                    // Records a click trace whose event name is built from the format string and
                    // "search_result".
                    DataTrace.formatDataTrace("ad_banner_%s_click", "search_result", null);
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                    // Hides the whole container when loading fails. The banner child remains
                    // attached, so later binds skip creation and the container stays hidden.
                    bannerParent.setVisibility(View.GONE);
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {

                }
            });
            bannerParent.removeAllViews();
            bannerParent.addView(bannerView);
        }

        // Top and bottom margins come from dimension resources so the banner row is spaced apart
        // from its neighbours.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
        layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_x_30);
        layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_x_44);
        helper.getConvertView().setLayoutParams(layoutParams);
    }

    /**
     * One-shot latch. While it is true, the next bind of the downloads header copies the SpeedUp
     * state into the switch and clears the latch. setSpeedUpChange(true) re-arms it and requests a
     * refresh.
     */
    private boolean speedUpChange = true;

    /**
     * Binds either header. Type 1 is the downloads header with its speed-up switch and count
     * title; type 4 is the downloaded header with its count title and delete-all button.
     */
    private void convertHeaderItem(BaseViewHolder holder, BaseMultiEntity item, List payloads) {
        if (!(item instanceof HeaderEntity)) {
            return;
        }
        HeaderEntity headerEntity = (HeaderEntity) item;
        switch (headerEntity.getItemType()) {
            case 1:
                holder.addOnClickListener(R.id.iv_arrow_up);
                holder.addOnClickListener(R.id.iv_not_pro_logo);
                CustomTextSkinView mTvSpeedUp = holder.getView(R.id.tv_speed_up);
                SwitchLayout mSbSpeedUp = holder.getView(R.id.sb_speed_up);

                // The listener is replaced on every bind. Toggling applies the new state to all
                // downloads through SpeedUp, refreshes the label from the resulting state, posts
                // event 20026 on the event bus, and records a library_ speedup_open or
                // speedup_close trace.
                mSbSpeedUp.setListener(new SwitchLayout.OnCheckChangeListener() {
                    @Override
                    public void onChecked(boolean b) {
                        SpeedUp.getInstance().allSpeedUp(b);

                        mTvSpeedUp.setText(SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getString(R.string.speed_up) : mContext.getResources().getString(NPFog.d(2124633240)));
                        EventBusManager.sendEvent(new EventBase<Integer>(20026));
                        L.e("mSbSpeedUp", "onCheckedChanged " + SpeedUp.getInstance().isSpeedUp() + ",");
                        String trace = DataTrace.getAppendDataTrace("library_", (SpeedUp.getInstance().isSpeedUp() ? "speedup_open" : "speedup_close"));
                        DataTrace.dataTrace(mContext, trace, null);
                    }
                });

                // The speed-up label and switch are shown only to pro users. For other users both
                // are removed from layout.
                if (LinkApplication.getApplication().isPro()) {
                    mTvSpeedUp.setVisibility(View.VISIBLE);
                    mSbSpeedUp.setVisibility(View.VISIBLE);
                    // setChecked runs only while the latch is set. This keeps repeated binds from
                    // resetting the switch after the user has changed it.
                    if (speedUpChange) {
                        L.e("mSbSpeedUp", "setChecked " + SpeedUp.getInstance().isSpeedUp() + ",");
                        speedUpChange = false;
                        mSbSpeedUp.setChecked(SpeedUp.getInstance().isSpeedUp());
                    }
                    mTvSpeedUp.setText(SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getString(R.string.speed_up) : mContext.getResources().getString(NPFog.d(2124633240)));
                } else {
                    mTvSpeedUp.setVisibility(View.GONE);
                    mSbSpeedUp.setVisibility(View.GONE);
                }

                // The title text is written only on a full bind (empty payloads). It is the
                // resource string followed by a tab and the count in parentheses, for example
                // "\t(3)" when the header size is 3.
                if (payloads.isEmpty()) {
                    holder.setText(R.id.tv_header_title, mContext.getResources().getString(NPFog.d(2124633201)) + "\t(" + headerEntity.getSize() + ")");
                }

                break;
            // The downloaded header hides the pro logo but still registers its click, and its
            // title uses the same text-plus-count pattern with the header's stored size.
            case 4:
                holder.setVisible(R.id.iv_not_pro_logo, false);
                holder.addOnClickListener(R.id.iv_not_pro_logo);
                holder.addOnClickListener(R.id.iv_all_delete);

                holder.setText(R.id.tv_header_downloaded, mContext.getResources().getString(NPFog.d(2124633823)) + "\t(" + headerEntity.getSize() + ")");
                break;
        }
    }

    /**
     * Binds one active-download row. Static parts (title, duration, cover, flag, selection box,
     * live icon) are refreshed on every bind. The progress and state views depend on the payload:
     * a full redraw with none or payload 8, and a progress-only update with payload 7.
     */
    private void convertDownloadsItem(BaseViewHolder holder, LibraryFileItem item, List payloads) {
        holder.addOnClickListener(R.id.iv_delete);
        holder.addOnClickListener(R.id.iv_retry);
        holder.addOnClickListener(R.id.tv_converting);
        holder.addOnClickListener(R.id.tv_retry);
        holder.addOnClickListener(R.id.iv_thumb);

        CustomTextSkinView tvTitle = holder.getView(R.id.tv_title);
        ProgressBar progressBar = holder.getView(R.id.pb_progress);
        CustomTextSkinView tvProgress = holder.getView(R.id.tv_progress);
        CustomTextSkinView tvConverting = holder.getView(R.id.tv_converting);
        CustomTextSkinView tvSpeed = holder.getView(R.id.tv_speed);
        CustomTextSkinView tvRetry = holder.getView(R.id.tv_retry);
        // The variable ibDelete holds the iv_retry view and ibRetry holds the iv_pause_all view.
        // recoveryDownloadingState and showDownloadingProgress2 act on them under these variable
        // names.
        ImageButton ibDelete = holder.getView(R.id.iv_retry);
        ImageButton ibRetry = holder.getView(R.id.iv_pause_all);
        ImageView ivFlag = holder.getView(R.id.iv_flag);
        RoundedImageView ivCover = holder.getView(R.id.iv_thumb);
        ImageView ivSelect = holder.getView(R.id.iv_select);

        tvTitle.setText(item.getFileName());

        // The duration label is hidden when the item has no stored duration text. Download rows
        // never compute it from the file the way downloaded rows do.
        if (TextUtils.isEmpty(item.getDuration())) {
            holder.getView(R.id.tv_duration).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_duration, item.getDuration());
        }

        //logo图片
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            PicassoUtils.loadImage(mContext, item.getCoverUrl(), ivCover, R.color.transparent, R.color.transparent, PixelUtils.dp2px(mContext, 90), PixelUtils.dp2px(mContext, 56));
        }
        // Bit 2 takes precedence over bit 1. For example, bit 3 hides the flag, bit 1 shows it
        // tinted white, and 0 hides it.
        if ((item.getBit() & 2) != 0) {
            ivFlag.setVisibility(View.GONE);
        } else if ((item.getBit() & 1) != 0) {
            ivFlag.setVisibility(View.VISIBLE);
            DrawableHelper
                    .withContext(mContext)
                    .withColor(mContext.getResources().getColor(android.R.color.white))
                    .withDrawable(R.drawable.ic_library_flag)
                    .tint()
                    .applyTo(ivFlag);
        } else {
            ivFlag.setVisibility(View.GONE);
        }

        //多选框
        ivSelect.setVisibility(batchSelectMode ? View.VISIBLE : View.GONE);
        ivSelect.setImageResource(item.isSelected() ? R.drawable.ic_library_select_on : R.drawable.ic_library_select_off);

        // Live-stream items get an icon at the end of the title. Other items have it cleared,
        // because recycled holders may still carry it.
        if (item.isHttpLive()) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.live_icon, 0);
        } else {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A full bind redraws the whole state. It also sets the bottom margin, which is 18 units
        // from dp_x_18 for the last row when there are at most four downloads and 0 otherwise.
        if (payloads.isEmpty()) {
            showDownloadingProgress2(item, progressBar, tvProgress, tvConverting, tvSpeed, ibDelete, ibRetry, tvRetry);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            if (mLessThen4) {
                if (item.isLast()) {
                    layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_x_18);
                } else {
                    layoutParams.bottomMargin = 0;
                }
            } else {
                layoutParams.bottomMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            // Only the first payload is read, and only when it is an Integer. Other payload
            // objects leave the state views untouched.
            if (payloads.size() > 0) {
                Object o = payloads.get(0);
                if (o instanceof Integer) {
                    int type = (int) o;
                    switch (type) {
                        // Payload 7 comes from onConverting. It moves the progress bar to the
                        // item's progress, hides the action button, progress text and speed if
                        // they are visible, and shows the conversion label chosen by
                        // getConvertingStr.
                        case 7:
                            progressBar.setProgress(item.getProgress());
                            if (ibDelete.getVisibility() == View.VISIBLE) {
                                ibDelete.setVisibility(View.INVISIBLE);
                            }
                            if (tvProgress.getVisibility() == View.VISIBLE) {
                                tvProgress.setVisibility(View.INVISIBLE);
                            }
                            if (tvSpeed.getVisibility() == View.VISIBLE) {
                                tvSpeed.setVisibility(View.INVISIBLE);
                            }
                            tvConverting.setText(getConvertingStr(item.getBit()));
                            tvConverting.setTextColor(SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getColor(NPFog.d(2125747833)) : ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.gray));
                            break;
                        // Payload 8 comes from the download state callbacks and redraws the state
                        // exactly as a full bind does, without touching the margin.
                        case 8:
                            showDownloadingProgress2(item, progressBar, tvProgress, tvConverting, tvSpeed, ibDelete, ibRetry, tvRetry);
                            break;
                    }
                }
            }
        }
        // This runs after every bind path. In batch mode it hides the action buttons and the retry
        // text. Otherwise recoveryDownloadingState re-applies button visibility and icons from the
        // item state, overriding what the payload branches set.
        if (batchSelectMode) {
            ibDelete.setVisibility(View.GONE);
            ibRetry.setVisibility(View.GONE);
            tvRetry.setVisibility(View.GONE);
        } else {
            recoveryDownloadingState(item, ibDelete, ibRetry);
        }
    }

    /**
     * Checks the item state in a fixed order: converting, failed, downloading, waiting, and
     * otherwise paused. The first matching state wins when more than one flag is set. Each state
     * shows at most one of the two buttons, with a retry, pause, live or delete icon as fits.
     */
    public void recoveryDownloadingState(LibraryFileItem item, ImageButton ibDelete, ImageButton ibRetry) {
        if (item.isConverting()) {
            ibRetry.setVisibility(View.INVISIBLE);
            ibDelete.setVisibility(View.INVISIBLE);
        } else if (item.isFailed()) {
            ibRetry.setVisibility(View.INVISIBLE);
            ibDelete.setVisibility(View.VISIBLE);
            ibDelete.setImageResource(R.drawable.retry);
        } else if (item.isDownloading()) {
            ibRetry.setVisibility(View.INVISIBLE);
            ibDelete.setVisibility(View.VISIBLE);
            if (item.isHttpLive()) {
                ibDelete.setImageResource(R.drawable.yunxui);
            } else {
                ibDelete.setImageResource(R.drawable.pause_all);
            }
        } else if (item.isWaiting()) {
            ibDelete.setVisibility(View.INVISIBLE);
            ibRetry.setVisibility(View.VISIBLE);
        } else {
            ibDelete.setVisibility(View.VISIBLE);
            ibRetry.setVisibility(View.INVISIBLE);
            ibDelete.setImageResource(R.drawable.deley);
        }
    }

    /**
     * Binds one finished item. It sets the title, finish time, duration (stored, cached or
     * computed in the background), cover, flag and selection state. It then applies highlight
     * colours in this order: now playing, missing file, subtitle. Each later check overrides the
     * colours set by the earlier ones.
     */
    private void convertDownloadedItem(BaseViewHolder holder, LibraryFileItem item) {
        holder.addOnClickListener(R.id.iv_more_action);
        holder.addOnClickListener(R.id.iv_play_pause);
        ImageButton playButton = holder.getView(R.id.iv_play_pause);
        ImageButton menuButton = holder.getView(R.id.iv_more_action);
        CustomTextSkinView tvTitle = holder.getView(R.id.tv_title);
        CustomTextSkinView tv_downloaded_type = holder.getView(R.id.tv_time);
        RoundedImageView ivCover = holder.getView(R.id.iv_thumb);
        ImageView ivSelect = holder.getView(R.id.iv_select);
        ImageView ivFlag = holder.getView(R.id.iv_flag);

        tvTitle.setText(item.getFileName());
        tv_downloaded_type.setText(item.getFinishedFormatText());
        View tvDuration = holder.getView(R.id.tv_duration);
        // cancel(false) does not interrupt a read already running. Under AsyncTask's contract it
        // only makes that task finish through onCancelled instead of onPostExecute.
        if (tvDuration.getTag() instanceof AsyncTask) {
            ((AsyncTask) tvDuration.getTag()).cancel(false);
        }
        tvDuration.setTag(null);
        // A cached value is used only when the item has no stored duration. Stored duration text
        // always wins over a computed value.
        if (TextUtils.isEmpty(item.getDuration()) && mDurationCache.containsKey(item.getFileAbsolutePath())) {
            showComputedDuration(holder, item, mDurationCache.get(item.getFileAbsolutePath()));
        } else if (TextUtils.isEmpty(item.getDuration())) {
            // With no stored duration, the duration is read from the file off the main thread once
            // per file and cached. A task left from an earlier bind of this holder is cancelled,
            // and a result is applied only while the holder still waits for it.
            AsyncTask<Void, Void, Long> task = new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    return MediaUtils.getAudioDuration(item.getFileAbsolutePath());
                }

                @Override
                protected void onPostExecute(Long duration) {
                    // For example, if the holder is rebound to another row before the read
                    // finishes, its tag now holds a newer task or null. The old task then sees
                    // itself missing from the tag and drops its result without touching the cache.
                    if (tvDuration.getTag() != this) {
                        return;
                    }
                    tvDuration.setTag(null);
                    // Whatever value came back is cached under the path, so this file is not read
                    // again on later binds.
                    mDurationCache.put(item.getFileAbsolutePath(), duration);
                    showComputedDuration(holder, item, duration);
                }
            };
            tvDuration.setTag(task);
            task.execute();
        } else {
            holder.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_duration, item.getDuration());
        }

        //logo图片
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            // Uses the video icon both as placeholder and as error image. When the cover URL is
            // empty no load starts, so a recycled view keeps whatever image it had.
            PicassoUtils.loadImage(mContext, item.getCoverUrl(), ivCover, R.drawable.ic_library_video, R.drawable.ic_library_video);
        }

        // Uses the same flag rule as download rows: bit 2 hides the flag, otherwise bit 1 shows it
        // tinted white.
        if ((item.getBit() & 2) != 0) {
            ivFlag.setVisibility(View.GONE);
        } else if ((item.getBit() & 1) != 0) {
            ivFlag.setVisibility(View.VISIBLE);
            DrawableHelper.withContext(mContext)
                    .withColor(mContext.getResources().getColor(android.R.color.white))
                    .withDrawable(R.drawable.ic_library_flag)
                    .tint()
                    .applyTo(ivFlag);
        } else {
            ivFlag.setVisibility(View.GONE);
        }
        //多选框
        ivSelect.setVisibility(batchSelectMode ? View.VISIBLE : View.GONE);
        ivSelect.setImageResource(item.isSelected() ? R.drawable.ic_library_select_on : R.drawable.ic_library_select_off);
        //更多
        holder.getView(R.id.layout_more).setVisibility(batchSelectMode ? View.GONE : View.VISIBLE);

        // The row whose id equals mCurrentFileId gets highlight colours and a red menu icon. The
        // play button shows pause while the player is playing and play otherwise. When
        // playerService is null the button image is left as it was.
        if (mCurrentFileId != -1 && mCurrentFileId == item.getId()) {
            if (null != playerService) {
                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.ic_library_pause);
                } else {
                    playButton.setImageResource(R.drawable.ic_library_play);
                }
            }
            menuButton.setImageResource(R.drawable.ic_more_vert_red);
            tvTitle.setTextColor(mContext.getResources().getColor(NPFog.d(2125748142)));
            tv_downloaded_type.setTextColor(mContext.getResources().getColor(NPFog.d(2125748142)));
        } else {
            playButton.setImageResource(R.drawable.ic_library_play_off);
            menuButton.setImageResource(R.drawable.ic_more_vert_black);
            // Non-playing titles are white when the NIGHT_MODE preference holds the value
            // "NIGHT_MODE", and black otherwise.
            if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE").equals("NIGHT_MODE")) {
                tvTitle.setTextColor(mContext.getResources().getColor(android.R.color.white));
            } else {
                tvTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }
            tv_downloaded_type.setTextColor(mContext.getResources().getColor(R.color.colorHintGrey));
        }

        // A path that does not exist or is not a regular file greys out both texts, overriding the
        // playing or normal colours chosen above.
        if (!(FileUtils.exists(item.getFileAbsolutePath())) || !(FileUtils.isFile(item.getFileAbsolutePath()))) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorHintGrey));
            tv_downloaded_type.setTextColor(mContext.getResources().getColor(R.color.colorHintGrey));
        }
        // Subtitle items cannot be played. Their play button is made invisible but keeps its
        // space, and the title is forced to black, overriding the earlier colour choices.
        if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
            playButton.setVisibility(View.INVISIBLE);
            tvTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the item again, because it may have gained a duration in the meantime.
     */
    private void showComputedDuration(BaseViewHolder holder, LibraryFileItem item, Long duration) {
        if (TextUtils.isEmpty(item.getDuration())) {
            // A computed value is shown only for m3u8 items with a positive duration.
            // DateUtils.formatElapsedTime reads it as seconds, so 125 becomes "02:05". Any other
            // format or a value of 0 hides the label.
            if ("m3u8".equalsIgnoreCase(item.getFormat()) && duration > 0) {
                holder.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_duration, DateUtils.formatElapsedTime(duration));
            } else {
                holder.getView(R.id.tv_duration).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.tv_duration).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_duration, item.getDuration());
        }
    }

    /**
     * The label text and arrow direction follow isExpand: an up arrow when expanded and a down
     * arrow when folded. Clicks on the label are passed to the host through the adapter's child
     * click listener.
     */
    private void convertFooterItem(BaseViewHolder holder) {
        holder.addOnClickListener(R.id.tv_view_more);
        CustomTextSkinView tvViewMore = holder.getView(R.id.tv_view_more);
        if (isExpand()) {
            tvViewMore.setText(mContext.getResources().getString(NPFog.d(2124633345)));
            tvViewMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_24dp, 0);
        } else {
            tvViewMore.setText(mContext.getResources().getString(NPFog.d(2124633061)));
            tvViewMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_24dp, 0);
        }
    }

    /**
     * Redraws a download row's progress, status text and buttons from the item state. Converting
     * is checked first and ends the method. Otherwise it handles failed, downloading, waiting and
     * paused, then decides whether the progress text is written at all.
     */
    private void showDownloadingProgress2(LibraryFileItem item, ProgressBar progressBar, CustomTextSkinView tvProgress, CustomTextSkinView tvConverting, CustomTextSkinView tvSpeed, ImageButton ibDelete, ImageButton ibRetry, CustomTextSkinView tvRetry) {
        progressBar.setProgress(item.getProgress());

        // The bar uses the red drawable for pro users and blue for others. A failed item replaces
        // it with grey further down.
        if (LinkApplication.getApplication().isPro()) {
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_red, mContext.getTheme()));
        } else {
            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_blue, mContext.getTheme()));
        }

        // While converting, only the conversion label is shown, with its text from
        // getConvertingStr(bit). The label is red when speed-up is on and uses the theme's gray
        // attribute otherwise.
        if (item.isConverting()) {
            ibRetry.setVisibility(View.INVISIBLE);
            ibDelete.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
            tvSpeed.setVisibility(View.INVISIBLE);

            tvConverting.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            tvConverting.setText(getConvertingStr(item.getBit()));
            tvConverting.setTextColor(SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getColor(R.color.colorRed) : ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.gray));
        } else {
            // A failed row shows the button with the retry icon and a grey bar. The label text
            // depends on the progress text: if it contains "10003" or "10006", a dedicated string
            // replaces it; otherwise the progress text is followed by two tabs and a suffix
            // string.
            if (item.isFailed()) {
                ibRetry.setVisibility(View.INVISIBLE);
                tvProgress.setVisibility(View.INVISIBLE);
                tvSpeed.setVisibility(View.INVISIBLE);
                ibDelete.setVisibility(View.VISIBLE);

                tvConverting.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getProgerssText()) && item.getProgerssText().contains("10003")) {
                    tvConverting.setText(mContext.getString(NPFog.d(2124633356)));
                } else if (!TextUtils.isEmpty(item.getProgerssText()) && item.getProgerssText().contains("10006")) {
                    tvConverting.setText(mContext.getString(NPFog.d(2124633628)));
                } else {
                    tvConverting.setText(item.getProgerssText() + "\t\t" + mContext.getResources().getString(NPFog.d(2124633323)));
                }
                tvConverting.setTextColor(mContext.getResources().getColor(NPFog.d(2125748182)));
                ibDelete.setImageResource(R.drawable.retry);
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_gray, mContext.getTheme()));
                // The separate retry text is decided by the numeric http code, not the progress
                // text. It is visible only when the code is exactly 10003.
                if (item.getHttpCode() == 10003) {
                    tvRetry.setVisibility(View.VISIBLE);
                } else {
                    tvRetry.setVisibility(View.GONE);
                }
            } else if (item.isDownloading()) {
                tvRetry.setVisibility(View.GONE);
                ibRetry.setVisibility(View.INVISIBLE);
                ibDelete.setVisibility(View.VISIBLE);
                tvConverting.setVisibility(View.VISIBLE);
                tvConverting.setTextColor(mContext.getResources().getColor(android.R.color.black));

                if (item.isHttpLive()) {
                    ibDelete.setImageResource(R.drawable.yunxui);
                } else {
                    ibDelete.setImageResource(R.drawable.pause_all);
                }

                String text = null;
                int color = 0;
                if (SpeedUp.getInstance().isSpeedUp()) {
                    text = String.format(mContext.getResources().getString(NPFog.d(2124633246)), item.getDownloadSpeed());
                } else {
                    text = item.getDownloadSpeed();
                }

                color = SpeedUp.getInstance().isSpeedUp() ? mContext.getResources().getColor(R.color.colorRed) : ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.gray);

                tvConverting.setText(text);
                tvConverting.setTextColor(color);
                // Progress text starting with "Error" or ending with "converting" is not copied
                // into the progress view. The method returns here, so the size and visibility
                // checks below are skipped as well.
                if (item.getProgerssText().startsWith("Error") || item.getProgerssText().endsWith("converting")) {
                    return;
                }
                tvProgress.setText(item.getProgerssText());
            } else {
                tvRetry.setVisibility(View.GONE);
                tvSpeed.setVisibility(View.INVISIBLE);
                tvConverting.setVisibility(View.VISIBLE);
                if (item.isWaiting()) {
                    tvProgress.setVisibility(View.INVISIBLE);
                    ibDelete.setVisibility(View.INVISIBLE);
                    ibRetry.setVisibility(View.VISIBLE);
                    tvConverting.setText(mContext.getResources().getString(NPFog.d(2124633822)));
                    tvConverting.setTextColor(ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.gray));
                } else {
                    ibDelete.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);
                    ibRetry.setVisibility(View.INVISIBLE);
                    tvConverting.setText(mContext.getResources().getString(NPFog.d(2124633428)));
                    tvConverting.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    ibDelete.setImageResource(R.drawable.deley);
                }

            }

            // For non-converting states, the progress text is written and made visible only if it
            // passes this check and the file size is positive. For example, a paused item with
            // file size 0 keeps its progress view visible with the text from an earlier bind.
            if (item.getProgerssText().startsWith("Error") || item.getProgerssText().endsWith("converting")) {
                return;
            }

            if (item.getFileSize() <= 0) {
                return;
            }

            tvProgress.setText(item.getProgerssText());
            tvProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches bit by exact value, not as a mask. Value 1 and value 3 each select their own string,
     * and any other value, such as 2, gets the default string.
     */
    private String getConvertingStr(int bit) {
        String status = mContext.getResources().getString(NPFog.d(2124633856));
        if (bit == 1) {
            status = mContext.getResources().getString(NPFog.d(2124633857));
        } else if (bit == 3) {
            status = mContext.getResources().getString(NPFog.d(2124633556));
        }
        return status;
    }

    /**
     * Marks the first download whose database id matches as failed and not waiting, and resets its
     * id to -1. Code 200 is stored as http code 10038; every other code is stored as given. A full
     * refresh is requested even when no item matched.
     */
    private void showError(int code, LibraryFileItem item) {
        L.e("showError", "" + code);
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem itemTemp = mDownloads.get(i);
            if (itemTemp.getDbId() == item.getDbId()) {
                if (code == 200) {
                    itemTemp.setHttpCode(10038);
                } else {
                    itemTemp.setHttpCode(code);
                }
                itemTemp.setWaiting(false);
                itemTemp.setDownloadState(LibraryFileItem.DownloadState.FAIL);
                itemTemp.resetId(-1);
                break;
            }
        }
        notifyDataChange();
    }

    /**
     * 插入到头部
     */
    private int addDownloads(LibraryFileItem bean, boolean isScroll) {
        // The new item goes first in mDownloads. If the downloads header is missing it is inserted
        // at row 0 first, so that row 1, where the item goes, always lies directly below it.
        // Example: with no downloads and two downloaded rows, the header becomes row 0 and the new
        // item row 1.
        mDownloads.add(0, bean);
        if (!containsHeader(1)) {
            addDownloadsHeader();
        }
        int position = 1;
        mData.add(position, bean);
        // The count read here already includes the new item. It is used to place the last-row flag
        // and is also the return value.
        int downloadingCount = mDownloads.size();
        int footerPosition = getFooterPosition(3);
        // A footer is added once the section grows past four items, if none exists. Example:
        // adding the fifth download puts the footer at row 6, after the header and five items.
        if (mDownloads.size() > 4 && footerPosition == -1) {
            addDownloadsFooter();
        }
        // All downloading rows first lose the last flag. setDownloadingLastItem then flags row
        // count, which is the bottom download row while the header is at row 0 and no more than
        // four downloads exist.
        initDownloadingItemParams();
        setDownloadingLastItem(downloadingCount);
        pauseAll(false);
        notifyDownloadsItem(1);
        return downloadingCount;
    }

    /**
     * Returns the row of the first FooterEntity whose item type equals type, or -1 when no such
     * footer exists.
     */
    private int getFooterPosition(int type) {
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity item = mData.get(i);
            if (item instanceof FooterEntity && ((FooterEntity) item).getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search by database id. Returns the mDownloads entry itself, or null when no entry
     * matches.
     */
    public LibraryFileItem hasDownloadItem(int dbId) {
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem item = mDownloads.get(i);
            if (dbId == item.getDbId()) {
                return item;
            }
        }
        return null;
    }

    public void downloadLessThen4(boolean l) {
        this.mLessThen4 = l;
    }

    /**
     * The argument is the downloads count, used as an mData row. With more than four downloads no
     * row is flagged. Example: with three downloads, row 3 (the third item below the header) is
     * marked last and mLessThen4 becomes true.
     */
    private void setDownloadingLastItem(int position) {
        if (mDownloads.size() > 4) {
            downloadLessThen4(false);
        } else {
            downloadLessThen4(true);
            if (mData.get(position) instanceof LibraryFileItem) {
                LibraryFileItem item = (LibraryFileItem) mData.get(position);
                item.setLast(true);
            }
        }
    }

    /**
     * Clears the last flag on every row whose media location is the downloading location, whatever
     * its position, so at most the row chosen next carries it.
     */
    private void initDownloadingItemParams() {
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity multiEntity = mData.get(i);
            if (multiEntity instanceof LibraryFileItem) {
                LibraryFileItem item = (LibraryFileItem) multiEntity;
                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    item.setLast(false);
                }
            }
        }
    }

    /**
     * The header is built with the current mDownloads size. Callers add the item to mDownloads
     * first, so the count already includes it.
     */
    private void addDownloadsHeader() {
        mData.add(0, new HeaderEntity(1, mDownloads.size()));
    }

    /**
     * The footer goes right after the last download row. Example: with six downloads the header is
     * row 0, the items are rows 1 to 6, and the footer is inserted at row 7.
     */
    private void addDownloadsFooter() {
        mData.add(mDownloads.size() + 1, new FooterEntity(3));
    }

    /**
     * Reports whether any HeaderEntity with the given item type exists anywhere in mData.
     */
    private boolean containsHeader(int type) {
        boolean contains = false;
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity item = mData.get(i);
            if (item instanceof HeaderEntity) {
                if (((HeaderEntity) item).getItemType() == type) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Acts only when downloading is false and item is not null. It replaces the first
     * LibraryFileItem row whose getId() equals dbId. Callers pass file ids here, not database ids.
     * When nothing matches, mData is unchanged.
     */
    private void setItem(boolean downloading, LibraryFileItem item, int dbId) {
        if (item == null) {
            return;
        }
        if (!downloading) {
            for (int i = 0; i < mData.size(); i++) {
                BaseMultiEntity multiEntity = mData.get(i);
                if (multiEntity instanceof LibraryFileItem) {
                    final LibraryFileItem temp = (LibraryFileItem) multiEntity;
                    if (temp.getId() == dbId) {
                        mData.set(i, item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Inserts directly under the first downloaded header (type 4), so the newest finished item
     * shows first. Without such a header the item is not added to mData at all.
     */
    private void addItemBelowDownloadedHeader(LibraryFileItem item) {
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity multiEntity = mData.get(i);
            if (multiEntity instanceof HeaderEntity) {
                HeaderEntity header = (HeaderEntity) multiEntity;
                if (header.getItemType() == 4) {
                    mData.add(i + 1, item);
                    break;
                }
            }
        }
    }

    /**
     * The downloaded header goes just after the first footer. Without a footer it goes after the
     * downloads rows at mDownloads.size() + 1, or at row 0 when there are no downloads. Example:
     * three downloads and no footer give row 4. Its count is the mDownloaded size at that moment.
     */
    private void addDownloadedHeader() {
        int bottom = -1;
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity item = mData.get(i);
            if (item instanceof FooterEntity) {
                bottom = ++i;
                break;
            }
        }
        if (bottom == -1) {
            bottom = 0;
            if (mDownloads.size() > 0) {
                bottom = mDownloads.size() + 1;
            }
        }
        mData.add(bottom, new HeaderEntity(4, mDownloaded.size()));
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Unlike other state changes, this calls notifyDataSetChanged directly. getItemViewType
     * depends on expand, so every row's view type must be re-evaluated.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        notifyDataSetChanged();
    }

    /**
     * Wraps the library record, appends it to mDownloaded, creates the downloaded header if it is
     * missing, inserts the row under that header, and then updates the header count through
     * notifyDownloadsItem(4).
     */
    private void addDownloaded(DataBaseManager.LibraryItem item) {
        LibraryFileItem mItem = new LibraryFileItem(item);
        mDownloaded.add(mItem);
        if (!containsHeader(4)) {
            addDownloadedHeader();
        }
        addItemBelowDownloadedHeader(mItem);
        notifyDownloadsItem(4);
    }

    public List<LibraryFileItem> getDownloaded() {
        return mDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isPauseAll() {
        return pauseAll;
    }

    /**
     * Changes the item type of downloading rows after the first four to 6, which binds nothing.
     * Example: with six downloading rows, the fifth and sixth become type 6 and the first four are
     * untouched.
     */
    private void putAway() {
        int count = 0;
        for (BaseMultiEntity multiEntity : mData) {
            if (multiEntity instanceof LibraryFileItem) {
                if (((LibraryFileItem) multiEntity).getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    if (count == 4) {
                        multiEntity.setItemType(6);
                    } else {
                        count++;
                    }
                }
            }

        }
    }

    /**
     * Reverses putAway by setting every downloading row with item type 6 back to type 2.
     */
    private void viewAll() {
        for (BaseMultiEntity multiEntity : mData) {
            if (multiEntity instanceof LibraryFileItem) {
                if (((LibraryFileItem) multiEntity).getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING && multiEntity.getItemType() == 6) {
                    multiEntity.setItemType(2);
                }
            }
        }
    }

    /**
     * Highlights the file at once, then asks the database to add it to the music playlist. The
     * database's playlist callbacks come back to this adapter, because it is passed as the
     * listener.
     */
    public void playMusic(LibraryFileItem libraryFile) {
        setCurrentFileId(libraryFile.getId());
        DataBaseManager.Instance(mContext).addToPlaylist(libraryFile.getId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, this);
        setMusicInit(true);
    }

    public void setMusicInit(boolean y_n) {
        music_init = y_n;
    }

    /**
     * The player reports the new current file id. All rows are redrawn so that only the matching
     * downloaded row keeps the playing highlight.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object currentMusic, int fileId) {
        setCurrentFileId(fileId);
        notifyDataChange();
    }

    /**
     * Removes the file from the player's list, passing whether the player is currently playing.
     * With removeAll, the highlight is cleared and a refresh requested only if the removed file is
     * the one playing. Otherwise a refresh is always requested.
     */
    @Override
    public void onRemovePlaylistItem(int fileId, boolean removeAll) {
        playerService.getPlayList().removeMusic(fileId, removeAll, MusicPlayerList.getPlayer().isPlaying());
        if (removeAll) {
            if (getCurrentFileId() == fileId) {
                setCurrentFileId(-1);
                notifyDataChange();
            }
        } else {
            notifyDataChange();
        }
    }

    /**
     * Clears every item of the given location from the lists, then asks the host to scroll to the
     * top.
     */
    @Override
    public void onRemoveAllDownloaded(int location) {
        deleteAllItem(location);
        toTop();
    }

    /**
     * Removes the given items from both sections and their rows, then asks the host to scroll to
     * the top.
     */
    @Override
    public void onRemoveMultiItems(List<LibraryFileItem> libraryFileItemList) {
        deleteMuitlItems(libraryFileItemList);
        toTop();
    }

    /**
     * Removes each item from the player's list. Once the currently playing file is found,
     * currentExsist stays true for the rest of the loop and is passed to every later removal.
     * Afterwards, if the current file was among them, playback moves to the player's current
     * entry, or the playlist is cleared when nothing remains.
     */
    @Override
    public void onMultiPlaylist(List<LibraryFileItem> libraryFileItems, int addOrRemove) {
        boolean currentExsist = false;
        for (int i = 0; i < libraryFileItems.size(); i++) {
            LibraryFileItem libraryFileItem = libraryFileItems.get(i);
            if (MusicPlayerList.getPlayer().getCurrentMusic() != null && MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == libraryFileItem.getId()) {
                currentExsist = true;
            }
            playerService.getPlayList().removeMusic(currentExsist, libraryFileItem.getId(), true);
        }
        if (currentExsist) {
            if (playerService.getPlayList().getPlayList().size() > 0) {
                playerService.getPlayList().playCurrent();
            } else {
                clearAllPlaylist();
            }
        }
        notifyDataChange();
    }

    /**
     * Searches only mDownloaded, by file id, and removes the first match.
     */
    @Override
    public void onRemoveLibraryItem(int fileId) {
        int removedFileId = -1;
        for (int i = 0; i < mDownloaded.size(); i++) {
            final LibraryFileItem libraryFileItem = mDownloaded.get(i);
            if (libraryFileItem.getId() == fileId) {
                mDownloaded.remove(i);
                // `removedFileId` holds the file id, not an index. When the id is absent, -1 is
                // passed, and the sweep then only refreshes the downloaded header count.
                removedFileId = fileId;
                break;
            }
        }
        // deleteItem in downloaded mode removes the matching row and then either updates the
        // downloaded header count or removes the header once mDownloaded is empty.
        deleteItem(false, removedFileId);
        notifyDataChange();
    }

    /**
     * Updates name, date and path on the first mDownloaded match. setItem then places that same
     * object in the mData row with the same id, so both lists share it. A refresh is requested
     * even when no entry matches.
     */
    @Override
    public void onRenameLibraryItem(int fileId, String fileName, String createDate, String filePath, boolean success) {
        for (int i = 0; i < mDownloaded.size(); i++) {
            LibraryFileItem libraryFileItem = mDownloaded.get(i);
            if (libraryFileItem.getId() == fileId) {
                libraryFileItem.setFileName(fileName);
                libraryFileItem.setModifyDate(createDate);
                libraryFileItem.setRelativePath(filePath);
                setItem(false, libraryFileItem, libraryFileItem.getId());
                break;
            }
        }
        notifyDataChange();
    }

    /**
     * Ignores null records and any location other than video, music or subtitle. A file id not yet
     * in mDownloaded becomes a new row under the downloaded header. A known id has its row
     * replaced with a fresh wrapper.
     */
    @Override
    public void onNewLibraryItem(DataBaseManager.LibraryItem item) {
        if (item == null) {
            return;
        }
        if (item.mLocation != DataBaseManager.MEDIA_LOCATION_VIDEO && item.mLocation != DataBaseManager.MEDIA_LOCATION_MUSIC && item.mLocation != DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
            return;
        }
        boolean isContained = false;
        for (int i = 0; i < mDownloaded.size(); i++) {
            if (mDownloaded.get(i).getId() == item.mFileId) {
                isContained = true;
                break;
            }
        }
        if (!isContained) {
            addDownloaded(item);
        } else {
            setItem(false, new LibraryFileItem(item), item.mFileId);
        }
        notifyDataChange();
    }

    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem item) {

    }

    /**
     * Converts the database playlist record into a player item and hands it to the player, which
     * starts it immediately when playNow is true. One text argument is passed as an empty string.
     */
    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean playNow) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId,
                item.mFileId, item.mCoverUrl, item.mShowname, "", item.mDuration,
                item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl, item.mMediaLocation,
                item.mFormat, item.mState, item.mDate, item.mLive);
        playerService.addMusic(musicItem, playNow);
        notifyDataChange();
    }

    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> playlistItems) {

    }

    @Override
    public void onClearAllPlayMusic() {

    }

    /**
     * Handles only LibraryFileItem entries with the music location. If playerService is null when
     * such an entry is reached, the method returns at once, and the host is then not told about
     * the removed items. After the loop, playback moves to the current entry only if the playing
     * file was removed and the list is not empty.
     */
    @Override
    public void onPlaylistMultiRemove(List items) {
        boolean currentExsist = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof LibraryFileItem) {
                LibraryFileItem item = (LibraryFileItem) items.get(i);
                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                    if (MusicPlayerList.getPlayer().getCurrentMusic() != null && MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getId()) {
                        currentExsist = true;
                    }
                    if (playerService == null) {
                        return;
                    }
                    playerService.getPlayList().removeMusic(currentExsist, item.getId(), true);
                }
            }
        }
        if (currentExsist) {
            if (playerService.getPlayList().getPlayList().size() > 0) {
                playerService.getPlayList().playCurrent();
            }
        }
        if (notifyUpdateListener != null) {
            notifyUpdateListener.onPlaylistItemsRemove(items);
        }
    }

    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
    }

    public void openBatchSelectMode(boolean open) {
        batchSelectMode = open;
    }

    public boolean isBatchSelectMode() {
        return batchSelectMode;
    }

    /**
     * All the notify methods below forward to NotifyUpdateListener and do nothing when no listener
     * is set.
     */
    public void notifyDataChange() {
        if (null != notifyUpdateListener) {
            notifyUpdateListener.onNotifyDataSetChange();
        }
    }

    public void notifyDataItemChange(final int position, final int type) {
        if (null != notifyUpdateListener) {
            notifyUpdateListener.onNotifyItemChange(position, type);
        }
    }

    public void notifyDataItemChangeDelay(final int position, final int type) {
        if (null != notifyUpdateListener) {
            notifyUpdateListener.onNotifyItemChangeDelay(position, type);
        }
    }

    /**
     * Requires playerService to be set. It empties the player's playlist and removes its
     * notification.
     */
    public void clearAllPlaylist() {
        playerService.clearPlaylist();
        playerService.cancelNotification();
    }

    public void setCurrentFileId(int id) {
        this.mCurrentFileId = id;
    }

    public void setNotifyUpdateListener(NotifyUpdateListener notifyUpdateListener) {
        this.notifyUpdateListener = notifyUpdateListener;
    }

    /**
     * While the list is folded, a downloading row at position 0 or past position 4 reports type 6,
     * which binds nothing. Example: with six downloads at rows 1 to 6, rows 5 and 6 are hidden
     * this way. When expanded, or for any other row, the library's type is returned.
     */
    @Override
    public int getItemViewType(int position) {
        if (!isExpand()) {
            BaseMultiEntity multiEntity = mData.get(position);
            if (multiEntity instanceof LibraryFileItem) {
                if (((LibraryFileItem) mData.get(position)).getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                    if (position < 1 || position > 4) {
                        return 6;
                    }
                }
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Sweeps mData once, using i-- after each removal so the shifted next element is not skipped.
     * Headers are kept in step with the list sizes, so callers must update mDownloads or
     * mDownloaded before calling this.
     */
    public void deleteItem(boolean downloading, int dbId) {
        if (downloading) {
            for (int i = 0; i < mData.size(); i++) {
                BaseMultiEntity multiEntity = mData.get(i);
                if (multiEntity instanceof HeaderEntity) {
                    HeaderEntity headerEntity = (HeaderEntity) multiEntity;
                    if (headerEntity.getItemType() == 1) {
                        // The downloads header is dropped when mDownloads is empty. Otherwise its
                        // count is reset to the current size.
                        if (mDownloads.size() == 0) {
                            mData.remove(i);
                            i--;
                        } else {
                            headerEntity.setSize(mDownloads.size());
                        }
                    }
                } else if (multiEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) multiEntity;
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                        // Download rows are matched by database id.
                        if (item.getDbId() == dbId) {
                            mData.remove(i);
                            if (i == mDownloads.size() - 1) {
                                item.setLast(true);
                            }
                            i--;
                        }
                    }
                } else if (multiEntity instanceof FooterEntity) {
                    // The footer is removed once four or fewer downloads remain, because the
                    // folding control is needed only above four.
                    if (mDownloads.size() <= 4) {
                        mData.remove(i);
                        i--;
                    }
                }
            }
            // Clears all last flags, then flags the bottom download row if any downloads remain.
            initDownloadingItemParams();
            if (mDownloads.size() != 0) {
                setDownloadingLastItem(mDownloads.size());
            }
        } else {
            // Downloaded mode: the type 4 header is removed when mDownloaded is empty and
            // otherwise gets the new count. Music, video and subtitle rows are matched by getId()
            // against dbId.
            for (int i = 0; i < mData.size(); i++) {
                BaseMultiEntity multiEntity = mData.get(i);
                if (multiEntity instanceof HeaderEntity) {
                    HeaderEntity headerEntity = (HeaderEntity) multiEntity;
                    if (headerEntity.getItemType() == 4) {
                        if (mDownloaded.size() == 0) {
                            mData.remove(i);
                            i--;
                        } else {
                            headerEntity.setSize(mDownloaded.size());
                        }
                    }
                } else if (multiEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) multiEntity;
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC ||
                            item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO ||
                            item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
                        if (item.getId() == dbId) {
                            mData.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the first database-id match. A live-stream item first reports its id through
     * onLiveEnd, so the host can react before the entry disappears.
     */
    private void deleteDownloadingItem(int dbId) {
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem itemTemp = mDownloads.get(i);
            if (itemTemp.getDbId() == dbId) {
                if (itemTemp.isHttpLive() && null != notifyUpdateListener) {
                    notifyUpdateListener.onLiveEnd((int) itemTemp.getDbId());
                }
                mDownloads.remove(i);
                break;
            }
        }
    }

    /**
     * The downloading location clears rows with item type 2 and every footer, then empties
     * mDownloads. notifyDownloadsItem(1) then drops the downloads header. Any other location
     * removes rows and mDownloaded entries of that location, then updates or drops the downloaded
     * header.
     */
    private void deleteAllItem(int location) {
        if (location == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
            for (int i = 0; i < mData.size(); i++) {
                BaseMultiEntity multiEntity = mData.get(i);
                if (multiEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) multiEntity;
                    if (item.getItemType() == 2) {
                        mData.remove(i);
                        i--;
                    }
                } else if (multiEntity instanceof FooterEntity) {
                    mData.remove(i);
                    i--;
                }
            }
            mDownloads.clear();
            notifyDownloadsItem(1);
        } else if (location != DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
            for (int i = 0; i < mData.size(); i++) {
                BaseMultiEntity multiEntity = mData.get(i);
                if (multiEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) multiEntity;
                    if (item.getMedialocation() == location) {
                        mData.remove(i);
                        i--;
                    }
                }
            }
            for (int i = 0; i < mDownloaded.size(); i++) {
                if (location == mDownloaded.get(i).getMedialocation()) {
                    mDownloaded.remove(i);
                    i--;
                }
            }
            notifyDownloadsItem(4);
        }
        notifyDataChange();
    }

    /**
     * Removes the given items by database id from mDownloads and mDownloaded, stepping i back
     * after each removal. Then it sweeps mData once per item, choosing downloading or downloaded
     * mode by the item's media location.
     */
    private void deleteMuitlItems(List<LibraryFileItem> libraryFileItemList) {
        for (int i = 0; i < mDownloads.size(); i++) {
            LibraryFileItem downloadItem = mDownloads.get(i);
            for (LibraryFileItem item : libraryFileItemList) {
                if (item.getDbId() == downloadItem.getDbId()) {
                    mDownloads.remove(i);
                    i--;
                }
            }
        }
        for (int i = 0; i < mDownloaded.size(); i++) {
            LibraryFileItem libraryFileItem = mDownloaded.get(i);
            for (LibraryFileItem item : libraryFileItemList) {
                if (item.getDbId() == libraryFileItem.getDbId()) {
                    mDownloaded.remove(i);
                    i--;
                }
            }
        }
        for (LibraryFileItem item : libraryFileItemList) {
            deleteItem(item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING, (int) item.getDbId());
        }
        notifyDataChange();
    }


    /**
     * Copies mDownloaded before the database calls, so file deletion and playlist removal work on
     * a fixed set. removeAllFromLibrary is called for location codes 1, 2 and 5.
     */
    public void deleteAllDownloadFile() {
        List<LibraryFileItem> libraryFileItemList = new ArrayList<>();
        libraryFileItemList.addAll(mDownloaded);
        DataBaseManager.Instance(mContext).removeAllFromLibrary(1);
        DataBaseManager.Instance(mContext).removeAllFromLibrary(2);
        DataBaseManager.Instance(mContext).removeAllFromLibrary(5);
        deleteFile(libraryFileItemList);
        DataBaseManager.Instance(mContext).removeFromPlaylistMulti(libraryFileItemList, this);
    }

    /**
     * Starts one AsyncTask per item, each deleting its captured item's file. Since execute() is
     * used, the tasks run one after another on AsyncTask's default serial executor, and the result
     * is ignored.
     */
    private void deleteFile(List<LibraryFileItem> libraryFileItemList) {
        for (int i = 0; i < libraryFileItemList.size(); i++) {
            LibraryFileItem item = libraryFileItemList.get(i);
            new AsyncTask<LibraryFileItem, Integer, Integer>() {
                @Override
                protected Integer doInBackground(LibraryFileItem... items) {
                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer i) {
                    super.onPostExecute(i);
                }
            }.execute();
        }
    }

    /**
     * The new download goes to the top of the section, followed by a full refresh.
     */
    @Override
    public void onDownloadAdd(LibraryFileItem item) {
        addDownloads(item, true);
        notifyDataChange();
    }

    /**
     * Each item is inserted at the top in turn, so a batch ends up reversed. Example: [a, b, c] is
     * shown as c, b, a.
     */
    @Override
    public void onBatchDownload(List<LibraryFileItem> items) {
        for (int i = 0; i < items.size(); i++) {
            addDownloads(items.get(i), true);
        }
        notifyDataChange();
    }

    @Override
    public void onBatchDownloadDelete(List<LibraryFileItem> items) {

    }

    /**
     * The entry is removed from mDownloads before deleteItem runs. This order is needed because
     * deleteItem sizes and drops the header from mDownloads. Both headers are then re-synced and a
     * full refresh is requested.
     */
    @Override
    public void onDownloadDelete(int id) {
        deleteDownloadingItem(id);
        deleteItem(true, id);
        notifyDownloadsItem(1);
        notifyDownloadsItem(4);
        notifyDataChange();
    }

    /**
     * Records whether the download is a live stream. If the item is in mDownloads, its row is
     * redrawn with payload 8.
     */
    @Override
    public void onDownloadBegin(int id, long totalLength, boolean isHttpLive) {
        LibraryFileItem item = getLibraryFileItem(id);
        if (null == item) {
            return;
        }
        item.setHttpLive(isHttpLive);
        // indexOf returns -1 for an item that is in mData but not in mDownloads. That gives
        // position 0, which is the header row, so the method returns without notifying.
        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }
        notifyDataItemChange(position, 8);
    }

    private LibraryFileItem getLibraryFileItem(int id) {
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity entity = mData.get(i);
            if (entity instanceof LibraryFileItem) {
                LibraryFileItem libraryFileItem = (LibraryFileItem) entity;
                if (libraryFileItem.getDbId() == id) {
                    return libraryFileItem;
                }
            }
        }
        return null;
    }

    /**
     * Clears the downloading and waiting flags, so the next redraw shows the paused state.
     */
    @Override
    public void onPause(int id) {
        LibraryFileItem item = getLibraryFileItem(id);
        if (null == item) {
            return;
        }
        item.setDownloading(false);
        item.setWaiting(false);

        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * The item is looked up by database id only to confirm it exists. The row position comes from
     * indexOf on the object passed in, which compares using LibraryFileItem's equals.
     */
    @Override
    public void onDownloadUpdate(LibraryFileItem downloadItem) {
        LibraryFileItem item = getLibraryFileItem((int) downloadItem.getDbId());
        if (null == item) {
            return;
        }

        int position = mDownloads.indexOf(downloadItem) + 1;
        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    @Override
    public void onDownloading(int id, long bytesLoaded, long bytesTotal, long bytesPerSecond) {
        refreshDownloading(id, bytesLoaded, bytesTotal, bytesPerSecond);
    }

    /**
     * Applies one progress report to the item and redraws its row with payload 8. If the id is not
     * in mData, the report is dropped.
     */
    public void refreshDownloading(int id, long bytesLoaded, long bytesTotal, long bytesPerSecond) {
        LibraryFileItem item = getLibraryFileItem(id);
        if (null == item) {
            return;
        }

        // With a known total size, the size is stored on the item and in the database, and the
        // create date is taken from the file's last modified time. File.lastModified gives 0 for a
        // missing file.
        if (bytesTotal > 0) {
            item.setFileSize(bytesTotal);
            String createDate = StringUtil.getFormatTime(new File(item.getFileAbsolutePath()).lastModified(), "yyyy.MM.dd HH.mm");
            item.setCreateDate(createDate);
            DataBaseManager.Instance(mContext).updateLibraryFileSize((int) item.getDbId(), bytesTotal);
        }
        // A progress report on an item marked failed sets http code 200 and the downloading flag
        // again.
        if (item.isFailed()) {
            item.setHttpCode(200);
            item.setDownloading(true);
        }
        // Any positive speed puts the item back in the DOWNLOADING state with http code 200.
        if (bytesPerSecond > 0) {
            item.setHttpCode(200);
            item.setDownloading(true);
            item.setDownloadState(LibraryFileItem.DownloadState.DOWNLOADING);
        }

        // Loaded bytes and speed are stored on every report, even with zero speed.
        item.setDownloadFileSize(bytesLoaded);
        item.setDownloadSpeed(bytesPerSecond);
        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * Redraws the resumed item's row with payload 8 and changes no state.
     */
    @Override
    public void onGoon(int id) {
        LibraryFileItem item = getLibraryFileItem(id);
        if (null == item) {
            return;
        }
        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * Stores the http code and FAIL state, so the redraw shows the failed row, with the retry text
     * when the code is 10003.
     */
    @Override
    public void onDownloadHttpFailed(int id, int httpCode) {
        LibraryFileItem item = getLibraryFileItem(id);
        if (null == item) {
            return;
        }

        item.setHttpCode(httpCode);
        item.setDownloadState(LibraryFileItem.DownloadState.FAIL);
        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * Same handling as an http failure: the code and FAIL state are stored and the row is redrawn.
     */
    @Override
    public void onDownloadFailed(int id, int code) {
        LibraryFileItem item = getLibraryFileItem(id);

        if (null == item) {
            return;
        }

        item.setHttpCode(code);
        item.setDownloadState(LibraryFileItem.DownloadState.FAIL);
        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * Unless the item is already converting, it is marked downloading with conversion progress
     * reset to 0. The row stays in the downloads section until a delete callback removes it.
     */
    @Override
    public void onDownloadSuccess(int id) {
        LibraryFileItem item = getLibraryFileItem(id);
        if (null == item) {
            return;
        }

        if (!item.isConverting()) {
            item.setDownloading(true);
            item.setCovertProgress(0);
        }

        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * Changes no item state and only requests a full refresh if the item is still in mData.
     */
    @Override
    public void onDownloadCancel(int id) {
        LibraryFileItem item = getLibraryFileItem(id);

        if (null == item) {
            return;
        }

        notifyDataChange();
    }

    /**
     * Stores the conversion progress and uses the delayed notify with payload 7, so only the bar
     * and conversion label change.
     */
    @Override
    public void onConverting(int id, int progress) {
        LibraryFileItem item = getLibraryFileItem(id);

        if (null == item) {
            return;
        }

        item.setCovertProgress(progress);

        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChangeDelay(position, 7);
    }

    /**
     * Marks the item waiting with the WAITING state. The redraw shows the second button and the
     * waiting label.
     */
    @Override
    public void onWating(int id) {
        LibraryFileItem item = getLibraryFileItem(id);

        if (null == item) {
            return;
        }

        item.setWaiting(true);
        item.setDownloadState(LibraryFileItem.DownloadState.WAITING);
        int position = mDownloads.indexOf(item) + 1;

        if (position == 0) {
            return;
        }

        notifyDataItemChange(position, 8);
    }

    /**
     * Re-syncs header counts from the list sizes. Type 1 handles the downloads header, type 4 the
     * downloaded header, and type 3 removes footers when four or fewer downloads remain. An empty
     * list removes its header.
     */
    public void notifyDownloadsItem(int type) {
        for (int i = 0; i < mData.size(); i++) {
            BaseMultiEntity multiEntity = mData.get(i);
            if (multiEntity instanceof HeaderEntity) {
                HeaderEntity headerEntity = (HeaderEntity) multiEntity;
                if (headerEntity.getItemType() == 1) {
                    if (type == 1) {
                        if (mDownloads.size() == 0) {
                            mData.remove(i);
                        } else {
                            headerEntity.setSize(mDownloads.size());
                        }
                    }
                } else if (headerEntity.getItemType() == 4) {
                    if (type == 4) {
                        if (mDownloaded.size() == 0) {
                            mData.remove(i);
                        } else {
                            headerEntity.setSize(mDownloaded.size());
                        }
                    }
                }
            } else if (multiEntity instanceof FooterEntity) {
                if (type == 3 && mDownloads.size() <= 4) {
                    mData.remove(i);
                }
            }
        }
    }

    /**
     * Only stores the flag, which isPauseAll reads. No download is paused or resumed here.
     */
    public void pauseAll(boolean pause) {
        pauseAll = pause;
    }

    public void toTop() {
        if (null != notifyUpdateListener) {
            notifyUpdateListener.onTop();
        }
    }

    private boolean home;

    /**
     * Chooses the last row's bottom margin in onBindViewHolder: 68dp when true, 18dp when false.
     */
    public void setHome(boolean home) {
        this.home = home;
    }

    /**
     * Passing true makes the next downloads header bind copy the current SpeedUp state into the
     * switch. The full refresh triggers that bind.
     */
    public void setSpeedUpChange(boolean change) {
        this.speedUpChange = change;
        notifyDataChange();
    }
}
