/*
 * Shows the user's in-progress downloads and finished music, video and subtitle files in one
 * RecyclerView, and lets the user play, resume, inspect, rename, share or delete them.
 * getData(FileDownloadService) rebuilds the shared mList from the download service and the
 * database into header, item and footer rows, which DownloadingAdapter renders. The adapter
 * reports changes back through NotifyUpdateListener, and those callbacks are posted onto the
 * view's message queue before the RecyclerView is notified. setActivity must run before any
 * live-stream download starts, because it creates the confirmation dialog. setPlayerService
 * supplies the player that music clicks need. Batch selection is toggled by long clicks and
 * coordinated with the parent LibraryLayoutViewNeo.
 */
package com.brinevan.anyvid.view.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.dialog.ConfirmLiveEndDialog;
import com.brinevan.anyvid.dialog.MediaInfoDialog;
import com.brinevan.anyvid.dialog.RenameMusicDialog;
import com.brinevan.anyvid.download.FileDownloadService;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.FooterEntity;
import com.brinevan.anyvid.entity.HeaderEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.library.adapter.DownloadingAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

/**
 * Acts as the adapter's NotifyUpdateListener, so adapter-driven refreshes come back here and are
 * posted onto the UI queue instead of touching the RecyclerView directly.
 */
public class DownloadsViewNeo extends BaseLibraryView implements DownloadingAdapter.NotifyUpdateListener {

    /**
     * Renders mList and also holds the separate downloading and downloaded sublists that getData
     * fills; setActivity and setPlayerService register it as a library, playlist and player
     * listener.
     */
    private DownloadingAdapter mDownloadsMultipleAdapter;
    /**
     * Flat row list shared with the adapter, in this order: optional downloads header, downloads,
     * optional footer, optional downloaded header, downloaded files. getData clears and rebuilds
     * it, so a saved row position is meaningless after a reload.
     */
    private List<BaseMultiEntity> mList = new ArrayList<>();
    /**
     * Created once in intConfirmLiveEnd, which setActivity calls; startDownload and onLiveEnd use
     * it without a null check, so setActivity has to come first.
     */
    private ConfirmLiveEndDialog confirmLiveEndDialog;
    /**
     * Assigned only in getData; until then, delete, start and delete-all actions that check it are
     * skipped.
     */
    private FileDownloadService fileDownloadService;
    /**
     * Stays null until setPlayerService; music play clicks return early while it is null, but
     * removePlaylistener uses it directly.
     */
    private PlayerServicePlus playerService;
    /**
     * Running sum of vertical scroll deltas since the last toTop; upward scrolls subtract. It is
     * compared with the height of the first visible row to decide whether the back-to-top button
     * shows.
     */
    private int mScrollHeight = 0;
    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so this lookup is done before initAdapter attaches a click listener to it.
     */
    private ImageView mToTop = (ImageView) findViewById(NPFog.d(2126205963));

    /**
     * Both constructors go through initAdapter, so the list, listeners and animator settings are
     * wired the same way however the view is created.
     */
    public DownloadsViewNeo(Context context) {
        super(context, null);
        initAdapter();
    }

