/*
 * Shows the library's video entries in a RecyclerView and keeps that list in step with
 * DataBaseManager through the LibraryListener callbacks. setActivity registers the view as a
 * listener and then loads the rows with initData. Taps, long presses and pop-menu choices either
 * toggle selection in batch mode, play a file, or start file deletion and ask the database to drop
 * rows. The menu and batch deletes do not edit mList themselves; the callbacks do that. Every
 * change to mList ends with notifyAdapter, which redraws on the UI thread.
 */
package com.brinevan.anyvid.view.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.dialog.MediaInfoDialog;
import com.brinevan.anyvid.dialog.RenameMusicDialog;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.library.adapter.VideoAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

/**
 * Implements LibraryListener so that DataBaseManager can push add, remove, clear and rename
 * events, which are applied to mList here.
 */
public class VideoView extends BaseLibraryView implements DataBaseManager.LibraryListener {

    /**
     * Backs the adapter. Positions from adapter callbacks index into it directly, and
     * onNewLibraryItem puts new entries at index 0.
     */
    private List<LibraryFileItem> mList = new ArrayList<>();
    private VideoAdapter mAdapter;
    private CustomTextSkinView mTvDeleteAll;
    private CustomTextSkinView mTvPlayAll;

    public VideoView(Context context) {
        super(context, null);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Starts one AsyncTask per entry to delete its file. It then removes every library row for
     * location code 2 and clears mList, without waiting for the tasks. Each task captures its own
     * local item, so clearing mList afterward does not change which files are deleted.
     * AsyncTask.execute queues the tasks on Android's default serial executor, so the files are
     * removed one at a time.
     */
    private void deleteFile(List<LibraryFileItem> list) {

        for (int i = 0; i < list.size(); i++) {
            LibraryFileItem item = list.get(i);
            AsyncTask<LibraryFileItem, Integer, Integer> asyncTask =
                    new AsyncTask<LibraryFileItem, Integer, Integer>() {
                        @Override
                        protected Integer doInBackground(LibraryFileItem... items) {
                            LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                            return 0;
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                        }
                    };
            asyncTask.execute();


        }
        DataBaseManager.Instance(mActivity).removeAllFromLibrary(2);
        mList.clear();
        notifyAdapter();
    }

    /**
     * Walks mList from the end so that removing index i does not shift entries not yet visited.
     * For example, with mList ids [5,7,9] and list ids [7], i=2 keeps 9, i=1 removes 7, and i=0
     * keeps 5, which leaves [5,9]. Entries of list are read as LibraryFileItem, so callers must
     * pass items of that type.
     */
    private void deleteSelectData(List<LibraryFileItem> list) {

        for (int i = mList.size() - 1; i >= 0; i--) {
            LibraryFileItem t = mList.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getId() == t.getId()) {
                    mList.remove(i);
                    break;
                }
            }
        }
    }

    private void init() {
        mTvDeleteAll = findViewById(NPFog.d(2126205901));
        mTvPlayAll = findViewById(NPFog.d(2126205840));
        mAdapter = new VideoAdapter(getContext(), mList);
        mRv.setLayoutManager(new CustomLinearLayoutManager(getContext(), 1, false));
        mRv.setAdapter(mAdapter);
        // Position indexes mList, so mList must match what the adapter shows. One child id opens
        // the item menu. The other plays the file through the playVideoPath overload that takes no
        // isManual flag.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final LibraryFileItem item = mList.get(position);
                switch (view.getId()) {
                    case 2131296700:
                        showPop(view, item);
                        break;
                    case 2131296713:
                        // In batch mode the tap only toggles the item's selection and never plays
                        // the file.
                        if (isBatchSelectMode(item)) return;
                        EventBusManager.sendEvent(new EventBase<>(10005));
                        // A file that is gone from disk produces a toast instead of a play
                        // request. Event 10005 is sent once, before this check.
                        if (!FileUtils.exists(item.getFileAbsolutePath())) {
                            CustomToast.showToast(mActivity, getResources().getString(
                                    NPFog.d(2124633700)), 2131231266);
                            return;
                        }
                        IntentHelper.playVideoPath(mActivity, item.getFileAbsolutePath(), item.getFileName(), "", item.getId());
                        break;
                    default:
                        break;
                }
            }
        });
        // Outside batch mode, a long press selects the item, asks the parent to open batch mode
        // and notifies the listener. Inside batch mode, a long press on a selected item deselects
        // it and closes batch mode for the whole parent. A long press on an unselected item in
        // batch mode returns false and changes nothing.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LibraryFileItem item = mList.get(position);
                // The instanceof test is false only when the entry is null, since mList holds
                // LibraryFileItem.
                if (item instanceof LibraryFileItem) {
                    // mParentView must be a LibraryLayoutViewNeo, or this cast throws.
                    LibraryLayoutViewNeo layoutView = (LibraryLayoutViewNeo) mParentView;
                    if (!mAdapter.isBatchSelectMode()) {
                        item.setSelected(true);
                        layoutView.openBatchMode();
                        if (mListener != null) {
                            mListener.onItemSelect();
                        }
                        return true;
                    } else if (item.isSelected()) {
                        item.setSelected(false);
                        layoutView.closeBatchMode();
                        return true;
                    }
                }
                return false;
            }
        });
        // A plain tap toggles selection in batch mode. Otherwise it plays the file with isManual
        // false.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LibraryFileItem item = mList.get(position);

                if (isBatchSelectMode(item)) return;
                playVideo(item, false);
            }
        });
        // Delete-all goes through the confirmation dialog in deleteAll. It does not delete
        // directly.
        mTvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });
    }

    /**
     * Returns true after toggling the item's selection when the adapter is in batch mode. Callers
     * then return early. The toggle is followed by a full adapter refresh and a listener
     * notification.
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
     * Picks one of four menus. The choice depends on whether the path is an existing regular file
     * and whether the item has a media source. In every menu the switch cases match the addItem
     * order, so adding or reordering an item requires renumbering its cases.
     */
    private void showPop(View view, final LibraryFileItem item) {
        if (FileUtils.exists(item.getFileAbsolutePath()) && FileUtils.isFile(item.getFileAbsolutePath())) {
            // An existing file whose location is not video gets no menu at all. It falls through
            // to the return below.
            if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                {
                    if (!TextUtils.isEmpty(item.getMediaSource())) {
                        new CustomPopMenu(mActivity, view)
                                .addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                                .addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                                .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                                .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                                .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                                .setListener(new BasePoppuWindow.PopItemListener() {
                                    @Override
                                    public void onPopItemSelect(int position, Object data) {
                                        // With a media source there are five entries: 0 loads the
                                        // source link, 1 shows info, 2 renames, 3 shares, 4
                                        // deletes.
                                        switch (position) {
                                            case 0:
                                                loadDiscoverUrl(item);
                                                break;
                                            case 1:
                                                new MediaInfoDialog(mActivity, item, false).showDialog();
                                                break;
                                            case 2:
                                                RenameMusicDialog renameMusicDialog = new RenameMusicDialog(mActivity, item.getId(), true, item);
                                                renameMusicDialog.showDialog(item.getFileName());
                                                break;
                                            case 3:
                                                ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                                break;
                                            case 4:
                                                //====delete====
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                    }
                                                }).start();
                                                DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                })
                                .show();
                    } else {
                        new CustomPopMenu(mActivity, view)
                                .addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                                .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                                .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                                .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                                .setListener(new BasePoppuWindow.PopItemListener() {
                                    @Override
                                    public void onPopItemSelect(int position, Object data) {
                                        // Without a media source the link entry is absent, so
                                        // every action shifts down one position compared with the
                                        // menu above.
                                        switch (position) {
                                            case 0:
                                                new MediaInfoDialog(mActivity, item, false).showDialog();
                                                break;
                                            case 1:
                                                RenameMusicDialog renameMusicDialog = new RenameMusicDialog(mActivity, item.getId(), true, item);
                                                renameMusicDialog.showDialog(item.getFileName());
                                                break;

                                            case 2:
                                                ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                                break;
                                            case 3:
                                                //====delete====
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                    }
                                                }).start();
                                                DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                                break;

                                            default:
                                                break;
                                        }
                                    }

                                })
                                .show();
                    }
                }
            }
            // Returning here means event 10005 at the end is sent only for items whose path is
            // missing or is not a regular file.
            return;
        } else {
            // When the path is missing or not a regular file, there is nothing to delete on disk.
            // These menus offer at most the source link and removal of the library row.
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                new CustomPopMenu(mActivity, view)
                        .addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {

                                switch (position) {

                                    case 0:
                                        loadDiscoverUrl(item);
                                        break;

                                    case 1:
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                        break;

                                    default:
                                        break;
                                }
                            }

                        })
                        .show();
            } else {
                new CustomPopMenu(mActivity, view)
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {

                                switch (position) {

                                    case 0:
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        })
                        .show();
            }
        }

        EventBusManager.sendEvent(new EventBase<>(10005));
    }

    /**
     * Sets every entry to the same selection state and then refreshes. Calling it on an empty list
     * only refreshes.
     */
    public void allSelect(boolean isSelect) {

        for (BaseMultiEntity entity : mList) {
            entity.setSelected(isSelect);
        }
        notifyAdapter();
    }

    /**
     * Returns true when the back press was consumed by leaving batch mode. The parent layout does
     * the closing.
     */
    public boolean backPressed() {

        if (mAdapter.isBatchSelectMode()) {
            ((LibraryLayoutViewNeo) mParentView).closeBatchMode();
            return true;
        }
        return false;
    }

    /**
     * Runs the base deleteAll first and then asks for confirmation. Only submit calls deleteVideo;
     * cancel leaves everything unchanged.
     */
    @Override
    protected void deleteAll() {
        super.deleteAll();

        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.showDialog(getResources().getString(NPFog.d(2124633825)), "", getResources().getString(NPFog.d(2124633836)));
        dialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... tag) {
                deleteVideo();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * When isDelFile is true, each selected entry gets an AsyncTask that checks on the background
     * thread that the file exists before deleting it. The final item local gives each task its own
     * entry. With isDelFile false, the loop does nothing and only the library rows are removed.
     */
    @Override
    public void deleteSelectData(boolean isDelFile) {
        super.deleteSelectData(isDelFile);

        for (int i = 0; i < mList.size(); i++) {
            final LibraryFileItem item = mList.get(i);
            if (item.isSelected() && isDelFile) {

                AsyncTask<LibraryFileItem, Integer, Integer> asyncTask =
                        new AsyncTask<LibraryFileItem, Integer, Integer>() {


                            @Override
                            protected Integer doInBackground(LibraryFileItem... items) {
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
                asyncTask.execute();

            }
        }

        // Collected after the deletion tasks are queued. The selection flags are still set,
        // because nothing in this method clears them.
        List selectedList = getSelectList(mList);
        DataBaseManager.Instance(mActivity).removeBatchFromLibrary(selectedList);
    }

    /**
     * Passes mList itself, so every entry is deleted whatever its selection state, and the list
     * ends up empty.
     */
    public void deleteVideo() {
        deleteFile(mList);
    }

    @Override
    protected int getLayout() {
        return 2131493100;
    }

    /**
     * Returns the same list instance that this view mutates, not a copy.
     */
    public List getList() {
        return mList;
    }

    /**
     * Clears first so that repeated calls do not duplicate entries. It then rebuilds mList in the
     * order the database returns the video-location rows.
     */
    @Override
    protected void initData() {
        super.initData();
        mList.clear();
        ArrayList<DataBaseManager.LibraryItem> allLibraryItems = DataBaseManager.Instance(getContext()).getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_VIDEO, true);
        for (int i = 0; i < allLibraryItems.size(); i++) {
            DataBaseManager.LibraryItem item = allLibraryItems.get(i);
            mList.add(new LibraryFileItem(item));
        }
        notifyAdapter();
    }

    /**
     * post queues the update on the UI thread, so this can be called from code running on other
     * threads. An empty list shows the no-data state. Otherwise the content is shown, the adapter
     * is refreshed, and the play-all label gets a count suffix; for three entries the label ends
     * with a tab and "(3)".
     */
    public void notifyAdapter() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mList.size() == 0) {
                    showNoData();
                } else {
                    mLlContent.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mTvPlayAll.setText(
                            getResources().getString(NPFog.d(2124633204))
                                    + "\t(" + mList.size() + ")"
                    );
                }
            }
        });

    }

    /**
     * Ignores null items and any location other than video. For example, with mList ids [4,2], an
     * item with id 2 replaces the entry at index 1, while an item with id 9 is inserted first,
     * giving [9,4,2].
     */
    @Override
    public void onNewLibraryItem(DataBaseManager.LibraryItem item) {

        if (item == null) {
            return;
        }
        if (item.mLocation != DataBaseManager.MEDIA_LOCATION_VIDEO) {
            return;
        }

        // The first pass only decides between replacing an entry and inserting one. The second
        // pass finds the index to replace.
        boolean isModify = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == item.mFileId) {
                isModify = true;
                break;
            }
        }

        if (isModify) {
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
     * Reacts only to the video location. It clears the adapter's data list rather than naming
     * mList directly.
     */
    @Override
    public void onRemoveAllDownloaded(int location) {
        if (location == DataBaseManager.MEDIA_LOCATION_VIDEO) {
            mAdapter.getData().clear();
            notifyAdapter();
        }
    }

    /**
     * Removes only the first entry with a matching id. It refreshes even when no entry matched.
     */
    @Override
    public void onRemoveLibraryItem(int mediaId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == mediaId) {
                mList.remove(i);
                break;
            }
        }
        notifyAdapter();
    }

    /**
     * The raw List argument resolves to the private list overload of deleteSelectData, not the
     * public boolean one. Only the in-memory list is trimmed here.
     */
    @Override
    public void onRemoveMultiItems(List mediaIds) {
        deleteSelectData(mediaIds);
        notifyAdapter();
    }

    /**
     * Updates only the first entry with a matching id, in place. The view refreshes even when no
     * id matched.
     */
    @Override
    public void onRenameLibraryItem(int id, String title, String path, String artist, boolean state) {

        for (int i = 0; i < mList.size(); i++) {
            LibraryFileItem item = mList.get(i);

            if (item.getId() == id) {
                item.setFileName(title);
                item.setModifyDate(path);
                item.setRelativePath(artist);
                break;
            }
        }
        notifyAdapter();
    }

    /**
     * The adapter holds the batch flag. The refresh redraws rows in whichever mode they are now
     * in.
     */
    public void openBatchSelectMode(boolean need) {
        mAdapter.openBatchSelectMode(need);
        notifyAdapter();
    }

    /**
     * Sends event 10005 before the existence check, and again when the file is missing. A missing
     * file stops with a toast. Otherwise isManual is passed through to the player intent.
     */
    public void playVideo(LibraryFileItem item, boolean isManual) {

        EventBusManager.sendEvent(new EventBase<>(10005));
        if (!FileUtils.exists(item.getFileAbsolutePath())) {
            CustomToast.showToast(mActivity, getResources().getString(
                    NPFog.d(2124633700)), 2131231266);
            EventBusManager.sendEvent(new EventBase<>(10005));
            return;
        }
        IntentHelper.playVideoPath(mActivity, item.getFileAbsolutePath(), item.getFileName(), "", item.getId(), isManual);
    }

    /**
     * Registers for database events before loading, and then fills mList through initData.
     */
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        DataBaseManager.Instance(getContext()).addLibraryListener(this);
        initData();
    }

    /**
     * The adapter keeps its own copy of the home flag, so both must be set together.
     */
    @Override
    public void setHome(boolean isHome) {
        super.setHome(isHome);
        mAdapter.setHome(isHome);
    }
}
