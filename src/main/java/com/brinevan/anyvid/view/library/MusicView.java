/*
 * Shows the music library as a list and routes play, rename, share and delete actions through the
 * database layer and a bound player service. initData fills mList from the database, and the same
 * list instance backs MusicAdapter. Changes are requested from DataBaseManager with this view
 * passed as listener; its callbacks then edit mList, update the service's playlist and redraw
 * through notifyAdapter. setActivity must run first, because it registers the listeners and loads
 * rows. Playback paths also need setPlayerService, since some of them use playerService without a
 * null check.
 */
package com.brinevan.anyvid.view.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.dialog.MediaInfoDialog;
import com.brinevan.anyvid.dialog.RenameMusicDialog;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.library.adapter.MusicAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.gson.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives library and playlist callbacks from DataBaseManager and track-change callbacks from the
 * player service. Any database call that passes this view reports back through the On... methods
 * below.
 */
public class MusicView extends BaseLibraryView implements DataBaseManager.LibraryListener, DataBaseManager.PlaylistListener, PlayerServicePlus.PlayMusicChangeListener {

    /**
     * Built on mList itself, so edits to mList appear after a notifyDataSetChanged.
     */
    private MusicAdapter mAdapter;
    private CustomTextSkinView mTvDeleteAll;
    private CustomTextSkinView mTvPlayAll;
    /**
     * Rows on screen, held by reference in the adapter. Code here only clears and mutates it in
     * place and never reassigns it, so the adapter keeps seeing the same list.
     */
    private List<LibraryFileItem> mList = new ArrayList<>();
    /**
     * Null until setPlayerService runs; some paths check for null and others assume it is set.
     */
    private PlayerServicePlus playerService;