    public DownloadsViewNeo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    //删除全部下载的文件的文件
    private void deleteAllDownloaded() {
        // The dialog is only a prompt: deletion waits for onSubmit, and cancelling leaves every
        // file in place. The file removal itself is delegated to the adapter's
        // deleteAllDownloadFile.
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.showDialog(getResources().getString(NPFog.d(2124633838)),"",
                getResources().getString(NPFog.d(2124633836)));
        confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... objects) {
                //删掉文件
                mDownloadsMultipleAdapter.deleteAllDownloadFile();
            }
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Builds the adapter over mList, attaches a vertical layout manager, installs the child-click,
     * long-click and row-click listeners, adds the divider, hooks the scroll listener that drives
     * the back-to-top button, and turns off item animations.
     */
    private void initAdapter() {
        mDownloadsMultipleAdapter = new DownloadingAdapter(getContext(), mList);
        mDownloadsMultipleAdapter.setDownloaded(true);
        final CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(mLayoutManager);
        // With nested scrolling off, the list does not pass scroll events to a nested-scrolling
        // parent.
        mRv.setNestedScrollingEnabled(false);
        mRv.setAdapter(mDownloadsMultipleAdapter);
        // Dispatches child-view clicks first by row type (file, header or footer) and then by the
        // id of the clicked view. Any exception, such as a stale position, is printed and
        // swallowed, so the tap just does nothing.
        mDownloadsMultipleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                try {
                    // The position indexes the adapter's data; an index out of range lands in the
                    // catch below.
                    MultiItemEntity mEntity = (MultiItemEntity) adapter.getData().get(position);
                    if (mEntity instanceof LibraryFileItem) {
                        final LibraryFileItem item = (LibraryFileItem) mEntity;
                        switch (view.getId()) {
                            case R.id.item_more:
                                showPop(view, item);
                                break;
                            case R.id.item_photo:
                            case R.id.item_title:
                                // In batch mode, tapping the photo or title toggles the item's
                                // selection instead of opening its source.
                                if (isBatchSelectMode(position, item)) return;
                                // Only items that have a non-empty media source are reopened
                                // through loadDiscoverUrl; local-only items ignore this tap.
                                if (!TextUtils.isEmpty(item.getMediaSource())) {
                                    loadDiscoverUrl(item);
                                }
                                break;
                            case R.id.item_download:
                                startDownload(item);
                                break;
                            case R.id.item_delete:
                                // Deletes the download by its database id through the service;
                                // before getData has supplied the service, the tap has no effect.
                                if (fileDownloadService != null) {
                                    fileDownloadService.delete(item.getDbId());
                                }
                                break;
                            case R.id.item_failed_feedback:
                                // The feedback dialog is offered only for downloads marked as
                                // failed.
                                if (item.isFailed()) {
                                    showLibraryDownloadFeedback(item);
                                }
                                break;
                            case R.id.item_play:
                                // A missing file stops playback: a failure toast is shown, event
                                // 10005 is posted on the event bus, and nothing else happens.
                                if (!FileUtils.exists(item.getFileAbsolutePath())) {
                                    CustomToast.showToast(mActivity, getResources().getString(NPFog.d(2124633700)), R.drawable.toast_failed_icon);
                                    EventBusManager.sendEvent(new EventBase<>(10005));
                                    return;
                                }
                                // Music handling has three cases. If the player list is not
                                // initialised yet, play this item and refresh every row. If this
                                // item is already the current track, toggle between pause and
                                // restart. Otherwise switch playback to this item. Example:
                                // tapping play on the track that is playing pauses it, and tapping
                                // again resumes it.
                                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                                    if (playerService == null) {
                                        return;
                                    }
                                    if (!playerService.getPlayList().hasInit()) {
                                        mDownloadsMultipleAdapter.playMusic(item);
                                        mDownloadsMultipleAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    // Reached only after hasInit() is true, so the player is
                                    // expected to have a current track to compare by file id.
                                    if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getId()) {
                                        if (playerService.isPlaying()) {
                                            playerService.pause();
                                        } else {
                                            playerService.restart();
                                        }
                                        mDownloadsMultipleAdapter.notifyDataSetChanged();
                                    } else {
                                        mDownloadsMultipleAdapter.playMusic(item);
                                    }
                                } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                                    // play video
                                    IntentHelper.playVideoPath(mActivity, item.getFileAbsolutePath(), item.getFileName(), "", item.getId());
                                    EventBusManager.sendEvent(new EventBase<>(10005));
                                }
                                break;
                        }
                    } else if (mEntity instanceof HeaderEntity) {
                        // Header buttons clear whole sections: play_downloaded deletes all
                        // finished files after confirmation, and play_download asks to cancel all
                        // in-progress downloads through deleteAll.
                        switch (view.getId()) {
                            case R.id.play_downloaded:
                                deleteAllDownloaded();
                                break;
                            case R.id.play_download:
                                deleteAll();
                                break;
                        }
                    } else if (mEntity instanceof FooterEntity) {
                        // The footer exists only when there are more than four downloads (see
                        // getData); tapping it flips the adapter's expand flag.
                        if (view.getId() == R.id.downloaded_footer) {
                            if (!mDownloadsMultipleAdapter.isExpand()) {
                                mDownloadsMultipleAdapter.setExpand(true);
                            } else {
                                mDownloadsMultipleAdapter.setExpand(false);
                            }
                        }
                    }
                } catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });
        // A long press on a file row outside batch mode selects that row, opens batch mode in the
        // parent and notifies the listener. Inside batch mode it only acts on an already selected
        // row, deselecting it and closing batch mode. It returns true, consuming the event, only
        // in those two cases.
        mDownloadsMultipleAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the child-click handler this has no try/catch, so a position beyond mList
                // throws.
                MultiItemEntity mEntity = (MultiItemEntity) mList.get(position);
                if (mEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) mEntity;
                    // Assumes this view is hosted inside a LibraryLayoutViewNeo; the cast fails
                    // otherwise.
                    LibraryLayoutViewNeo layout = (LibraryLayoutViewNeo) mParentView;
                    if (!mDownloadsMultipleAdapter.isBatchSelectMode()) {
                        item.setSelected(true);
                        layout.openBatchMode();
                        if (mListener != null) {
                            mListener.onItemSelect();
                        }
                        return true;
                    } else if (item.isSelected()){
                        item.setSelected(false);
                        layout.closeBatchMode();
                        return true;
                    }
                }
                return false;
            }
        });
        // The checks on a row tap run in a set order: batch toggle, resume if still downloading,
        // ignore subtitles, report a missing file, then play music or video. The downloading check
        // comes before the file-existence check because an unfinished download has no complete
        // file yet.
        mDownloadsMultipleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                MultiItemEntity mEntity = (MultiItemEntity) mList.get(position);
                if (mEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) mEntity;
                    if (isBatchSelectMode(position, item)) return;
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                        startDownload(item);
                        return;
                    }
                    // Subtitle rows have no player here, so tapping one does nothing.
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
                        return;
                    }
                    if (!FileUtils.exists(item.getFileAbsolutePath())) {
                        CustomToast.showToast(mActivity, getResources().getString(NPFog.d(2124633700)), R.drawable.toast_failed_icon);
                        EventBusManager.sendEvent(new EventBase<>(10005));
                        return;
                    }
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                        if (playerService == null) {
                            return;
                        }
                        // Same first-play path as the play button, except that the refresh goes
                        // through the adapter's notifyDataChange.
                        if (!playerService.getPlayList().hasInit()) {
                            mDownloadsMultipleAdapter.playMusic(item);
                            mDownloadsMultipleAdapter.notifyDataChange();
                            return;
                        }
                        // Unlike the play button, tapping the row of the current track opens the
                        // full music player screen instead of pausing it.
                        if (mDownloadsMultipleAdapter.getCurrentFileId() == item.getId()) {
                            IntentHelper.showMusicPlayer(mActivity);
                        } else {
                            mDownloadsMultipleAdapter.playMusic(item);
                        }
                    } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                        // play video
                        IntentHelper.playVideoPath(mActivity, item.getFileAbsolutePath(), item.getFileName(), "", item.getId());
                        EventBusManager.sendEvent(new EventBase<>(10005));
                    }
                } else if (mEntity instanceof FooterEntity) {
                    // Tapping anywhere on the footer row toggles expansion, just like its child
                    // button.
                    if (!mDownloadsMultipleAdapter.isExpand()) {
                        mDownloadsMultipleAdapter.setExpand(true);
                    } else {
                        mDownloadsMultipleAdapter.setExpand(false);
                    }
                }
            }
        });
        UIUtil.setRecyclerViewDivider(mRv, 0f, 15f, 15f, 0, R.color.D333333, 1);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: three scroll callbacks of 40, 40 and -10 px leave the counter at 70.
                mScrollHeight += dy;
                if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) mRv.getLayoutManager();
                    //获取可视的第一个view
                    View topView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                    // The first visible position may have no attached view during layout; the
                    // button state is then left unchanged.
                    if (topView == null) {
                        return;
                    }
                    int height = topView.getHeight();
                    // The threshold is one row height: with an 80 px first row, a total of 70 px
                    // keeps the button hidden, and 90 px shows it.
                    if (mScrollHeight >= height) {
                        mToTop.setVisibility(View.VISIBLE);
                    } else {
                        mToTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The button goes through onTop, so external callers of onTop and this button share the
        // same reset path.
        mToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTop();
            }
        });
        // Zero durations and disabled change animations make notifyItemChanged calls, such as
        // per-item payload refreshes, redraw rows in place without a crossfade.
        closeDefaultAnimator();
    }

    /**
     * The dialog is created once, but the submit listener is replaced on every call so that it
     * captures the latest activity. On submit, a ticked "remember" box stores LIVE_END, which
     * stops startDownload from asking again, and then the file id that startDownload put on the
     * dialog is started unless it is -1.
     */
    private void intConfirmLiveEnd(final Activity activity) {
        if (confirmLiveEndDialog == null) {
            confirmLiveEndDialog = new ConfirmLiveEndDialog(activity);
        }
        confirmLiveEndDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(Object... objects) {
                if (confirmLiveEndDialog.isRemember()) {
                    SharedPreferencesUtils.setKey(activity, "LIVE_END","LIVE_END");
                }
                // -1 means no file is pending, so submitting just closes the dialog.
                if (confirmLiveEndDialog.getFileId()==-1){
                    return;
                }
                fileDownloadService.startDownload(confirmLiveEndDialog.getFileId());
            }

        });
    }

    /**
     * Despite the query-style name, this changes state: in batch mode it flips the item's
     * selection, schedules a partial refresh with payload 10 and notifies the selection listener.
     * It returns true so the caller stops handling the click.
     */
    private boolean isBatchSelectMode(int position, LibraryFileItem item) {
        if (mDownloadsMultipleAdapter.isBatchSelectMode()) {
            item.setSelected(!item.isSelected());
            notifyDataItemChange(position, 10);
            if (mListener != null) {
                mListener.onItemSelect();
            }
            return true;
        }
        return false;
    }

    /**
     * Posting delays the adapter notification until the current click or layout pass has finished;
     * RecyclerView rejects change notifications made during layout.
     */
    private void notifyDataItemChange(final int position, final Object payload) {
        post(new Runnable() {
            @Override
            public void run() {
                mDownloadsMultipleAdapter.notifyItemChanged(position, payload);
            }
        });
    }

    /**
     * The menu depends on three things: whether the file exists as a regular file, its media
     * location, and whether it has a media source. Items with a source get an extra first action
     * that calls loadDiscoverUrl. The handlers switch on the menu position, not on the label, so
     * reordering addItem calls changes which action runs.
     */
    private void showPop(View view, final LibraryFileItem item) {
        // For an existing file, the three location checks are separate ifs. The block then returns
        // early, so event 10005 at the end is not posted for it.
        if (FileUtils.exists(item.getFileAbsolutePath()) && FileUtils.isFile(item.getFileAbsolutePath())) {
            if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                if (!TextUtils.isEmpty(item.getMediaSource())) {
                    new CustomPopMenu(mActivity, view)
                            .addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.share)))
                            .addItem(new PopMenuItem(R.drawable.ic_info, getResources().getString(R.string.info)))
                            .addItem(new PopMenuItem(R.drawable.ic_rename, getResources().getString(R.string.rename)))
                            .addItem(new PopMenuItem(R.drawable.ic_watermark, getResources().getString(R.string.remove_watermark)))
                            .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            loadDiscoverUrl(item);
                                            break;
                                        case 1:
                                            // Music passes true as the third argument; the video
                                            // menus pass false.
                                            MediaInfoDialog mediaInfoDialog = new MediaInfoDialog(mActivity, item, true);
                                            mediaInfoDialog.showDialog();
                                            break;
                                        case 2:
                                            RenameMusicDialog mRenameDialog = new RenameMusicDialog(mActivity, item.getId(), true, item);
                                            mRenameDialog.showDialog(item.getFileName());
                                            break;
                                        case 3:
                                            ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                            break;
                                        case 4:
                                            // File deletion runs on its own thread to keep disk
                                            // access off the UI thread. The database removal on
                                            // the next line does not wait for it.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            // Music rows are removed with a source string derived
                                            // by LibraryFileItem.getMediaSource(..., true), or
                                            // with an empty string when the item has no source.
                                            DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    new CustomPopMenu(mActivity, view)
                            .addItem(new PopMenuItem(R.drawable.ic_info, getResources().getString(R.string.info)))
                            .addItem(new PopMenuItem(R.drawable.ic_rename, getResources().getString(R.string.rename)))
                            .addItem(new PopMenuItem(R.drawable.ic_watermark, getResources().getString(R.string.remove_watermark)))
                            .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            MediaInfoDialog mediaInfoDialog = new MediaInfoDialog(mActivity, item, true);
                                            mediaInfoDialog.showDialog();
                                            break;
                                        case 1:
                                            RenameMusicDialog mRenameDialog = new RenameMusicDialog(mActivity, item.getId(), true, item);
                                            mRenameDialog.showDialog(item.getFileName());
                                            break;
                                        case 2:
                                            ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                            break;
                                        case 3:
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                            break;
                                    }
                                }
                            }).show();
                }
            }
            // Video rows are removed from the library by id alone, unlike the music path above.
            if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                if (!TextUtils.isEmpty(item.getMediaSource())) {
                    new CustomPopMenu(mActivity, view)
                            .addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.share)))
                            .addItem(new PopMenuItem(R.drawable.ic_info, getResources().getString(R.string.info)))
                            .addItem(new PopMenuItem(R.drawable.ic_rename, getResources().getString(R.string.rename)))
                            .addItem(new PopMenuItem(R.drawable.ic_watermark, getResources().getString(R.string.remove_watermark)))
                            .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            loadDiscoverUrl(item);
                                            break;
                                        case 1:
                                            MediaInfoDialog mediaInfoDialog = new MediaInfoDialog(mActivity, item, false);
                                            mediaInfoDialog.showDialog();
                                            break;
                                        case 2:
                                            RenameMusicDialog mRenameDialog = new RenameMusicDialog(mActivity, item.getId(), true, item);
                                            mRenameDialog.showDialog(item.getFileName());
                                            break;
                                        case 3:
                                            ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                            break;
                                        case 4:
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    new CustomPopMenu(mActivity, view)
                            .addItem(new PopMenuItem(R.drawable.ic_info, getResources().getString(R.string.info)))
                            .addItem(new PopMenuItem(R.drawable.ic_rename, getResources().getString(R.string.rename)))
                            .addItem(new PopMenuItem(R.drawable.ic_watermark, getResources().getString(R.string.remove_watermark)))
                            .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            MediaInfoDialog mediaInfoDialog = new MediaInfoDialog(mActivity, item, false);
                                            mediaInfoDialog.showDialog();
                                            break;
                                        case 1:
                                            RenameMusicDialog mRenameDialog = new RenameMusicDialog(mActivity, item.getId(), true, item);
                                            mRenameDialog.showDialog(item.getFileName());
                                            break;
                                        case 2:
                                            ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                            break;
                                        case 3:
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                            break;
                                    }
                                }
                            }).show();
                }
            }
            // Subtitles can't be inspected or renamed, so their menu offers only the source action
            // (when there is a source) and delete.
            if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
                if (!TextUtils.isEmpty(item.getMediaSource())) {
                    new CustomPopMenu(mActivity, view)
                            .addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.share)))
                            .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            loadDiscoverUrl(item);
                                            break;
                                        case 1:
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    new CustomPopMenu(mActivity, view)
                            .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position) {
                                        case 0:
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                            break;
                                    }
                                }
                            }).show();
                }
            }
            return;
        } else {
            // When the file is missing or is not a regular file, delete only removes the database
            // row, because there is nothing on disk to remove.
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                new CustomPopMenu(mActivity, view)
                        .addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.share)))
                        .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object obj) {
                                switch (position) {
                                    case 0:
                                        loadDiscoverUrl(item);
                                        break;
                                    case 1:
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                        break;
                                }
                            }
                        }).show();
            } else {
                new CustomPopMenu(mActivity, view)
                        .addItem(new PopMenuItem(R.drawable.ic_delete, getResources().getString(R.string.delete)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object obj) {
                                switch (position) {
                                    case 0:
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                        break;
                                }
                            }
                        }).show();
            }
        }
        // Reached only through the missing-file branch, because the existing-file branch returns
        // earlier.
        EventBusManager.sendEvent(new EventBase<>(10005));
    }

    /**
     * Returns true only when a live-stream confirmation dialog was shown; the download then starts
     * later from that dialog's submit listener. Otherwise it starts the download at once and
     * returns false, which it also returns when no service is available. Example: a live video
     * with no stored LIVE_END shows live_video_message and returns true.
     */
    private boolean startDownload(final LibraryFileItem fileItem) {
        if (fileDownloadService != null) {
            if (fileItem.isHttpLive()) {
                // The LIVE_END value is written by intConfirmLiveEnd when the user ticks
                // "remember"; once it is stored, live streams start without asking.
                if (!SharedPreferencesUtils.getKey(getContext(), "LIVE_END").equals("LIVE_END")) {
                    // The dialog keeps the database id as an int, and onLiveEnd later matches on
                    // it.
                    confirmLiveEndDialog.setFileId((int) fileItem.getDbId());
                    String mString = "";
                    if (fileItem.isVideo()) {
                        mString = getResources().getString(R.string.live_video_message);
                    } else {
                        mString = getResources().getString(NPFog.d(2124633351));
                    }
                    confirmLiveEndDialog.showDialog(mString);
                    return true;
                }
            }
            fileDownloadService.startDownload(fileItem.getDbId());
        }
        return false;
    }

    /**
     * Posting lets any pending layout finish before the jump. Resetting the counter keeps the
     * button hidden until the user scrolls at least one row height again.
     */
    private void toTop() {
        post(new Runnable() {
            @Override
            public void run() {
                mRv.scrollToPosition(0);
                mScrollHeight = 0;
                mToTop.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the flag on every entity in mList, header and footer rows included, and then refreshes
     * the whole list through the posted path.
     */
    public void allSelect(boolean flag) {
        for (BaseMultiEntity entity : mList) {
            entity.setSelected(flag);
        }
        onNotifyDataSetChange();
    }

    /**
     * Returns true to consume the back press only while batch mode is active; the parent layout
     * then closes batch mode.
     */
    public boolean backPressed() {
        if (mDownloadsMultipleAdapter.isBatchSelectMode()) {
            ((LibraryLayoutViewNeo) mParentView).closeBatchMode();
            return true;
        }
        return false;
    }

    /**
     * The cast relies on the RecyclerView's animator being a SimpleItemAnimator, which is true of
     * its default animator.
     */
    public void closeDefaultAnimator() {
        mRv.getItemAnimator().setAddDuration(0);
        mRv.getItemAnimator().setChangeDuration(0);
        mRv.getItemAnimator().setMoveDuration(0);
        mRv.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * The superclass step runs first. The confirmation dialog is posted, and only a submit with a
     * service present cancels every in-progress download.
     */
    @Override
    protected void deleteAll() {
        super.deleteAll();
        post(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.showDialog(getResources().getString(NPFog.d(2124633839)),"",
                        getResources().getString(NPFog.d(2124633921)));
                confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... objects) {
                        if (fileDownloadService != null) {
                            fileDownloadService.deleteAllDownloading();
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    /**
     * For each selected item that is not still downloading, the file is deleted in its own
     * AsyncTask when deleteFile is true. All selected rows, downloading ones included, are then
     * removed from the database, with the adapter passed to removeMultiFromPlaylist.
     */
    @Override
    public void deleteSelectData(boolean deleteFile) {
        super.deleteSelectData(deleteFile);
        List<BaseMultiEntity> removes = getSelectList(mList);
        for (int i = 0; i < removes.size(); i++) {
            final LibraryFileItem item = (LibraryFileItem) removes.get(i);
            if (item.getMedialocation() != DataBaseManager.MEDIA_LOCATION_DOWNLAODING && deleteFile) { // 非下载中的文件
                //删文件
                new AsyncTask<LibraryFileItem, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(LibraryFileItem... fileItems) {
                        // Files that are already missing are skipped, so deleting one again is
                        // harmless.
                        if (FileUtils.exists(item.getFileAbsolutePath())) {
                            LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                        }
                        return 0;
                    }
                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                    }
                }.execute();
            }
        }
        //删数据库
        DataBaseManager.Instance(mActivity).removeMultiFromPlaylist(removes, mDownloadsMultipleAdapter);
    }

    public void destoryDownLoad() {
    }

    /**
     * Full reload. It stores the service, clears mList and both adapter sublists, syncs the
     * pause-all state, shows loading, collects finished library items, appends the service's
     * downloads, and assembles the rows. Example: 6 downloads and 10 finished files give
     * header(1,6), six items, footer(3), header(4,10) and ten items, 19 rows in all. Three
     * downloads and no finished files give header(1,3) and three items, the last one flagged.
     */
    public void getData(FileDownloadService service) {
        fileDownloadService = service;
        mList.clear();
        // service is used here before the null check further down, so callers must pass a non-null
        // service.
        mDownloadsMultipleAdapter.pauseAll(service.isPauseAll());
        mDownloadsMultipleAdapter.getDownloads().clear();
        mDownloadsMultipleAdapter.getDownloaded().clear();
        showLoading();
        ArrayList<DataBaseManager.LibraryItem> temp = DataBaseManager.Instance(getContext()).getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_PLAYLIST, false);
        for (int i = 0; i < temp.size(); i++) {
            LibraryFileItem item = null;
            DataBaseManager.LibraryItem libraryItem = temp.get(i);
            // Only music, video and subtitle rows go into the downloaded section; library items
            // with any other location are dropped.
            if (libraryItem.mLocation == DataBaseManager.MEDIA_LOCATION_MUSIC || libraryItem.mLocation == DataBaseManager.MEDIA_LOCATION_VIDEO || libraryItem.mLocation == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
                item = new LibraryFileItem(temp.get(i));
                mDownloadsMultipleAdapter.getDownloaded().add(item);
            }
        }
        if (service != null) {
            mDownloadsMultipleAdapter.getDownloads().addAll(service.getDownloads());
        }
        if (mDownloadsMultipleAdapter.getDownloads().size() > 0) {
            mList.add(new HeaderEntity(1, mDownloadsMultipleAdapter.getDownloads().size()));
            // More than four downloads adds a footer row. Exactly four or fewer adds no footer and
            // instead marks the last download with setLast.
            if (mDownloadsMultipleAdapter.getDownloads().size() > 4) {
                mList.addAll(mDownloadsMultipleAdapter.getDownloads());
                mList.add(new FooterEntity(3));
                mDownloadsMultipleAdapter.downloadLessThen4(false);
            } else {
                ((LibraryFileItem) mDownloadsMultipleAdapter.getDownloads().get(mDownloadsMultipleAdapter.getDownloads().size() - 1)).setLast(true);
                mList.addAll(mDownloadsMultipleAdapter.getDownloads());
                mDownloadsMultipleAdapter.downloadLessThen4(true);
            }
        }
        if (mDownloadsMultipleAdapter.getDownloaded().size() > 0) {
            mList.add(new HeaderEntity(4, mDownloadsMultipleAdapter.getDownloaded().size()));
            mList.addAll(mDownloadsMultipleAdapter.getDownloaded());
        }
        // The refresh waits 500 ms, so the loading state shown above stays visible until then. Row
        // 0 gets payload 1 before the full refresh that notifyAdapter posts.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mDownloadsMultipleAdapter.notifyDataItemChange(0, 1);
                notifyAdapter();
            }
        }, 500);
    }

    public DownloadingAdapter getDownloadsAdapter() {
        return mDownloadsMultipleAdapter;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    /**
     * Returns a new list holding only file rows, without headers or footers; changing it does not
     * affect mList.
     */
    public List getList() {
        List list = new ArrayList();
        for (BaseMultiEntity multiEntity : mList) {
            if (multiEntity instanceof LibraryFileItem) {
                list.add(multiEntity);
            }
        }
        return list;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected boolean needContentLayout() {
        return false;
    }

    /**
     * Always posted to the UI queue. An empty mList switches to the no-data state, which hides the
     * RecyclerView. Otherwise the list is made visible again. In batch mode the listener is
     * notified again so the selection display matches the reloaded rows.
     */
    public void notifyAdapter() {
        post(new Runnable() {
            @Override
            public void run() {
                mDownloadsMultipleAdapter.notifyDataSetChanged();
                if (mList.size() == 0) {
                    showNoData();
                } else {
                    mRv.setVisibility(View.VISIBLE);
                    showDataComplete();
                }
                if (mDownloadsMultipleAdapter.isBatchSelectMode()) {
                    if (mListener != null) {
                        mListener.onItemSelect();
                    }
                }
            }
        });
    }

    /**
     * Closes the live confirmation only if it is waiting on the same file that just ended; -1 on
     * either side means there is nothing to match.
     */
    @Override
    public void onLiveEnd(int fileid) {
        if(fileid==-1){
            return;
        }
        if (confirmLiveEndDialog.getFileId()==-1){
            return;
        }
        if (confirmLiveEndDialog.getFileId()==fileid){
            confirmLiveEndDialog.dismiss();
        }
    }

    @Override
    public void onNotifyDataSetChange() {
        notifyAdapter();
    }

    @Override
    public void onNotifyDownloads(int index) {
    }

    @Override
    public void onNotifyItemChange(int position, int payload) {
        notifyDataItemChange(position, payload);
    }

    @Override
    public void onNotifyItemChangeDelay(int position, int payload) {
    }

    /**
     * After removed playlist items are reported, the list refreshes and the service is asked to
     * drop the matching downloads.
     */
    @Override
    public void onPlaylistItemsRemove(List removedItems) {
        notifyAdapter();
        //remove downloads
        if (fileDownloadService != null) {
            fileDownloadService.deleteMultiDownloads(removedItems);
        }
    }

    @Override
    public void onTop() {
        toTop();
    }

    /**
     * The adapter flag changes first, then a posted full refresh redraws the rows in the new mode.
     */
    public void openBatchSelectMode(boolean flag) {
        mDownloadsMultipleAdapter.openBatchSelectMode(flag);
        notifyAdapter();
    }

    /**
     * Needs setPlayerService to have been called, because playerService is used without a check.
     */
    public void removePlaylistener() {
        playerService.removeListener(mDownloadsMultipleAdapter);
    }

    /**
     * Order matters: the base activity is set, then the live-stream dialog is created, then data
     * is initialised, and only then is the adapter registered with the database and this view set
     * as its update listener.
     */
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        intConfirmLiveEnd(activity);
        initData();
        DataBaseManager.Instance(getContext()).addLibraryListener(mDownloadsMultipleAdapter);
        DataBaseManager.Instance(activity).addPlayListListener(mDownloadsMultipleAdapter);
        mDownloadsMultipleAdapter.setNotifyUpdateListener(this);
    }

    @Override
    public void setHome(boolean isHome) {
        super.setHome(isHome);
        mDownloadsMultipleAdapter.setHome(isHome);
    }

    /**
     * Gives the adapter the player and makes it the player's listener; removePlaylistener undoes
     * that registration.
     */
    @Override
    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
        mDownloadsMultipleAdapter.setPlayerService(playerService);
        this.playerService.setListener(mDownloadsMultipleAdapter);
    }

    /**
     * Hides the RecyclerView and shows the empty-state tip text; notifyAdapter makes the list
     * visible again once rows come back.
     */
    @Override
    protected void showNoData() {
        super.showNoData();
        mRv.setVisibility(View.GONE);
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633452)));
    }

    public void updatePlaylistCache() {
        mDownloadsMultipleAdapter.initCache(getContext());
    }

    public void updateSpeedUp() {
        mDownloadsMultipleAdapter.setSpeedUpChange(true);
    }

}
