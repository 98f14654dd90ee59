/*
 * Shows the library's video entries as a vertical list and keeps that list in step with
 * DataBaseManager. setActivity registers the view as a LibraryListener and calls initData, which
 * rebuilds mList from the stored video items. After that, database callbacks insert, replace,
 * rename or remove entries, and each change ends in notifyAdapter, which posts the redraw to the
 * UI thread. Taps either toggle selection while batch mode is on or open the player. The more
 * button opens a menu whose entries depend on whether the file still exists and whether a source
 * is recorded. Deletions remove files on background threads and drop database rows without waiting
 * for those threads.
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
 * mRv, mActivity, mParentView, mListener and mLlContent are not declared here, so they are
 * inherited from BaseLibraryView.
 */
public class VideoView_New extends BaseLibraryView implements DataBaseManager.LibraryListener{
    private CustomTextSkinView mTvDeleteAll,mTvPlayAll;
    /**
     * Given to VideoAdapter in init; every click callback uses the adapter position directly as an
     * index into this list.
     */
    private List<LibraryFileItem> mList=new ArrayList<>();
    private VideoAdapter mAdapter;

    public VideoView_New(Context context) {
        // Passes null attrs so that both constructors end up running init.
        this(context,null);
    }

    public VideoView_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init dereferences mRv, so mRv must already be set when the superclass constructor
        // returns.
        init();
    }

    /**
     * Queues one AsyncTask per entry to delete its file, then at once asks DataBaseManager to
     * remove every library entry for location 2 and empties mList; none of this waits for the file
     * deletions to finish.
     */
    private void deleteFile(List<LibraryFileItem> list){
        for(int i=0;i<list.size();i++){
            final LibraryFileItem item=list.get(i);
            // The task ignores its varargs and reads the captured final item, which is why
            // execute() is called with no arguments.
            new AsyncTask<LibraryFileItem,Integer,Integer>(){
                @Override
                protected Integer doInBackground(LibraryFileItem... libraryFileItems) {
                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                }
            }.execute();
        }
        DataBaseManager.Instance(mActivity).removeAllFromLibrary(2);
        mList.clear();
        notifyAdapter();
    }

    /**
     * Drops from mList each entry whose id matches a LibraryFileItem in the given list; elements
     * of any other type are skipped.
     */
    private void deleteSelectData(List list){
        for(int i=0;i<mList.size();i++){
            LibraryFileItem item=mList.get(i);
            for(int j=0;j<list.size();j++){
                if(list.get(j) instanceof LibraryFileItem){
                    if(((LibraryFileItem)list.get(j)).getId()==item.getId()){
                        mList.remove(i);
                        // Steps back so the element that shifted into index i is checked on the
                        // next pass of the outer loop.
                        i--;
                    }
                }

            }
        }

    }

    private void init(){
        // Both views are found with ids returned by NPFog.d, not with R.id constants.
        mTvDeleteAll=findViewById(NPFog.d(2126205901));
        mTvPlayAll=findViewById(NPFog.d(2126205840));
        mAdapter=new VideoAdapter(getContext(),mList);
        mRv.setLayoutManager(new CustomLinearLayoutManager(getContext(),CustomLinearLayoutManager.VERTICAL,false));
        mRv.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the adapter position as an index into mList.
                final LibraryFileItem item=mList.get(position);
                switch (view.getId()){
                    case R.id.civ_more:
                        showPop(view,item);
                        break;
                    case R.id.ll_item:
                        // While batch mode is on, a tap on the row only toggles its selection.
                        if(isBatchSelectMode(item))return;
                        // Event 10005 is sent before the existence check, so it also fires when
                        // the file turns out to be missing.
                        EventBusManager.sendEvent(new EventBase<>(10005));
                        if(!FileUtils.exists(item.getFileAbsolutePath())){
                            CustomToast.showToast(mActivity,getResources().getString(NPFog.d(2124633700)), R.mipmap.ic_warnning_toast);
                            return;
                        }
                        // This overload takes no isDirectPlay flag, unlike the call in playVideo;
                        // the fourth argument is an empty string.
                        IntentHelper.playVideoPath(mActivity,item.getFileAbsolutePath(),item.getFileName(),"",item.getId());
                        break;
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A first long press opens batch mode with the pressed item preselected. In batch
                // mode, a long press on a selected item deselects it and closes batch mode.
                BaseMultiEntity entity=mList.get(position);
                if(entity instanceof LibraryFileItem){
                    LibraryFileItem item=(LibraryFileItem)entity;
                    // mParentView must be a LibraryLayoutViewNeo here or the cast throws
                    // ClassCastException.
                    LibraryLayoutViewNeo parentView=(LibraryLayoutViewNeo)mParentView;
                    if(!mAdapter.isBatchSelectMode()){
                        entity.setSelected(true);
                        parentView.openBatchMode();
                        if(mListener!=null){
                            mListener.onItemSelect();
                        }
                        return true;
                    }else if(item.isSelected()){
                        item.setSelected(false);
                        parentView.closeBatchMode();
                        return true;
                    }
                }
                // Returning false leaves long presses on unselected items in batch mode
                // unconsumed.
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Follows the same toggle-or-play rule as the ll_item child click, but goes
                // through playVideo with isDirectPlay false.
                LibraryFileItem item=mList.get(position);
                if(isBatchSelectMode(item))return;
                playVideo(item,false);
            }
        });
        // Goes through the deleteAll override, so nothing is deleted until the confirmation dialog
        // is submitted.
        mTvDeleteAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });
    }

    /**
     * If the adapter is in batch mode, flips the item's selection, redraws all rows, notifies
     * mListener and returns true so the caller skips its normal action. Otherwise it changes
     * nothing and returns false.
     */
    private boolean isBatchSelectMode(LibraryFileItem item){
        if(mAdapter.isBatchSelectMode()){
            item.setSelected(!item.isSelected());
            mAdapter.notifyDataSetChanged();
            if(mListener!=null){
                mListener.onItemSelect();
            }
            return true;
        }
        return false;
    }


    /**
     * Builds one of four menus. An existing regular file in the video location gets five entries
     * if a source is recorded, or four if not. A missing file gets re-download and delete, or
     * delete only. Case numbers match the order of the addItem calls, so adding an entry means
     * renumbering the switch.
     */
    private void showPop(View v,final LibraryFileItem item){
        if(FileUtils.exists(item.getFileAbsolutePath()) && FileUtils.isFile(item.getFileAbsolutePath())){
            if(item.getMedialocation()==DataBaseManager.MEDIA_LOCATION_VIDEO){
                if(!TextUtils.isEmpty(item.getMediaSource())){
                    new CustomPopMenu(mActivity, v).addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                            .addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                            .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                            .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                            .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position){
                                        case 0:
                                            // The source-based reload entry is offered only when
                                            // getMediaSource is non-empty.
                                            loadDiscoverUrl(item);
                                            break;
                                        case 1:
                                            new MediaInfoDialog(mActivity,item,false).showDialog();
                                            break;
                                        case 2:
                                            new RenameMusicDialog(mActivity,item.getId(),true,item).showDialog(item.getFileName());
                                            break;
                                        case 3:
                                            ShareUtils.shareFile(mActivity,"file","Share","",item.getFileAbsolutePath());
                                            break;
                                        case 4:
                                            // The file is deleted on a plain thread, while the
                                            // library row is removed on the calling thread
                                            // straight away.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(),true);
                                            break;
                                    }
                                }
                            }).show();
                }else{
                    new CustomPopMenu(mActivity, v).addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                            .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                            .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                            .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                            .setListener(new BasePoppuWindow.PopItemListener() {
                                @Override
                                public void onPopItemSelect(int position, Object obj) {
                                    switch (position){
                                        case 0:
                                            new MediaInfoDialog(mActivity,item,false).showDialog();
                                            break;
                                        case 1:
                                            new RenameMusicDialog(mActivity,item.getId(),true,item).showDialog(item.getFileName());
                                            break;
                                        case 2:
                                            ShareUtils.shareFile(mActivity,"file","Share","",item.getFileAbsolutePath());
                                            break;
                                        case 3:
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                                }
                                            }).start();
                                            DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(),true);
                                            break;
                                    }
                                }
                            }).show();
                }
            }
            // Also reached when the file exists but its location is not video; in that case no
            // menu is shown and the 10005 event below is skipped.
            return;
        }
        // file is missing: only re-download (when a source is known) and delete are offered
        if(!TextUtils.isEmpty(item.getMediaSource())){
            new CustomPopMenu(mActivity, v).addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                    .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                    .setListener(new BasePoppuWindow.PopItemListener() {
                        @Override
                        public void onPopItemSelect(int position, Object obj) {
                            switch (position){
                                case 0:
                                    loadDiscoverUrl(item);
                                    break;
                                case 1:
                                    // Only the database row is removed here; the file is already
                                    // absent, so no file deletion is attempted.
                                    DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(),true);
                                    break;
                            }
                        }
                    }).show();
        }else {
            new CustomPopMenu(mActivity, v).addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                    .setListener(new BasePoppuWindow.PopItemListener() {
                        @Override
                        public void onPopItemSelect(int position, Object obj) {
                            switch (position) {
                                case 0:
                                    DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(),true);
                                    break;
                            }
                        }
                    }).show();
        }
        // Sent only on the missing-file path, after the menu is shown.
        EventBusManager.sendEvent(new EventBase<>(10005));
    }


    /**
     * Sets the flag on every entry, including entries not on screen, then redraws.
     */
    public void allSelect(boolean isAllSelect){
        for(BaseMultiEntity item:mList){
            item.setSelected(isAllSelect);
        }
        notifyAdapter();
    }

    /**
     * Lets the host consume the back key: while batch mode is on, it asks the parent to close
     * batch mode and returns true.
     */
    public boolean backPressed() {
        if(mAdapter.isBatchSelectMode()){
            LibraryLayoutViewNeo parentView=(LibraryLayoutViewNeo)mParentView;
            parentView.closeBatchMode();;
            return true;
        }
        return false;
    }

    @Override
    protected void deleteAll() {
        super.deleteAll();
        final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.showDialog(getResources().getString(NPFog.d(2124633825)), "", getResources().getString(NPFog.d(2124633836)));
        confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... params) {
                deleteVideo();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void deleteSelectData(boolean isDeleteFile) {
        super.deleteSelectData(isDeleteFile);
        for(int i=0;i<mList.size();i++){
            final LibraryFileItem item=mList.get(i);
            if(item.isSelected() && isDeleteFile){
                new AsyncTask<LibraryFileItem,Integer,Integer>(){
                    @Override
                    protected Integer doInBackground(LibraryFileItem... libraryFileItems) {
                        // The existence check runs on the worker thread just before the delete.
                        if(FileUtils.exists(item.getFileAbsolutePath())){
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
        //更新数据库
        List list=getSelectList(mList);
        // The batch removal is issued at once, without waiting for the queued file deletions.
        DataBaseManager.Instance(mActivity).removeBatchFromLibrary(list);
    }

    /**
     * Deletes whatever mList currently holds, which is every loaded video entry.
     */
    public void deleteVideo() {
        deleteFile(mList);
    }

    @Override
    protected int getLayout() {
        // Uses the view_music_new layout.
        return R.layout.view_music_new;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller alter what the adapter
     * shows.
     */
    public List getList() {
        return mList;
    }

    @Override
    protected void initData() {
        // Rebuilds from scratch by clearing mList and wrapping each stored item, keeping the order
        // getAllLibraryItems returns.
        super.initData();
        mList.clear();
        List<DataBaseManager.LibraryItem> tempList=DataBaseManager.Instance(getContext()).getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_VIDEO,true);
        for(int i=0;i<tempList.size();i++){
            LibraryFileItem item=new LibraryFileItem(tempList.get(i));
            mList.add(item);
        }
        notifyAdapter();
    }

    /**
     * Posting lets callbacks from any thread update views safely on the UI thread. The play-all
     * label gets the count appended, e.g. a tab and "(3)" for three entries.
     */
    public void notifyAdapter(){
        post(new Runnable() {
            @Override
            public void run() {
                if(mList.size()==0){
                    // For an empty list the adapter is not notified and mLlContent visibility is
                    // left to showNoData.
                    showNoData();
                }else{
                    mLlContent.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mTvPlayAll.setText(getResources().getString(NPFog.d(2124633204))+"\t("+mList.size()+")");
                }
            }
        });
    }

    @Override
    public void onNewLibraryItem(DataBaseManager.LibraryItem libraryItem) {
        if (libraryItem == null) {
            return;
        }
        if (libraryItem.mLocation != DataBaseManager.MEDIA_LOCATION_VIDEO) {
            return;
        }
        int repeat=0;
        for(int i=0;i<mList.size();i++){
            if(mList.get(i).getId()==libraryItem.mFileId){
                repeat=1;
                break;
            }
        }
        if(repeat==1){
            for(int i=0;i<mList.size();i++){
                if(mList.get(i).getId()==libraryItem.mFileId){
                    mList.set(i,new LibraryFileItem(libraryItem));
                    break;
                }
            }
        }else{
            mList.add(0,new LibraryFileItem(libraryItem));
        }
        notifyAdapter();
    }

    @Override
    public void onRemoveAllDownloaded(int location) {
        if (DataBaseManager.MEDIA_LOCATION_VIDEO == location) {
            mAdapter.getData().clear();
            notifyAdapter();
        }
    }

    @Override
    public void onRemoveLibraryItem(int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == id) {
                mList.remove(i);
                break;
            }
        }
        notifyAdapter();
    }

    @Override
    public void onRemoveMultiItems(List list) {
        // Because the argument is a List, this resolves to the private List overload, not the
        // boolean one.
        deleteSelectData(list);
        notifyAdapter();
    }

    @Override
    public void onRenameLibraryItem(int id, String fileName,String modifyDate, String relativePath,boolean needUpdatePath) {
        for (int i = 0; i < mList.size(); i++) {
            LibraryFileItem item = mList.get(i);
            if (item.getId() == id) {
                item.setFileName(fileName);
                item.setModifyDate(modifyDate);
                item.setRelativePath(relativePath);
                break;
            }
        }
        notifyAdapter();
    }

    public void openBatchSelectMode(boolean isOpen){
        // The batch-mode flag lives in the adapter, and both click paths read it from there.
        mAdapter.openBatchSelectMode(isOpen);
        notifyAdapter();
    }

    /**
     * Event 10005 is sent before the check and sent again when the file is missing, in which case
     * a warning toast is shown and no player opens. isDirectPlay is passed straight to
     * IntentHelper.
     */
    public void playVideo(LibraryFileItem item,boolean isDirectPlay){
        EventBusManager.sendEvent(new EventBase<>(10005));
        if(!FileUtils.exists(item.getFileAbsolutePath())){
            CustomToast.showToast(mActivity,getResources().getString(NPFog.d(2124633700)), R.mipmap.ic_warnning_toast);
            EventBusManager.sendEvent(new EventBase<>(10005));
            return;
        }
        IntentHelper.playVideoPath(mActivity,item.getFileAbsolutePath(),item.getFileName(),"",item.getId(),isDirectPlay);

    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // Registering before initData means callbacks can start arriving once the first load is
        // done; each call to setActivity adds the listener again and reloads.
        DataBaseManager.Instance(getContext()).addLibraryListener(this);
        initData();
    }

    @Override
    public void setHome(boolean isHome) {
        super.setHome(isHome);
        // The base class gets the flag first, then the adapter.
        mAdapter.setHome(isHome);
    }
}
