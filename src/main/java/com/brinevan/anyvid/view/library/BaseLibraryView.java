/*
 * Base for library list views. The constructor inflates the subclass's getLayout() and finds the
 * RecyclerView, the loading view and, if needContentLayout() allows, the content layout. The show
 * methods switch between that content layout and the loading view, which also serves as the
 * empty-state panel. setActivity() must be called before showBottomDialog(), loadDiscoverUrl() or
 * showLibraryDownloadFeedback(), because it stores the activity and creates the playlist dialog
 * they use. deleteAll(), deleteSelectData() and initData() are empty hooks for subclasses.
 */
package com.brinevan.anyvid.view.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.dialog.BottomPlayListDialogPlus;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.view.base.BaseLinkActivity;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public abstract class BaseLibraryView extends RelativeLayout {
    protected RecyclerView mRv;
    protected LoadingView mLoading;
    protected Activity mActivity;
    protected View mParentView;
    protected LinearLayout mLlContent;
    protected BottomPlayListDialogPlus bottomPlayListDialog;
    protected OnItemSelectListener mListener;
    protected boolean home;

    protected PlayerServicePlus playerService;

    /**
     * getLayout() and needContentLayout() run inside this constructor, before any subclass field
     * is initialised, so overrides must not depend on subclass state.
     */
    public BaseLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayout(),this);
        mRv = findViewById(NPFog.d(2126206224));
        mLoading = findViewById(NPFog.d(2126206491));
        if (needContentLayout()) {
            mLlContent = findViewById(NPFog.d(2126206460));
        }
    }
    /**
     * The dialog is created once and reused, but init() runs again on every call.
     */
    private void initBottomDialog(Activity activity){
        if (bottomPlayListDialog == null){
            bottomPlayListDialog =  new BottomPlayListDialogPlus(activity);
        }
        bottomPlayListDialog.init();
    }

    protected void deleteAll() {

    }

    /**
     * Keeps only LibraryFileItem entries whose isSelected() is true, in list order. For [selected
     * file, header, unselected file] it returns one item, and an empty list gives an empty result.
     */
    public List<BaseMultiEntity> getSelectList(List list){
        List<BaseMultiEntity> arr = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            Object item = list.get(i);
            if(item instanceof LibraryFileItem){
                if(((LibraryFileItem) item).isSelected())
                    arr.add(((LibraryFileItem) item));
            }
        }
        return arr;
    }

    public void deleteSelectData(boolean fromPlayer){

    }



    protected abstract int getLayout();
    protected void initData(){}
    /**
     * When this is false, mLlContent stays null and every show method skips it.
     */
    protected boolean needContentLayout() {
        return true;
    }
    public static interface OnItemSelectListener{
        void onItemSelect();
    }

    protected void loadDiscoverUrl(LibraryFileItem item){
        if(TextUtils.isEmpty(item.getMediaSource())) return;
        IntentHelper.toDiscover(mActivity,item.getMediaSource());
    }

    /**
     * The activity must be a BaseLinkActivity. The HTTP code is passed as a string, so 404 becomes
     * "404".
     */
    protected void showLibraryDownloadFeedback(LibraryFileItem item) {
        if(TextUtils.isEmpty(item.getMediaSource())) return;
        ((BaseLinkActivity)mActivity).showLibraryDownloadFeedbackDialog(null,item.getMediaSource(),item.getHttpCode()+"");
    }

    protected void showLoading(){
        // Posted rather than run directly, so the visibility change is queued on the view's UI
        // thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                if(needContentLayout()){
                    mLlContent.setVisibility(GONE);
                }
                mLoading.setVisibility(VISIBLE);
                mLoading.showLoading();
            }
        });
    }

    protected void showDataComplete(){
        if(needContentLayout()){
            mLlContent.setVisibility(VISIBLE);
        }
        mLoading.setVisibility(GONE);
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    public void setActivity(Activity activity){
        mActivity = activity;
        initBottomDialog(activity);
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    protected void setPlayerService(PlayerServicePlus service){
        playerService = service;
    }

    public void setListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    public OnItemSelectListener getListener() {
        return mListener;
    }
    /**
     * Same as showDownloadNoData(), except that the download button is hidden rather than shown.
     */
    protected void showNoData() {
        if(needContentLayout()){
            mLlContent.setVisibility(GONE);
        }
        mLoading.setVisibility(VISIBLE);
        mLoading.showNoData();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633492)));
        mLoading.showSecondTip(getResources().getString(NPFog.d(2124633150)));
        mLoading.showNoDataBg(R.drawable.ic_video_box_blue);
        mLoading.goneDownloadBtn();
    }

    protected void showDownloadNoData() {
        if(needContentLayout()){
            mLlContent.setVisibility(GONE);
        }
        mLoading.setVisibility(VISIBLE);
        mLoading.showNoData();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633492)));
        mLoading.showSecondTip(getResources().getString(NPFog.d(2124633150)));
        mLoading.showNoDataBg(R.drawable.ic_video_box_blue);
        mLoading.showDownloadBtn();
    }

    /**
     * The dialog is shown only if it is not already showing, so repeated calls while it is open do
     * nothing. The dialog is null until setActivity() runs.
     */
    public void showBottomDialog(Object mTracks, boolean playerView){
        if(!bottomPlayListDialog.isShowing()) {
            bottomPlayListDialog.showDialog(mTracks);
        }
    }
}
