/*
 * Lists playlist tracks by title, highlights the one the player service reports as current, and
 * plays a row when it is tapped. The delete button asks DataBaseManager to remove the file and
 * passes this adapter as the listener, so the removal comes back through onRemovePlaylistItem.
 * That method updates the player's playlist, the shared row list and the host's onDeleteListener.
 * The player lifecycle callbacks lifeInit and lifePrepare re-render the rows, and every refresh
 * goes through notifyChanged, which posts to the RecyclerView.
 */
package com.brinevan.anyvid.music;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.music.player.status.PlayLifeCycle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevia.lib.utils.ColorHelper;

import java.util.List;

public class BottomPlaylistAdapter extends BaseQuickAdapter<MusicContent.MusicItem, BaseViewHolder>
        implements DataBaseManager.PlaylistListener, PlayLifeCycle {

    /**
     * Same list instance handed to the base adapter as its data, so edits made by removeItem
     * change what is displayed.
     */
    private List<MusicContent.MusicItem> musicItems;
    private onDeleteListener deleteListener;
    private PlayerServicePlus playerService;
    /**
     * The RecyclerView hosting the rows; it supplies the Context, the resources and the view that
     * notifyChanged posts to.
     */
    private RecyclerView mContext;

    public BottomPlaylistAdapter(RecyclerView mContext, List<MusicContent.MusicItem> musicItems, onDeleteListener l, PlayerServicePlus playerService) {
        super(R.layout.item_bottom_playlist, musicItems);
        this.mContext = mContext;
        this.musicItems = musicItems;
        this.deleteListener = l;
        this.playerService = playerService;
    }

    /**
     * Removes only the first row whose file ID matches, then refreshes; with no match the list is
     * unchanged but a refresh is still queued.
     */
    private void removeItem(int fileId) {
        for (int i = 0; i < musicItems.size(); i++) {
            if (musicItems.get(i).getFileId() == fileId) {
                musicItems.remove(i);
                break;
            }
        }
        notifyChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final MusicContent.MusicItem mItem) {
        helper.setText(R.id.item_list_title, mItem.getTitle());

        // When nothing is current, every row is shown without the highlight.
        if (playerService.getPlayList().getCurrentMusic() != null
                && mItem.getId() == playerService.getPlayList().getCurrentMusic().getId()) {
            helper.setTextColor(R.id.item_list_title, ColorHelper.getColorHelper().getColorFromAttr(mContext.getContext(), R.attr.app_theme_color));
            helper.getView(R.id.item_equalizer).setVisibility(View.VISIBLE);
        } else {
            helper.setTextColor(R.id.item_list_title, mContext.getResources().getColor(android.R.color.black));
            helper.getView(R.id.item_equalizer).setVisibility(View.GONE);
        }

        helper.getView(R.id.item_bottom_list_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the playlist is initialized any tap plays; afterwards a tap on the row
                // already current (same file ID) does nothing, so the track is not restarted.
                if (!playerService.getPlayList().hasInit()) {
                    playerService.playMusic(mItem);
                    notifyChanged();
                } else {
                    if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() != mItem.getFileId()) {
                        playerService.playMusic(mItem);
                        notifyChanged();
                    }
                }
            }
        });

        helper.getView(R.id.item_bottom_list_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is not removed here; that happens when DataBaseManager calls
                // onRemovePlaylistItem on this adapter.
                DataBaseManager.Instance(mContext.getContext()).removeFromPlaylist(mItem.getFileId(), BottomPlaylistAdapter.this);
            }
        });
    }

    /**
     * Other playlist events leave this list unchanged.
     */
    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem fileItem) {

    }

    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem fileItem, boolean needPlay) {

    }

    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> newItems) {

    }

    @Override
    public void onRemovePlaylistItem(int fileId, boolean isCurrentPlay) {
        // The player's playlist is updated first, given whether the removed file is the current
        // one and whether playback is running; then the local row is dropped.
        playerService.getPlayList().removeMusic(fileId, isCurrentPlay, MusicPlayerList.getPlayer().isPlaying());
        removeItem(fileId);
        // getItemCount already reflects the removal because the list is changed at once and only
        // the notify is deferred. E.g. removing the only row gives 0 and calls delete(), while
        // removing one of three calls refreshNum().
        if (deleteListener != null && getItemCount() == 0) {
            deleteListener.delete();
        } else {
            if (deleteListener != null) {
                deleteListener.refreshNum();
            }
        }
    }

    /**
     * Detaches this adapter from DataBaseManager's playlist listeners so that removal callbacks
     * stop reaching it.
     */
    public void removePlaylistListener() {
        DataBaseManager.Instance(mContext.getContext()).removePlayListListener(this);
    }

    @Override
    public void onMultiPlaylist(List<LibraryFileItem> fileItems, int type) {

    }

    @Override
    public void onPlaylistMultiRemove(List items) {

    }

    @Override
    public void lifeCancelAll() {

    }

    /**
     * Rows are re-rendered when a track is initialized or prepared, so the highlight moves to the
     * new current track.
     */
    @Override
    public void lifeInit(int duration) {
        notifyChanged();
    }

    @Override
    public void lifePause() {

    }

    @Override
    public void lifeError(Exception e) {

    }

    @Override
    public void lifePlay(int type, int duration) {

    }

    @Override
    public void lifePrepare() {
        notifyChanged();
    }

    @Override
    public void lifeReset() {

    }

    /**
     * Host callbacks: delete runs when the last row is removed, and refreshNum runs after any
     * other removal.
     */
    public interface onDeleteListener {
        void delete();

        void refreshNum();
    }

    public void notifyChanged() {
        // View.post queues the refresh on the UI thread, so player callbacks and click handlers
        // can call it without notifying inside the current bind or layout.
        mContext.post(new Runnable() {
            @Override
            public void run() {
                BottomPlaylistAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
