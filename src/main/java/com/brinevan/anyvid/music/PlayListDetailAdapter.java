/*
 * Shows the tracks of one playlist and marks the track that is current in the music player, with a
 * per-track status that drives the play button, loading indicator and delete layout. The
 * constructor restores the current file id from the saved "CURRENT_PLAY" preference and registers
 * this adapter as the player's lifecycle and parse callback, so player events arrive here and
 * trigger redraws. The cache map holds per-track status: setCurrentFileId puts 0 when the file is
 * missing, lifeInit and onSuccess set 1, onFailed sets 2, and convert reads it for each row.
 * Status changes redraw after a 500 ms delay; most lifecycle events redraw at once.
 */
package com.brinevan.anyvid.music;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.glide.ImageUtils;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.music.player.status.ParseCallback;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.filemanager.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.decode.NPFog;

public class PlayListDetailAdapter extends BaseQuickAdapter<RemarkItem,BaseViewHolder> implements PlayLifeCycle, ParseCallback {
    private Context mContext;

    private List<RemarkItem> musicItems;

    private static final int STATE_NORMARL = NPFog.d(28465129);

    private static final int STATE_LOADING = NPFog.d(28465128);

    private static final int STATE_FAILURE = NPFog.d(28465130);

    /**
     * -1 means no current track; lifeInit, onSuccess, setCurrentFileId and the highlight in
     * convert all treat it as nothing selected.
     */
    private int mCurrentFileId = -1;

    /**
     * Set by lifePrepare and cleared by the next lifePlay or lifeError, so the first play after a
     * prepare redraws.
     */
    private boolean music_init = false;

    private RecyclerView rv;

    private MusicContent.MusicItem musicItem;

    /**
     * True between a play event and the next pause, so repeated lifePlay calls redraw only once
     * per play.
     */
    private boolean notify = false;

    private long currentTime = System.currentTimeMillis();

    /**
     * Maps file id to 0 (loading), 1 (ready) or 2 (failed); absent ids are drawn like ready ones.
     * normalCache and failedCache only change existing keys, so an id gets tracked only through
     * setCurrentFileId.
     */
    private ConcurrentHashMap<Integer, Integer> cache = new ConcurrentHashMap<>();

    public PlayListDetailAdapter(Context context, List<RemarkItem> data, RecyclerView rv){
        super(R.layout.item_play_list,data);
        this.mContext = context;
        this.musicItems = data;
        this.rv = rv;
        // Restores mCurrentFileId before registering, so rows drawn before any player event
        // already highlight the saved track.
        initCache(mContext);
        MusicPlayerList.getPlayer().setLifeCycle(this);
        MusicPlayerList.getPlayer().setParseCallback(this);
    }