    public MusicView(Context context) {
        super(context, null);
        // init looks up views with findViewById, so the layout must already exist when super
        // returns.
        init();
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Starts one AsyncTask per entry and returns at once. Each task deletes the path of the item
     * captured in its own loop iteration. Entries are cast to LibraryFileItem, so any other
     * element type throws ClassCastException.
     */
    private void deleteFile(List list) {

        for (int i = 0; i < list.size(); i++) {

            LibraryFileItem item = (LibraryFileItem) list.get(i);

            AsyncTask<LibraryFileItem, Integer, Integer> task = new AsyncTask<LibraryFileItem, Integer, Integer>() {
                @Override
                protected Integer doInBackground(LibraryFileItem... libraryFileItems) {
                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());

                    return 0;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);

                }
            };

            task.execute();
        }
    }

    /**
     * Drops every mList row whose id matches an entry in list. The loop walks backwards so
     * removing index i leaves unvisited indices unchanged. For example, with mList ids [5,7,9] and
     * list [7], i=2 keeps 9, i=1 removes 7, and the result is [5,9].
     */
    private void deleteSelectData(List list) {

        for (int i = mList.size() - 1; i >= 0; i--) {
            LibraryFileItem item = mList.get(i);

            for (int j = 0; j < list.size(); j++) {
                LibraryFileItem fileItem = (LibraryFileItem) list.get(j);
                if (fileItem.getId() == item.getId()) {
                    mList.remove(i);
                    // One match is enough, so each mList row is removed at most once.
                    break;
                }
            }
        }
    }

    /**
     * Only selected entries count. If deleteFile is set, their files are deleted in the
     * background, and only when the path still exists. The selected rows are then gathered again
     * from mList, not from list, and handed to the database for playlist removal, which reports
     * back to this view.
     */
    private void deleteSelectDataFile(List list, boolean deleteFile) {

        for (int i = 0; i < list.size(); i++) {

            LibraryFileItem item = (LibraryFileItem) list.get(i);
            if (!item.isSelected()) {
                continue;
            }

            if (deleteFile) {
                AsyncTask<LibraryFileItem, Integer, Integer> task = new AsyncTask<LibraryFileItem, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(LibraryFileItem... libraryFileItems) {

                        if (FileUtils.exists(item.getFileAbsolutePath())) {
                            LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                        }


                        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);

                    }
                };
                task.execute();
            }
        }
        List zeroData = getSelectList(mList);
        DataBaseManager.Instance(mActivity).removeMultiFromPlaylist(zeroData, this);
    }


    /**
     * Keeps the items whose mTimeStamp is 0. The scan runs from the end, so the result is
     * reversed: for [a(0), b(3), c(0)] it returns [c, a].
     */
    private List<DataBaseManager.LibraryItem> getZeroData(List<DataBaseManager.LibraryItem> list) {
        List<DataBaseManager.LibraryItem> zeroList = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            DataBaseManager.LibraryItem lib = list.get(i);
            if (lib.mTimeStamp != 0) {
                continue;
            }
            zeroList.add(lib);
        }

        return zeroList;
    }

    /**
     * The buttons must be found before initAdapter, because initAdapter attaches click listeners
     * to them.
     */
    private void init() {
        mTvDeleteAll = findViewById(R.id.tv_delete_all);
        mTvPlayAll = findViewById(R.id.tv_play_all);
        initAdapter();
    }

    /**
     * In batch mode this flips the item's selection, redraws, tells mListener and returns true so
     * the caller stops handling the click. Outside batch mode it changes nothing and returns
     * false.
     */
    private boolean isBatchSelectMode(LibraryFileItem item) {

        if (mAdapter.isBatchSelectMode()) {
            item.setSelected(!item.isSelected());
            mAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemSelect();
            }
            return true;
        }

        return false;
    }

    /**
     * Picks one of four menus. A file that exists as a regular file gets info, rename and share,
     * plus Play when a media source is set. A missing file gets only Delete, plus Play when a
     * source is set. An existing file whose location is not MEDIA_LOCATION_MUSIC gets no menu.
     * Switch case numbers follow the order of addItem calls, so adding or moving an entry means
     * renumbering the cases.
     */
    private void showPop(View v, LibraryFileItem item) {
        if (FileUtils.exists(item.getFileAbsolutePath()) && FileUtils.isFile(item.getFileAbsolutePath())) {
            if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                if (!TextUtils.isEmpty(item.getMediaSource())) {
                    CustomPopMenu menu = new CustomPopMenu(mActivity, v);
                    // item1 points to the same object as item and is read later, when the user
                    // picks an entry.
                    LibraryFileItem item1 = item;
                    menu.addItem(new PopMenuItem(R.drawable.icon_pop_play, getResources().getString(R.string.play)))
                            .addItem(new PopMenuItem(R.drawable.icon_media_info, getResources().getString(R.string.media_info)))
                            .addItem(new PopMenuItem(R.drawable.icon_rename, getResources().getString(R.string.rename)))
                            .addItem(new PopMenuItem(R.drawable.icon_share, getResources().getString(R.string.share)))
                            .addItem(new PopMenuItem(R.drawable.icon_pop_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            loadDiscoverUrl(item1);
                                            break;
                                        case 1:
                                            new MediaInfoDialog(mActivity, item1, true).showDialog();
                                            break;

                                        case 2:
                                            new RenameMusicDialog(mActivity, item1.getId(), true, item1).showDialog(item1.getFileName());
                                            break;

                                        case 3:
                                            ShareUtils.shareFile(mActivity, "file", "Share", "", item1.getFileAbsolutePath());
                                            break;

                                        case 4:
                                            // Deleting the file on a plain thread does not hold up
                                            // the UI. The library removal on the next statement
                                            // runs without waiting for the file deletion to
                                            // finish.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item1.getFileAbsolutePath());
                                                }
                                            }).start();
                                            // This branch is only reached when the media source is
                                            // non-empty, so the ternary always takes the converted
                                            // value.
                                            DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item1.getId(), !TextUtils.isEmpty(item1.getMediaSource()) ? LibraryFileItem.getMediaSource(item1.getMediaSource(), true) : "", true);
                                            break;
                                    }
                                }
                            })
                            .show();

                } else {
                    CustomPopMenu menu = new CustomPopMenu(mActivity, v);
                    LibraryFileItem item1 = item;
                    menu.addItem(new PopMenuItem(R.drawable.icon_media_info, getResources().getString(R.string.media_info)))
                            .addItem(new PopMenuItem(R.drawable.icon_rename, getResources().getString(R.string.rename)))
                            .addItem(new PopMenuItem(R.drawable.icon_share, getResources().getString(R.string.share)))
                            .addItem(new PopMenuItem(R.drawable.icon_pop_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            new MediaInfoDialog(mActivity, item1, true).showDialog();
                                            break;

                                        case 1:
                                            new RenameMusicDialog(mActivity, item1.getId(), true, item1).showDialog(item1.getFileName());
                                            break;

                                        case 2:
                                            ShareUtils.shareFile(mActivity, "file", "Share", "", item1.getFileAbsolutePath());
                                            break;

                                        case 3:
                                            // As in the menu above, the file is deleted off the UI
                                            // thread while the library entry is removed at once.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item1.getFileAbsolutePath());
                                                }
                                            }).start();
                                            // This branch is only reached when the media source is
                                            // empty, so the ternary always passes "".
                                            DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item1.getId(), !TextUtils.isEmpty(item1.getMediaSource()) ? LibraryFileItem.getMediaSource(item1.getMediaSource(), true) : "", true);
                                            break;
                                    }
                                }
                            })
                            .show();
                }
            }
        } else {
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                CustomPopMenu menu = new CustomPopMenu(mActivity, v);
                menu.addItem(new PopMenuItem(R.drawable.icon_pop_play, getResources().getString(R.string.play)))
                        .addItem(new PopMenuItem(R.drawable.icon_pop_delete, getResources().getString(R.string.delete)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object obj) {
                                switch (position) {
                                    case 0:
                                        loadDiscoverUrl(item);
                                        break;

                                    case 1:
                                        // The source is known to be non-empty here, so the
                                        // converted value is always passed.
                                        DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                        break;
                                }
                            }
                        })
                        .show();
            } else {
                CustomPopMenu menu = new CustomPopMenu(mActivity, v);
                menu.addItem(new PopMenuItem(R.drawable.icon_pop_delete, getResources().getString(R.string.delete)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object obj) {
                                switch (position) {
                                    case 0:
                                        // The source is known to be empty here, so "" is always
                                        // passed.
                                        DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                        break;

                                }
                            }
                        })
                        .show();
            }
            // Sent once the menu is shown for a missing file, whatever entry the user later picks
            // or if none is picked.
            EventBusManager.sendEvent(new EventBase(10005));
        }
    }


    /**
     * Sets the same flag on every row, then redraws.
     */
    public void allSelect(boolean isSelectAll) {
        for (BaseMultiEntity baseMultiEntity : mList) {
            baseMultiEntity.setSelected(isSelectAll);
        }
        notifyAdapter();
    }

    /**
     * Returns true when it used the back press to leave batch mode. mParentView must be a
     * LibraryLayoutViewNeo, or the cast throws.
     */
    public boolean backPressed() {
        if (mAdapter.isBatchSelectMode()) {
            LibraryLayoutViewNeo parentView = (LibraryLayoutViewNeo) mParentView;
            parentView.closeBatchMode();
            return true;
        }
        return false;
    }

    /**
     * Needs setPlayerService to have run, since playerService is used without a check.
     */
    public void clearAllPlaylist() {
        playerService.clearPlaylist();
        playerService.cancelNotification();
    }

    /**
     * Nothing is removed until the user confirms; cancel does nothing.
     */
    @Override
    protected void deleteAll() {
        super.deleteAll();
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.showDialog(getResources().getString(R.string.delete_all_audio), "", getResources().getString(R.string.sure_delete_all_audio));
        dialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... params) {
                deleteAllMusic();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * File deletions start in the background first. The database is then asked to drop every row
     * in mList from the playlist and reports back to this view.
     */
    public void deleteAllMusic() {
        deleteFile(mList);
        DataBaseManager.Instance(getContext()).removeFromPlaylistMulti(mList, this);
    }

    /**
     * Always applies the batch delete to the view's own list.
     */
    @Override
    public void deleteSelectData(boolean deleteFile) {
        super.deleteSelectData(deleteFile);
        deleteSelectDataFile(mList, deleteFile);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_library_music;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers reach the adapter.
     */
    public List getList() {
        return mList;
    }

    public void initAdapter() {
        mAdapter = new MusicAdapter(getContext(), mList);
        mRv.setLayoutManager(new CustomLinearLayoutManager(getContext(), 1, false));
        mRv.setAdapter(mAdapter);
        // The more button opens the row menu. The play area toggles selection in batch mode and
        // otherwise plays or pauses the row, with notification enabled.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final LibraryFileItem fileItem = (LibraryFileItem) mList.get(position);
                switch (view.getId()) {
                    case R.id.iv_more:
                        showPop(view, fileItem);
                        break;

                    case R.id.ll_play:
                        if (isBatchSelectMode(fileItem)) {
                            return;
                        }
                        playSingle(fileItem, true);
                        break;

                }
            }
        });
        // Outside batch mode, a long press selects the row and opens batch mode. Inside batch
        // mode, a long press on a selected row deselects it and closes batch mode. A long press on
        // an unselected row returns false, leaving the event unconsumed.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                Object o = mList.get(position);
                if (o instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) o;
                    LibraryLayoutViewNeo parentView = (LibraryLayoutViewNeo) mParentView;
                    if (!mAdapter.isBatchSelectMode()) {
                        item.setSelected(true);
                        parentView.openBatchMode();
                        if (mListener != null) {
                            mListener.onItemSelect();
                        }

                    } else {
                        if (!item.isSelected()) {
                            return false;
                        }

                        item.setSelected(false);
                        parentView.closeBatchMode();
                    }
                    return true;
                }
                return false;
            }
        });
        // A tap toggles selection in batch mode. Otherwise it stops with a toast and an event if
        // the file is gone, and plays only rows with MEDIA_LOCATION_MUSIC while a service is
        // bound. Unlike playSingle, tapping the row the adapter marks as current opens the player
        // screen instead of pausing, and the check uses the adapter's current id rather than the
        // player's.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final LibraryFileItem fileItem = (LibraryFileItem) mList.get(position);
                if (isBatchSelectMode(fileItem)) {
                    return;
                }

                if (!FileUtils.exists(fileItem.getFileAbsolutePath())) {
                    CustomToast.showToast(mActivity, getResources().getString(R.string.file_no_exist), 2131231266);
                    EventBusManager.sendEvent(new EventBase(10005));
                    return;
                }
                if (fileItem.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {


                    if (playerService == null)
                        return;
                    // Before the player's list is set up, the row is highlighted first and then
                    // queued through the database. The callback into this view feeds the service.
                    if (!playerService.getPlayList().hasInit()) {
                        mAdapter.setCurrentFileId(fileItem.getId());
                        DataBaseManager.Instance(getContext()).addToPlaylist(fileItem.getId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, MusicView.this);
                        mAdapter.setMusicInit(true);
                        notifyAdapter();
                    } else {
                        if (mAdapter.getCurrentFileId() == fileItem.getId()) {
                            IntentHelper.showMusicPlayer(mActivity);
                        } else {
                            mAdapter.setCurrentFileId(fileItem.getId());
                            mAdapter.setMusicInit(true);
                            DataBaseManager.Instance(getContext()).addToPlaylist(fileItem.getId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, MusicView.this);
                        }

                    }
                }

            }
        });

        // Play all is ignored during batch selection.
        mTvPlayAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter.isBatchSelectMode()) {
                    return;
                }

                playAll();
            }
        });

        mTvDeleteAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAll();
            }
        });
    }

    /**
     * Clears in place rather than replacing the list, so the adapter keeps its reference.
     */
    @Override
    protected void initData() {
        super.initData();
        mList.clear();

        ArrayList<DataBaseManager.LibraryItem> libraryItems = DataBaseManager.Instance(getContext()).getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_MUSIC, true);
        for (int i = 0; i < libraryItems.size(); i++) {
            DataBaseManager.LibraryItem libraryItem = libraryItems.get(i);
            mList.add(new LibraryFileItem(libraryItem));

        }
        notifyAdapter();
    }

    /**
     * Posts to the view's message queue, so the list is read when the runnable runs, not when this
     * is called. An empty list shows the no-data state and skips the adapter refresh. Otherwise
     * the play-all label shows the row count, for example three rows give the play_all text
     * followed by a tab and "(3)".
     */
    public void notifyAdapter() {

        post(new Runnable() {
            @Override
            public void run() {
                if (mList.size() == 0) {
                    showNoData();
                } else {
                    mLlContent.setVisibility(VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mTvPlayAll.setText(getResources().getString(R.string.play_all) + "\t(" + mList.size() + ")");
                }
            }
        });
    }

    /**
     * Redraws directly, without posting and without the empty-list check, so call it on the UI
     * thread.
     */
    public void notifyMusicAdapter() {
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClearAllPlayMusic() {

    }

    /**
     * Moves the highlight to the player's new track. notifyAdapter posts again, so the redraw runs
     * one queue turn after the id is set.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object instance, int fileId) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setCurrentFileId(fileId);
                notifyAdapter();
            }
        });

    }


    /**
     * -1 means that no row is highlighted as current.
     */
    public void onLastPlayMusicDelete() {
        mAdapter.setCurrentFileId(-1);
        notifyAdapter();
    }

    /**
     * Iterates mList rather than the list argument. Once isDeleteIng is set it stays true, so
     * every later row is also removed with that flag. For example, with ids [4,8,2] and current
     * track 8, the calls are (false,4), (true,8) and (true,2). Afterwards all library entries of
     * media type 1 are removed and the list is emptied.
     */
    @Override
    public void onMultiPlaylist(List<LibraryFileItem> list, int mediaType) {
        L.e("onMultiPlaylist", "" + mediaType);
        boolean isDeleteIng = false;
        for (int i = 0; i < mList.size(); i++) {
            LibraryFileItem item = mList.get(i);
            if ((MusicPlayerList.getPlayer().getCurrentMusic() != null) && MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getId()) {
                isDeleteIng = true;
            }
            // Without a service the player is left alone; the library removal below still runs.
            if (playerService == null) break;
            playerService.getPlayList().removeMusic(isDeleteIng, item.getId(), true);
        }

        // If the current track was among those removed, the next remaining one plays. When nothing
        // is left, the playlist and notification are cleared.
        if (isDeleteIng && playerService != null) {
            if (playerService.getPlayList().getPlayList().size() > 0) {
                playerService.getPlayList().playCurrent();
            } else {
                clearAllPlaylist();
            }
        }

        DataBaseManager.Instance(mActivity).removeAllFromLibrary(1);
        mList.clear();
        notifyAdapter();
    }

    /**
     * Ignores null items and items outside the music location. A row with the same file id is
     * replaced where it stands; a new id is inserted at the top.
     */
    @Override
    public void onNewLibraryItem(DataBaseManager.LibraryItem item) {
        if (item == null) {
            return;
        }

        if (item.mLocation != DataBaseManager.MEDIA_LOCATION_MUSIC) {
            return;
        }

        boolean isInList = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == item.mFileId) {
                isInList = true;
                break;
            }
        }

        if (isInList) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId() == item.mFileId) {
                    mList.set(i, new LibraryFileItem(item));
                    break;
                }
            }
        } else {
            mList.add(0, new LibraryFileItem(item));
        }

        notifyAdapter();

    }

    /**
     * The fifth argument is always "", and mLive is passed here but not in onPlayAll.
     * playerService must be set.
     */
    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean isNotify) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl, item.mShowname, "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl,
                item.mMediaLocation, item.mFormat, item.mState, item.mDate, item.mLive);
        playerService.addMusic(musicItem, isNotify);
        notifyAdapter();
    }

    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem item) {

    }

    /**
     * Replaces the player's list with the database result. When the result is non-empty, it posts
     * a runnable that plays the first item by file id and opens the player screen.
     */
    @Override
    public void onPlayAll(final List<DataBaseManager.PlaylistItem> list) {

        List<MusicContent.MusicItem> playlist = new ArrayList<>();

        for (DataBaseManager.PlaylistItem item : list) {
            playlist.add(new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl, item.mShowname, "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl,
                    item.mMediaLocation, item.mFormat, item.mState, item.mDate));
        }
        MusicPlayerList.getPlayer().setPlayList(playlist);
        if (playlist.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {

                    MusicPlayerList.getPlayer().playByFildId(playlist.get(0).getFileId());
                    IntentHelper.showMusicPlayer(mActivity);
                }
            });

        }
        // Reset right away, before the posted play runs, so the playAll guard only spans the wait
        // for this callback.
        playAll = false;
    }

    /**
     * Entries that are not LibraryFileItem are skipped. As in onMultiPlaylist, isDeleteIng stays
     * set for later entries once the current track is hit. Here the playlist is not cleared when
     * it runs empty. The library rows are then removed in one batch, without editing mList in this
     * method.
     */
    @Override
    public void onPlaylistMultiRemove(List list) {

        boolean isDeleteIng = false;
        for (int i = 0; i < list.size(); i++) {

            if (!(list.get(i) instanceof LibraryFileItem)) {
                continue;
            }

            LibraryFileItem item = (LibraryFileItem) list.get(i);
            if ((MusicPlayerList.getPlayer().getCurrentMusic() != null) && MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getId()) {
                isDeleteIng = true;
            }
            // Without a service the player is left alone; the library removal below still runs.
            if (playerService == null) break;
            playerService.getPlayList().removeMusic(isDeleteIng, item.getId(), true);
        }

        if (isDeleteIng && playerService != null) {
            if (playerService.getPlayList().getPlayList().size() > 0) {
                playerService.getPlayList().playCurrent();
            }
        }
        DataBaseManager.Instance(mActivity).removeBatchFromLibrary(list);
        notifyAdapter();
    }

    /**
     * Only media type 1 is handled. BaseQuickAdapter.getData returns the list passed to its
     * constructor, which is mList, so this clears the view's rows.
     */
    @Override
    public void onRemoveAllDownloaded(int mediaType) {
        if (mediaType == 1) {
            mAdapter.getData().clear();
            notifyAdapter();
        }
    }

    /**
     * Removes the first row with this id, then asks the database to drop that file from the
     * playlist, which reports back to this view.
     */
    @Override
    public void onRemoveLibraryItem(int fileId) {
        for (int i = 0; i < mList.size(); i++) {
            LibraryFileItem item = mList.get(i);
            if (item.getId() == fileId) {
                mList.remove(i);
                break;
            }
        }

        DataBaseManager.Instance(getContext()).removeFromPlaylistByFileId(fileId, this);
        notifyAdapter();
    }

    /**
     * Removes every row whose id appears in list, then redraws.
     */
    @Override
    public void onRemoveMultiItems(List<LibraryFileItem> list) {
        deleteSelectData(list);
        notifyAdapter();
    }

    /**
     * Posted, and skipped if no service is bound. The current play state is passed along with the
     * removal. With isNotify set, a redraw happens only if the removed file was highlighted, whose
     * highlight is reset to -1. Without it, the view always redraws. The notification is cancelled
     * once the playlist is empty.
     */
    @Override
    public void onRemovePlaylistItem(final int fileId, final boolean isNotify) {

        post(new Runnable() {
            @Override
            public void run() {
                if (playerService == null) return;
                playerService.getPlayList().removeMusic(fileId, isNotify, MusicPlayerList.getPlayer().isPlaying());
                if (isNotify) {
                    if (mAdapter.getCurrentFileId() == fileId) {
                        mAdapter.setCurrentFileId(-1);
                        notifyAdapter();
                    }
                } else {
                    notifyAdapter();
                }
                if (playerService.getPlayList().getPlayList().size() <= 0) {
                    playerService.cancelNotification();
                }
            }
        });

    }

    /**
     * Updates the first row with this id and forwards the new name and path to the service when
     * one is bound.
     */
    @Override
    public void onRenameLibraryItem(int fileId, String fileName, String modifyData, String relativePath, boolean isFrom) {
        for (int i = 0; i < mList.size(); i++) {
            LibraryFileItem item = mList.get(i);
            if (item.getId() == fileId) {
                item.setFileName(fileName);
                item.setModifyDate(modifyData);
                item.setRelativePath(relativePath);
                if (playerService != null) {
                    playerService.renameCurrentMusic(fileId, fileName, relativePath);
                }
                break;
            }
        }
        notifyAdapter();
    }

    /**
     * Switches the adapter's selection mode and redraws.
     */
    public void openBatchSelectMode(boolean open) {
        mAdapter.openBatchSelectMode(open);
        notifyAdapter();
    }

    /**
     * The flag stops repeat taps until onPlayAll resets it. If the database never calls back, play
     * all stays blocked. The service's playlist and notification are cleared before the database
     * builds the new list from mList.
     */
    public void playAll() {
        if (playAll)
            return;
        playAll = true;
        playerService.clearPlaylist();
        playerService.cancelNotification();
        L.e("playAll", GsonUtils.jsonToString(mList));
        DataBaseManager.Instance(getContext()).playAllLibraryMusic(mList, DataBaseManager.PLAY_LIST_TYPE_MUSIC, this);
    }

    private boolean playAll=false;

    /**
     * Missing files get a toast and an event. When the player's list is not set up, the row is
     * queued through the database. If the row is the player's current track, playback toggles
     * between pause and restart. Any other row becomes current and is queued.
     */
    public void playSingle(LibraryFileItem item, boolean isNotify) {


        if (!FileUtils.exists(item.getFileAbsolutePath())) {
            CustomToast.showToast(mActivity, getResources().getString(R.string.file_no_exist), 2131231266);
            EventBusManager.sendEvent(new EventBase(10005));
            return;
        }
        if (playerService == null)
            return;
        if (!playerService.getPlayList().hasInit()) {
            mAdapter.setCurrentFileId(item.getId());
            DataBaseManager.Instance(getContext()).addToPlaylist(item.getId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, isNotify, MusicView.this);
            mAdapter.setMusicInit(true);
            notifyAdapter();
        } else {
            if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getId()) {

                if (playerService.isPlaying()) {
                    playerService.pause();
                } else {
                    playerService.restart();
                }
                notifyAdapter();

            } else {
                mAdapter.setCurrentFileId(item.getId());
                mAdapter.setMusicInit(true);
                DataBaseManager.Instance(getContext()).addToPlaylist(item.getId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, isNotify, MusicView.this);
            }
        }

    }

    /**
     * Needs setPlayerService to have run, since playerService is used without a check.
     */
    public void removePlaylistener() {
        playerService.removeListener((PlayerServicePlus.PlayMusicChangeListener) this);
    }


    /**
     * Listeners are registered before the first load, so database changes that follow reach this
     * view.
     */
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        DataBaseManager.Instance(getContext()).addPlayListListener(this);
        DataBaseManager.Instance(getContext()).addLibraryListener(this);
        initData();
    }

    @Override
    public void setHome(boolean home) {
        super.setHome(home);
        mAdapter.setHome(home);
    }


    /**
     * Calls super.setActivity, not the override, so the listeners are not registered again and no
     * reload happens. The view is then registered for track changes, and the adapter gets the same
     * service before a redraw.
     */
    @Override
    public void setPlayerService(PlayerServicePlus playerService) {
        super.setActivity(mActivity);
        this.playerService = playerService;
        playerService.setListener(this);
        mAdapter.setPlayerService(playerService);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The cache key is this class's simple name, "MusicView".
     */
    public void updatePlaylistCache() {
        mAdapter.initCache(getContext(), getClass().getSimpleName());
    }
}
