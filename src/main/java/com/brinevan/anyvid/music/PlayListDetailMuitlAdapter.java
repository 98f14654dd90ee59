/*
 * A RecyclerView adapter that shows a playlist as one header row plus track rows, marking the
 * current track, a downloaded icon and each track's caching progress. The current track id comes
 * first from the JSON saved under "CURRENT_PLAY" and later from setCurrentFileId. Cache states
 * live in a map keyed by file id. Once setPlayerService registers the adapter with the
 * MusicPlayerList singleton, its lifecycle, parse and cache callbacks update that map and post
 * refreshes to the RecyclerView. convert then redraws every row from the map, the current id and
 * the player's playing state.
 */
package com.brinevan.anyvid.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.HeaderEntity;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.music.player.status.ParseCallback;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.brinevan.anyvid.picasso.PicassoUtils;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.decode.NPFog;

/**
 * The constructor registers item types 1 and 2, and convert switches on the same two values, so a
 * new row kind needs both an addItemType call and a case.
 */
public class PlayListDetailMuitlAdapter extends BaseMultiItemQuickAdapter<BaseMultiEntity, BaseViewHolder> implements PlayLifeCycle, ParseCallback, MusicPlayerList.CacheListener {

    private List<BaseMultiEntity> musicItems;

    public static final int NOFITY_PLAY_STATE = NPFog.d(28465131);
    public static final int TYPE_PLAYLIST_DETAIL_HEAD = NPFog.d(28465129);
    public static final int TYPE_PLAYLIST_DETAIL_ITEM = NPFog.d(28465130);


    public static final int STATE_LOADING = NPFog.d(28465122);
    public static final int STATE_NORMARL = NPFog.d(28465123);
    public static final int STATE_FAILURE = NPFog.d(28465124);


    private Context mContext;
    private RecyclerView rv;
    /**
     * -1 means no current track; lifeInit and onSuccess ignore their callbacks while it stays -1.
     */
    private int mCurrentFileId = -1;
    private boolean music_init = false;
    /**
     * Set by the first lifePlay and cleared by lifePause, so repeated play callbacks cause only
     * one refresh until the next pause.
     */
    private boolean notify = false;
    private long currentTime = System.currentTimeMillis();

    private MusicContent.MusicItem musicItem;


    private PlayerServicePlus playerService;

    // file id -> cache state: 10 loading, 11 cached, 12 failed
    private ConcurrentHashMap<Integer, Integer> cache = new ConcurrentHashMap<>();


    public PlayListDetailMuitlAdapter(Context context, List<BaseMultiEntity> musicItems, RecyclerView rv) {
        super(musicItems);

        addItemType(1, R.layout.item_music_playlist_head);
        addItemType(2, R.layout.item_music_playlist_item);

        this.mContext = context;
        this.musicItems = musicItems;
        this.rv = rv;

        initCache(context);
    }