    @Override
    protected void convert(BaseViewHolder helper,RemarkItem item) {
        helper.addOnClickListener(R.id.item_play_list_more);
        helper.addOnClickListener(R.id.play_btn);

        ImageButton cache_btn = helper.getView(R.id.play_btn);
        ImageButton img_more = helper.getView(R.id.item_play_list_more);
        ImageView iv_downlaoded = helper.getView(R.id.iv_downloaded);
        CustomTextSkinView tv_title = helper.getView(R.id.tv_title);
        LinearLayout iv_loading = helper.getView(R.id.prog_loading_music);
        LinearLayout del_layout =  helper.getView(R.id.del_layout);
        CustomTextSkinView tv_duration = helper.getView(R.id.tv_duration);
        ImageView iv_cover = helper.getView(R.id.iv_cover);

        tv_title.setText(item.getShowname());
        tv_duration.setText(item.getDuration());
        // The downloaded mark needs all of: a non-empty path that exists, the music location and
        // the normal state.
        if (!TextUtils.isEmpty(item.getRelativePath())) {
            if (FileUtils.exists(item.getRelativePath()) && item.getLocation() == DataBaseManager.MEDIA_LOCATION_MUSIC && item.getState() == DataBaseManager.FILE_SATE_NORMAL) {
                iv_downlaoded.setVisibility(View.VISIBLE);
            } else {
                iv_downlaoded.setVisibility(View.GONE);
            }
        }else {
            iv_downlaoded.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(item.getCover())) {
            iv_cover.setImageResource(R.drawable.default_bitmap);
        } else {
            ImageUtils.loadVideoCover(mContext, item.getCover(), iv_cover, false, R.drawable.default_bitmap);
        }

        // isReady only means the id is tracked; the stored value then picks loading (0), failed
        // (2) or ready (any other value).
        boolean isReady = cache.containsKey(item.getFileId());
        // Current row: loading shows the spinner and hides the play button but keeps its space;
        // ready shows pause or play from the player service's live state; title and duration take
        // the accent colour.
        if (mCurrentFileId != -1 &&  mCurrentFileId == item.getFileId()) {
            if (isReady) {
                if (cache.get(item.getFileId()) == 0) {
                    iv_loading.setVisibility(View.VISIBLE);
                    del_layout.setVisibility(View.GONE);
                    cache_btn.setVisibility(View.INVISIBLE);
                }else {
                    iv_loading.setVisibility(View.GONE);
                    del_layout.setVisibility(View.GONE);
                    cache_btn.setVisibility(View.VISIBLE);
                    // Status 2 uses a separate drawable resource in place of the play or pause
                    // icon.
                    if (cache.get(item.getFileId()) == 2) {
                        cache_btn.setImageDrawable(mContext.getResources().getDrawable(NPFog.d(2126140928)));
                    }else {
                        if (PlayerServicePlus.Instace().isPlaying()) {
                            cache_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player_pause_purple));
                        } else {
                            cache_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player_play_purple));
                        }
                    }
                }
            } else {
                iv_loading.setVisibility(View.GONE);
                del_layout.setVisibility(View.GONE);
                cache_btn.setVisibility(View.VISIBLE);

                if (PlayerServicePlus.Instace().isPlaying()) {
                    cache_btn.setImageResource(R.drawable.player_pause_purple);
                } else {
                    cache_btn.setImageResource(R.drawable.player_play_purple);
                }

            }

            img_more.setImageResource(R.drawable.item_more_purple);
            int color = ColorHelper.getColorHelper().getColorFromAttr(mContext, R.attr.colorAccent);
            tv_title.setTextColor(color);
            tv_duration.setTextColor(color);

        } else {
            // Other rows: status 0 shows the delete layout instead of the spinner; otherwise the
            // static play icon, or a separate icon for status 2. Title and duration use a fixed
            // colour resource.
            if (isReady) {
                if (cache.get(item.getFileId()) == 0) {
                    iv_loading.setVisibility(View.GONE);
                    del_layout.setVisibility(View.VISIBLE);
                    cache_btn.setVisibility(View.INVISIBLE);
                }else {
                    iv_loading.setVisibility(View.GONE);
                    del_layout.setVisibility(View.GONE);
                    cache_btn.setVisibility(View.VISIBLE);

                    if (cache.get(item.getFileId()) == 2)
                        cache_btn.setImageDrawable(mContext.getResources().getDrawable(NPFog.d(2126140943)));
                    else
                        cache_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_list_operation_play));

                }
            } else {
                iv_loading.setVisibility(View.GONE);
                del_layout.setVisibility(View.GONE);
                cache_btn.setVisibility(View.VISIBLE);
                cache_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_list_operation_play));
            }
            img_more.setImageResource(R.drawable.item_more);
            tv_title.setTextColor(mContext.getResources().getColor(NPFog.d(2125747970)));
            tv_duration.setTextColor(mContext.getResources().getColor(NPFog.d(2125747970)));
        }

    }

    public void initCache(Context context) {
        // A missing or empty preference leaves mCurrentFileId at -1; JSON that fails to parse is
        // caught and printed, leaving it unchanged.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"))) {
            try {
                Object object = GsonUtils.jsonToObject(SharedPreferencesUtils.getKey(context, "CURRENT_PLAY"), MusicContent.MusicItem.class);
                if (object instanceof MusicContent.MusicItem) {
                    musicItem = (MusicContent.MusicItem) object;
                    mCurrentFileId = musicItem.getFileId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void printCache() {
        for (Map.Entry<Integer, Integer> entry : cache.entrySet()) {
            L.e("entry",entry.getKey() + "-->" + entry.getValue());
        }

    }

    /**
     * Marks a tracked id ready (1); untracked ids are not added, but the delayed redraw still
     * runs.
     */
    private void normalCache(int id) {
        if (cache.containsKey(id)) {
            cache.replace(id, 1);
        }
        notifyDelay();
    }


    /**
     * Stops tracking the id, so its row falls back to the untracked drawing after the delayed
     * redraw.
     */
    private void deleteCache(int id) {
        if (cache.containsKey(id)) {
            cache.remove(id);
        }
        notifyDelay();
    }

    /**
     * Marks a tracked id failed (2); setCurrentFileId later turns 2 back into 0 for the same id.
     */
    private void failedCache(int id) {
        if (cache.containsKey(id)) {
            cache.replace(id, 2);
        }
        notifyDelay();
    }

    /**
     * 延迟刷新
     */
    private void notifyDelay() {
        // Posted on the RecyclerView so the redraw runs 500 ms later; several calls in a row each
        // post their own redraw.
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }


    /**
     * Linear scan of the adapter's data; returns the first item with that id, or null when none
     * matches.
     */
    private RemarkItem getRemarkItemById(int fileid) {
        for (RemarkItem item : mData) {
            if (fileid == item.getFileId()) {
                return item;
            }
        }

        return null;
    }

    /**
     * Drops every tracked status, so all rows redraw as untracked.
     */
    public void clear() {
        if (cache != null)
            cache.clear();
        notifyDataSetChanged();
    }


    /**
     * 活跃
     */
    @Override
    public void lifeInit(int id) {
        // With no current track, no status is updated and nothing is redrawn.
        if(mCurrentFileId == -1)
            return;

        // Only the current id is marked ready, with a delayed redraw; any other id just redraws at
        // once.
        if (mCurrentFileId == id) {
            normalCache(id);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void lifeReset() {

    }


    /**
     * 准备
     */
    @Override
    public void lifePrepare() {
        music_init = true;
    }

    @Override
    public void lifeError(Exception e) {
        music_init = false;
        notifyDataSetChanged();
    }

    @Override
    public void lifePlay(int id, int code) {
        // Both flags can be set in one call, giving up to two immediate redraws.
        if (music_init) {
            music_init = false;
            notifyDataSetChanged();
        }
        if (!notify) {
            notify = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public void lifeCancelAll() {

    }

    /**
     * 暂停
     */
    @Override
    public void lifePause() {
        // Clearing notify lets the next lifePlay redraw again, so the current row's icon returns
        // to play and back to pause.
        notify = false;
        notifyDataSetChanged();
    }


    /**
     * 成功失败
     */
    @Override
    public void onFailed(int id) {
        // Goes through failedCache, so an id that setCurrentFileId never tracked stays untracked
        // and only triggers the delayed redraw.
        failedCache(id);
    }


    @Override
    public void onSuccess(int id, boolean code) {
        if(mCurrentFileId == -1)
            return;

        // Only a false code for a non-current id marks it ready; the current id is marked through
        // lifeInit instead.
        if(!code && id != mCurrentFileId){
            normalCache(id);
        }
    }


    public int getCurrentFileId() {
        return mCurrentFileId;
    }

    public void setCurrentFileId(int currentFileId) {
        // The id is stored before any check, so the highlight moves even when the item is not in
        // this list.
        this.mCurrentFileId = currentFileId;
        if(currentFileId == -1)
            return;
        RemarkItem remarkItem = getRemarkItemById(currentFileId);
        if(remarkItem == null)
            return;

        // Example: current id 7 with no file at its path: untracked becomes 0, a stored 2 becomes
        // 0, and 0 or 1 stays as is. No redraw is posted here.
        if(!FileUtils.fileExists(remarkItem.getRelativePath())){
            if(!cache.containsKey(currentFileId)){
                cache.put(currentFileId, 0);
            }else {
                if(cache.get(currentFileId) == 2){
                    cache.replace(currentFileId, 0);
                }
            }
        }
    }

    /**
     * Sets the prepare flag directly; true makes the next lifePlay redraw.
     */
    public void setMusicInit(boolean music_init){
        this.music_init = music_init;
    }
}