    /**
     * A missing key, or JSON that fails to parse, is caught and leaves mCurrentFileId at -1, so no
     * row is drawn as current.
     */
    public void initCache(Context context) {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"))) {
            try {
                Object obj = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"),
                        MusicContent.MusicItem.class);
                if (obj instanceof MusicContent.MusicItem) {
                    musicItem = (MusicContent.MusicItem) obj;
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
     * Clearing drops every loading, cached and failed mark, so all rows fall back to the no-entry
     * button state on the next redraw.
     */
    public void clear() {
        if (cache != null) {
            cache.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMultiEntity item) {
        // Holders are kept out of reuse so a cover that Picasso delivers later is written into the
        // views of the row that asked for it, not a recycled one.
        helper.setIsRecyclable(false);
        switch (item.getItemType()) {
            case 1:
                if (item instanceof HeaderEntity)
                    convertPlaylistDetailHead(helper, (HeaderEntity) item);
                break;
            case 2:
                if (item instanceof RemarkItem)
                    convertPlaylistDetailItem(helper, (RemarkItem) item);
                break;
        }
    }

    private void convertPlaylistDetailHead(final BaseViewHolder helper, HeaderEntity item) {
        helper.addOnClickListener(R.id.tv_playlist_detail_item_description);
        helper.setText(R.id.tv_playlist_detail_item_description, mContext.getResources().getString(NPFog.d(2124633376)) +
                "\t\t" + "(" + item.getSize() + ")");
    }

    private void convertPlaylistDetailItem(final BaseViewHolder helper, RemarkItem item) {
        helper.addOnClickListener(R.id.img_delete);
        helper.addOnClickListener(R.id.ib_play_or_pause);
        final ImageButton ib_play_or_pause = helper.getView(R.id.ib_play_or_pause);
        ImageButton img_delete = helper.getView(R.id.img_delete);
        final ImageView img_downloaded = helper.getView(R.id.img_downloaded);
        final CustomTextSkinView tv_item_title = helper.getView(R.id.tv_item_title);
        final LinearLayout ll_loading = helper.getView(R.id.ll_loading);
        final LinearLayout ll_error = helper.getView(R.id.ll_error);
        CustomTextSkinView tv_item_duration = helper.getView(R.id.tv_item_duration);
        final RoundedImageView iv_cover = helper.getView(R.id.iv_cover);
        tv_item_title.setText(item.getShowname());
        tv_item_duration.setText(item.getDuration());
        // The downloaded mark needs four checks to pass: the path exists, it is a regular file,
        // the item's location is MEDIA_LOCATION_MUSIC and its state is FILE_SATE_NORMAL. An empty
        // path hides the mark outright.
        if (!TextUtils.isEmpty(item.getRelativePath())) {
            if (FileUtils.exists(item.getRelativePath()) && FileUtils.isFile(item.getRelativePath()) && item.getLocation() == DataBaseManager.MEDIA_LOCATION_MUSIC && item.getState() == DataBaseManager.FILE_SATE_NORMAL) {
                img_downloaded.setVisibility(View.VISIBLE);
            } else {
                img_downloaded.setVisibility(View.GONE);
            }
        } else {
            img_downloaded.setVisibility(View.GONE);
        }
        // A failed cover load changes nothing, so the row keeps whatever the layout shows; only an
        // empty cover URL sets the no_cover image.
        if (!TextUtils.isEmpty(item.getCover())) {
            PicassoUtils.loadImage(mContext, item.getCover(), new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iv_cover.setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_cover_music).setVisibility(View.GONE);
                    iv_cover.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        } else {
            iv_cover.setImageResource(R.mipmap.no_cover);
        }

        // The cache.get lookups below run only when the map already held this id at this point.
        boolean contains = cache.containsKey(item.getFileId());
        // Rows other than the current track get the default delete icon and plain text colours;
        // the current row gets delete_rb and the theme's material_primary colour for both title
        // and duration.
        if (mCurrentFileId == -1 || mCurrentFileId != item.getFileId()) {
            if (contains) {
                if (cache.get(item.getFileId()) == 10) {
                    ll_loading.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                    ib_play_or_pause.setVisibility(View.INVISIBLE);
                } else {
                    ll_loading.setVisibility(View.GONE);
                    ll_error.setVisibility(View.GONE);
                    ib_play_or_pause.setVisibility(View.VISIBLE);
                    if (cache.get(item.getFileId()) == 12) {
                        ib_play_or_pause.setImageDrawable(mContext.getResources().getDrawable(NPFog.d(2126140943)));
                    } else {
                        ib_play_or_pause.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pause));
                    }
                }
            } else {
                ll_loading.setVisibility(View.GONE);
                ll_error.setVisibility(View.GONE);
                ib_play_or_pause.setVisibility(View.VISIBLE);
                ib_play_or_pause.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pause));
            }
            img_delete.setImageResource(R.mipmap.delete);
            tv_item_title.setTextColor(mContext.getResources().getColor(android.R.color.black));
            tv_item_duration.setTextColor(mContext.getResources().getColor(NPFog.d(2125747970)));
        } else {
            // For the current row, state 10 shows the loading layout and hides the button while
            // keeping its space. With no entry, the icon follows playerService.isPlaying(), and if
            // no service has been set, the icon is left as it was.
            if (contains) {
                if (cache.get(item.getFileId()) == 10) {
                    ll_loading.setVisibility(View.VISIBLE);
                    ll_error.setVisibility(View.GONE);
                    ib_play_or_pause.setVisibility(View.INVISIBLE);
                } else {
                    ll_loading.setVisibility(View.GONE);
                    ll_error.setVisibility(View.GONE);
                    ib_play_or_pause.setVisibility(View.VISIBLE);
                    if (cache.get(item.getFileId()) == 12) {
                        ib_play_or_pause.setImageDrawable(mContext.getResources().getDrawable(NPFog.d(2126140928)));
                    } else {
                        if (playerService != null) {
                            if (playerService.isPlaying()) {
                                ib_play_or_pause.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.play));
                            } else {
                                ib_play_or_pause.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pause_blue));
                            }
                        }
                    }
                }
            } else {
                ll_loading.setVisibility(View.GONE);
                ll_error.setVisibility(View.GONE);
                ib_play_or_pause.setVisibility(View.VISIBLE);
                if (playerService != null) {
                    if (playerService.isPlaying()) {
                        ib_play_or_pause.setImageResource(R.mipmap.play);
                    } else {
                        ib_play_or_pause.setImageResource(R.mipmap.pause_blue);
                    }
                }
            }
            img_delete.setImageResource(R.mipmap.delete_rb);
            int colorActive = ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.material_primary);
            tv_item_title.setTextColor(colorActive);
            tv_item_duration.setTextColor(colorActive);
        }
    }

    /**
     * Only an entry already in the map is promoted to 11, so ids that setCurrentFileId never put
     * there stay untracked. The refresh is posted 500 ms later either way.
     */
    private void normalCache(int fileId) {
        if (cache.containsKey(fileId)) {
            cache.replace(fileId, 11);
            L.e("normalCache", "normalCache");
        }
        notifyDelay();
    }

    private void failedCache(int fileId) {
        if (cache.containsKey(fileId)) {
            cache.replace(fileId, 12);
        }
        notifyDelay();
    }

    /**
     * Dropping the entry sends the row to the no-entry branch of convertPlaylistDetailItem, which
     * shows the button again.
     */
    public void deleteCache(int fileId) {
        if (cache.containsKey(fileId)) {
            cache.remove(fileId);
        }
        notifyDelay();

    }

    public void setMusicInit(boolean music_init) {
        this.music_init = music_init;
    }

    @Override
    public void lifeInit(int fileId) {
        if (mCurrentFileId == -1) {
            return;
        }

        if (mCurrentFileId == fileId) {
            normalCache(fileId);
        } else {
            notifyData();
        }
    }

    @Override
    public void lifePlay(int fileId, int totalTime) {
        // Only the first play after a pause triggers a redraw, which swaps the current row's icon
        // by the playing state.
        if (!notify) {
            notify = true;
            notifyData();
        }
    }

    @Override
    public void lifePause() {
        notify = false;
        notifyData();
    }

    @Override
    public void lifePrepare() {
        music_init = true;
    }

    @Override
    public void lifeReset() {
        notifyData();
    }

    @Override
    public void lifeCancelAll() {
    }

    @Override
    public void lifeError(Exception e) {
        // Besides clearing the flag, the redraw lets the current row pick up the non-playing icon.
        music_init = false;
        notifyData();
    }

    @Override
    public void onFailed(int fileId) {
        failedCache(fileId);
    }

    @Override
    public void onCache(String fileUri, int fileId, int percetage) {
        // Intermediate percentages are ignored. At 100 the entry becomes 11 and every item with
        // this id gets the new local path, so the downloaded mark can appear. An immediate refresh
        // is posted on top of the delayed one.
        if (percetage == 100) {
            normalCache(fileId);
            updateFilePath(fileUri, fileId);
            notifyData();
        }
    }

    private void updateFilePath(String fileUri, int fileId) {
        // Every item with a matching id is updated, not just the first one found.
        for (BaseMultiEntity baseItem : mData) {
            if (baseItem instanceof RemarkItem) {
                RemarkItem remarkItem = (RemarkItem) baseItem;
                if (fileId == remarkItem.getFileId()) {
                    remarkItem.setRelativePath(fileUri);
                }
            }
        }
    }

    @Override
    public void onSuccess(int fileId, boolean cancle) {
        if (mCurrentFileId == -1) {
            return;
        }
        if (!cancle) {
            normalCache(fileId);
        }
    }

    /**
     * With servicePlay true, the id is stored as given (-1 included) and the cache map is not
     * touched. With servicePlay false, a -1 id is ignored entirely.
     */
    public void setCurrentFileId(int fileId, boolean servicePlay) {
        if (!servicePlay && fileId == -1) {
            return;
        }
        mCurrentFileId = fileId;
        if (servicePlay) {
            return;
        }

        RemarkItem remarkItem = getRemarkItemById(fileId);
        if (remarkItem == null) {
            return;
        }
        // track cache state depending on whether the local file exists
        if (!FileUtils.fileExists(remarkItem.getRelativePath())) {
            // Example for a track whose file is not on disk: no entry becomes 10, and an entry of
            // 12 goes back to 10 for a retry. An entry of 11 is removed, so the row drops to the
            // no-entry state. A track whose file exists locally always loses its entry.
            if (!cache.containsKey(fileId)) {
                cache.put(fileId, 10);
                L.e("setCurrentFileId", "put-->" + fileId);
            } else if (cache.get(fileId) != 11) {
                cache.replace(fileId, 10);
                L.e("setCurrentFileId", "replace-->" + fileId);
            } else {
                cache.remove(fileId);
            }
        } else if (cache.containsKey(fileId)) {
            cache.remove(fileId);
        }
    }

    private void printCache() {
        for (Map.Entry<Integer, Integer> entry : cache.entrySet()) {
            L.e("entry", entry.getKey() + "-->" + entry.getValue());
        }
    }

    /**
     * Refreshes go through rv.post so notifyDataSetChanged runs on the UI thread, whichever thread
     * the player callback arrived on.
     */
    private void notifyData() {
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The 500 ms delay lets the cache-state changes settle before the list redraws; it is used by
     * normalCache, failedCache and deleteCache.
     */
    private void notifyDelay() {
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    /**
     * Linear scan over mData that skips the header row; it returns the first track with the id, or
     * null when none matches.
     */
    private RemarkItem getRemarkItemById(int fileId) {
        RemarkItem remarkItem = null;
        for (BaseMultiEntity baseItem : mData) {
            if (!(baseItem instanceof RemarkItem)) {
                continue;
            }
            remarkItem = (RemarkItem) baseItem;
            if (fileId == remarkItem.getFileId()) {
                return remarkItem;
            }
        }
        return null;
    }


    /**
     * Must be called before any lifecycle, parse or cache callback can reach this adapter. It also
     * gives convert the service it queries for the playing state.
     */
    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
        MusicPlayerList.getPlayer().setLifeCycle(this);
        MusicPlayerList.getPlayer().setParseCallback(this);
        MusicPlayerList.getPlayer().setCacheListener(this);
    }
}
