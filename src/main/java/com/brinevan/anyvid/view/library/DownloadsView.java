/*
 * Shows in-progress downloads and finished library media (music, video, subtitles) as one flat
 * RecyclerView list with header, footer and marker rows, and sends each tap to the download
 * manager, the music player service, the video player, pop menus or dialogs. setActivity must run
 * after construction: it prepares the live-end confirmation dialog, registers the adapter with
 * DataBaseManager and makes this view the adapter's update listener. getData reads library rows on
 * a worker pool and rebuilds mList on the main thread. The listeners index mList with adapter
 * positions, so mList and the adapter are treated as one list. Batch selection is switched on and
 * off through the parent LibraryLayoutViewNeo and is stored in each row's selected flag.
 */
package com.brinevan.anyvid.view.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.dialog.ConfirmLiveEndDialog;
import com.brinevan.anyvid.dialog.DownloadSettingDialog;
import com.brinevan.anyvid.dialog.MediaInfoDialog;
import com.brinevan.anyvid.dialog.RenameMusicDialog;
import com.brinevan.anyvid.dialog.SelectQualityFragmentDialog;
import com.brinevan.anyvid.download.FileDownloadManager;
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
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.browser.ItemLoginDiscoverActivity;
import com.brinevan.anyvid.view.library.adapter.DownloadingAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.decode.NPFog;

/**
 * Implements the adapter's NotifyUpdateListener, so the adapter asks for row and list refreshes
 * through the onNotify callbacks near the end of the class, and those callbacks post the work to
 * this view.
 */
public class DownloadsView extends BaseLibraryView implements DownloadingAdapter.NotifyUpdateListener {

    /**
     * Holds the downloads and downloaded sublists along with the batch, expand and pause state.
     * getData refills its sublists and the click listeners read its state to choose actions.
     */
    private DownloadingAdapter mDownloadsMultipleAdapter;
    /**
     * Rows in display order: HeaderEntity, LibraryFileItem, FooterEntity and a plain
     * BaseMultiEntity marker. The list is handed to the adapter in initAdapter. The click and
     * long-click listeners read it by adapter position, so it must only change on the main thread
     * and be followed by a notify.
     */
    private List<BaseMultiEntity> mList = new ArrayList<>();
    /**
     * Running sum of the vertical scroll deltas in pixels. onScrolled adds to it and only toTop
     * resets it to 0. It is compared with the first visible row's height to show or hide the
     * to-top button.
     */
    private int mScrollHeight = 0;
    /**
     * Assigned by setPlayerService. It stays null until then, and both music play branches return
     * early while it is null.
     */
    private PlayerServicePlus playerService;
    /**
     * Built once by intConfirmLiveEnd and then reused. It holds the db id of the live download
     * waiting for confirmation; -1 means none is pending.
     */
    private ConfirmLiveEndDialog confirmLiveEndDialog;
    /**
     * Looked up during field initialization. Java runs this after the superclass constructor
     * returns, so it depends on that constructor having already set up the view hierarchy.
     */
    private ImageView mToTop = (ImageView) findViewById(NPFog.d(2126205963));
    /**
     * Three worker threads. Only getData submits work here.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(3);

    /**
     * Storage summary row. openBatchSelectMode hides it during batch selection. It is assigned
     * only by the one-argument constructor, as is the text view below.
     */
    private LinearLayout llDownloadStorage;
    private TextView tvDownloadStorage;

    /**
     * Builds the page in code. The storage views are found before initAdapter, and the storage
     * text is filled once here; no shown code refreshes it later.
     */
    public DownloadsView(Context context) {
        super(context, null);
        llDownloadStorage = findViewById(NPFog.d(2126206408));
        tvDownloadStorage = (TextView) findViewById(NPFog.d(2126205893));
        initAdapter();

        setStorageText(tvDownloadStorage);
    }

    /**
     * Constructor used for inflation from XML. It only builds the adapter and leaves the storage
     * views unassigned.
     */
    public DownloadsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAdapter();
    }

    /**
     * Wires the page to its activity in a set order. The live-end dialog has to exist before any
     * download can start, because startDownload uses it for live items. The adapter is then
     * subscribed to library and playlist changes, and last, this view becomes its update listener.
     */
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        intConfirmLiveEnd(activity);
        initData();
        // The library listener is registered through the view's context, and the playlist listener
        // through the activity.
        DataBaseManager.Instance(getContext()).addLibraryListener(mDownloadsMultipleAdapter);
        DataBaseManager.Instance(activity).addPlayListListener(mDownloadsMultipleAdapter);
        mDownloadsMultipleAdapter.setNotifyUpdateListener(this);
    }

    @Override
    protected int getLayout() {
        return 2131493094;
    }

    /**
     * Returns a new raw list that holds only the LibraryFileItem rows of mList, with header,
     * footer and marker rows removed. Example: [Header(1,2), A, B, Header(4,1), C, marker] gives
     * [A, B, C]. Callers get a snapshot of references, not mList itself.
     */
    public List getList() {
        List list = new ArrayList();
        for (BaseMultiEntity baseMultiEntity : mList) {
            if (baseMultiEntity instanceof LibraryFileItem) {
                list.add(baseMultiEntity);
            }
        }
        return list;
    }

    /**
     * Reached from a header button. Finished files are deleted through the adapter only when the
     * user submits the confirmation; cancelling does nothing.
     */
    private void deleteAllDownloaded() {

        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.showDialog(getResources().getString(NPFog.d(2124633838)), "",
                getResources().getString(NPFog.d(2124633836)));
        confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                mDownloadsMultipleAdapter.deleteAllDownloadFile();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Called by both constructors. It binds the adapter to mList in downloaded mode, installs the
     * layout manager, attaches the three click listeners, the divider and the scroll listener, and
     * turns off item animations last.
     */
    private void initAdapter() {
        mDownloadsMultipleAdapter = new DownloadingAdapter(getContext(), mList);
        // Puts the adapter in downloaded mode before any row is bound.
        mDownloadsMultipleAdapter.setDownloaded(true);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);
        mRv.setNestedScrollingEnabled(false);
        mRv.setAdapter(mDownloadsMultipleAdapter);
        // Child clicks are sent first by the row's entity type and then by clickId of the tapped
        // view, so a view id only takes effect for the row kind whose switch contains it.
        mDownloadsMultipleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Any exception thrown by an action is printed and swallowed, so a failed action
                // leaves the list as it was rather than crashing the page.
                try {
                    // Reads the row through the adapter's data, while the other two listeners read
                    // mList directly at the same position.
                    MultiItemEntity baseMultiEntity = (MultiItemEntity) adapter.getData().get(position);
                    if (baseMultiEntity instanceof LibraryFileItem) {
                        LibraryFileItem item = (LibraryFileItem) baseMultiEntity;
                        switch (clickId(view)) {
                            // Thumbnail taps toggle selection while in batch mode. Outside batch
                            // mode they open the item's source page, but only if it has a media
                            // source.
                            case 2131296663:
                            case 2131296936:
                                if (isBatchSelectMode(position, item)) return;
                                if (!TextUtils.isEmpty(item.getMediaSource())) {
                                    loadDiscoverUrl(item);
                                }
                                break;
                            case 2131296664:
                                // Downloads are addressed by getDbId, while library, playback and
                                // removal calls use getId. The two ids must not be mixed up.
                                FileDownloadManager.getInstance(mActivity).delete(item.getDbId());
                                break;
                            case 2131296700:
                                showPop(view, item);
                                break;
                            case 2131296713:
                                // Playback first checks that the file is still on disk. A missing
                                // file shows a toast, sends event 10005 and stops.
                                if (!FileUtils.exists(item.getFileAbsolutePath())) {
                                    CustomToast.showToast(mActivity, getResources().getString(NPFog.d(2124633700)), 2131231266);
                                    EventBusManager.sendEvent(new EventBase(10005));
                                    return;
                                }
                                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                                    if (playerService == null) return;
                                    // There are three music cases. If no playlist is initialised,
                                    // this track starts and every row refreshes. If this track is
                                    // current, playback toggles between pause and restart. For any
                                    // other track, playMusic is called with no explicit refresh
                                    // here.
                                    if (!playerService.getPlayList().hasInit()) {
                                        mDownloadsMultipleAdapter.playMusic(item);
                                        mDownloadsMultipleAdapter.notifyDataSetChanged();
                                    } else if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getId()) {
                                        if (playerService.isPlaying()) playerService.pause();
                                        else playerService.restart();
                                        mDownloadsMultipleAdapter.notifyDataSetChanged();
                                    } else {
                                        mDownloadsMultipleAdapter.playMusic(item);
                                    }
                                } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                                    IntentHelper.playVideoPath(mActivity, item.getFileAbsolutePath(), item.getFileName(), "", item.getId());

                                    EventBusManager.sendEvent(new EventBase(10005));
                                }
                                break;
                            case 2131296732:
                                // The return value is ignored here. If the live prompt is shown
                                // instead, the download waits for the dialog's submit.
                                startDownload(item);
                                break;
                            case 2131297453:
                                // The converting label reacts only for failed items, and then it
                                // opens the download feedback.
                                if (item.isFailed()) {
                                    showLibraryDownloadFeedback(item);
                                }
                                break;
                            case 2131297496:
                                // Login retry pauses every download, through both pauseAll(true)
                                // and pauseOrStartAll10003(true), before opening the item's login
                                // URL. itemLoginStartDownLoad later calls both with false to
                                // resume. Nothing happens when the item has no login URL.
                                MainActivity.Instance().isNotifyItemLogin = false;
                                String url10003 = item.getYtLogin_10003();
                                if (!TextUtils.isEmpty(url10003)) {
                                    if (FileDownloadManager.getInstance(mActivity) != null) {
                                        FileDownloadManager.getInstance(mActivity).pauseAll(true);
                                        FileDownloadManager.getInstance(mActivity).pauseOrStartAll10003(true);
                                    }
                                    DataTrace.dataTrace(mActivity, "url_user_login", null);
                                    Intent intent = new Intent(mActivity, ItemLoginDiscoverActivity.class);
                                    intent.putExtra("url_extra", url10003);
                                    intent.putExtra("EXTRA_FLAG_AUTO_CLOSE", true);
                                    // NEW_TASK lets the login screen start from this activity
                                    // context in its own task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    mActivity.startActivity(intent);
                                }
                                break;
                        }
                    } else if (baseMultiEntity instanceof HeaderEntity) {
                        // Header buttons open the download settings, cancel all in-progress
                        // downloads, or delete all finished files.
                        switch (clickId(view)) {
                            case 2131296669:
                                DataTrace.dataTrace(mActivity, "library_dl_setting", null);
                                initDownloadSettingDialog();
                                break;
                            case 2131297293:
                                deleteAll();
                                break;
                            case 2131297294:
                                deleteAllDownloaded();
                                break;
                        }
                    } else if (baseMultiEntity instanceof FooterEntity) {
                        // The footer's view-more control toggles whether the adapter shows the
                        // full downloads section or a shortened one.
                        if (clickId(view) == 2131297396) {
                            if (!mDownloadsMultipleAdapter.isExpand()) {
                                mDownloadsMultipleAdapter.setExpand(true);
                            } else {
                                mDownloadsMultipleAdapter.setExpand(false);
                            }
                        }
                    } else {
                        // 去广告按钮
                        if (clickId(view) == 2131296659 && mActivity != null) {
                            ((BaseLinkActivity) mActivity).showRemoveAdDiaolg("library_");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A long press outside batch mode opens batch mode with this row already selected. A long
        // press on a selected row inside batch mode closes batch mode entirely, not just that row.
        // Any other long press returns false and is not consumed.
        mDownloadsMultipleAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                MultiItemEntity baseMultiEntity = (MultiItemEntity) mList.get(position);
                if (baseMultiEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) baseMultiEntity;
                    LibraryLayoutViewNeo parentView = (LibraryLayoutViewNeo) mParentView;
                    // If not already in batch select / edit mode
                    if (!mDownloadsMultipleAdapter.isBatchSelectMode()) {
                        item.setSelected(true);
                        // The parent layout owns the batch toolbar, so batch mode is switched
                        // there and not on the adapter directly.
                        parentView.openBatchMode();

                        // Lets the host update its selection count.
                        if (mListener != null)
                            mListener.onItemSelect();

                        return true;
                    } else if (item.isSelected()) {
                        item.setSelected(false);
                        parentView.closeBatchMode();
                        return true;
                    }
                }
                return false;
            }
        });

        // Plain row taps. Downloading rows start or resume, subtitle rows do nothing, and missing
        // files show a toast. Music and video rows play. Tapping the current music track opens the
        // full player instead of toggling it as the child button does.
        mDownloadsMultipleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity baseMultiEntity = (MultiItemEntity) mList.get(position);
                if (baseMultiEntity instanceof LibraryFileItem) {
                    LibraryFileItem item = (LibraryFileItem) baseMultiEntity;
                    // In batch mode the tap only toggles selection.
                    if (isBatchSelectMode(position, item)) return;
                    if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                        // Whatever the result, nothing more runs for a downloading row, because
                        // the branch chain ends here.
                        if (startDownload(item)) return;
                    } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
                        return;
                    } else if (!FileUtils.exists(item.getFileAbsolutePath())) {
                        CustomToast.showToast(mActivity, getResources().getString(NPFog.d(2124633700)), 2131231266);
                        EventBusManager.sendEvent(new EventBase(10005));
                        return;
                    } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                        if (playerService == null) return;
                        if (!playerService.getPlayList().hasInit()) {
                            mDownloadsMultipleAdapter.playMusic(item);
                            mDownloadsMultipleAdapter.notifyDataChange();
                        } else if (mDownloadsMultipleAdapter.getCurrentFileId() == item.getId()) {
                            IntentHelper.showMusicPlayer(mActivity);
                        } else {
                            mDownloadsMultipleAdapter.playMusic(item);
                        }
                    } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                        IntentHelper.playVideoPath(mActivity, item.getFileAbsolutePath(), item.getFileName(), "", item.getId());
                        EventBusManager.sendEvent(new EventBase(10005));
                    }
                } else if (baseMultiEntity instanceof FooterEntity) {
                    // Tapping anywhere on the footer row has the same effect as its view-more
                    // control.
                    if (!mDownloadsMultipleAdapter.isExpand()) {
                        mDownloadsMultipleAdapter.setExpand(true);
                    } else {
                        mDownloadsMultipleAdapter.setExpand(false);
                    }
                }
            }
        });
        UIUtil.setRecyclerViewDivider(mRv, 0, 15, 15, 0, 2131099977, 1);

        // Shows the to-top button once the summed scroll reaches the height of the current first
        // visible row. Example: with a 200 px row, scrolling 150 then 80 gives 230, so the button
        // shows; scrolling back 60 gives 170, so it hides.
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The sum is kept outside the layout manager, so a scroll caused by data changes
                // also counts until toTop resets it.
                mScrollHeight += dy;
                if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
                    CustomLinearLayoutManager manager = (CustomLinearLayoutManager) mRv.getLayoutManager();
                    View firstView = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
                    // No view exists at that position before the first layout or while the list is
                    // empty, so visibility is left unchanged.
                    if (firstView == null)
                        return;
                    int oneScreen = firstView.getHeight();
                    if (mScrollHeight >= oneScreen) {
                        mToTop.setVisibility(VISIBLE);
                    } else {
                        mToTop.setVisibility(GONE);
                    }
                }
            }
        });

        // The button scrolls back through onTop, the same path the adapter uses.
        mToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTop();
            }
        });

        // Must run after setAdapter, once the RecyclerView has its item animator, so the frequent
        // payload rebinds from download progress happen in place with no fade or move.
        closeDefaultAnimator();
    }

    /**
     * The adapter registers its row buttons under their layout ids, while the cases above name the
     * compiled ids of the same buttons; this gives a registered button its compiled id.
     */
    private static int clickId(View view) {
        // Any id not in this table passes through unchanged. That is how the cases with no entry
        // here, such as the second thumbnail case and the header case that calls deleteAll, can
        // still match.
        int id = view.getId();
        return id == R.id.iv_thumb ? 2131296663 : id == R.id.iv_delete ? 2131296664
                : id == R.id.iv_not_pro_logo ? 2131296669 : id == R.id.iv_more_action ? 2131296700
                : id == R.id.iv_play_pause ? 2131296713 : id == R.id.iv_retry ? 2131296732
                : id == R.id.iv_all_delete ? 2131297294 : id == R.id.tv_view_more ? 2131297396
                : id == R.id.tv_converting ? 2131297453 : id == R.id.tv_retry ? 2131297496
                : id == R.id.iv_ad_remover ? 2131296659 : id;
    }

    /**
     * The dialog submits the chosen option index in args[0], which is cast to int. Index 2 starts
     * choosing a new download folder, index 3 opens the quality picker, and other indices do
     * nothing here.
     */
    private void initDownloadSettingDialog() {

        DownloadSettingDialog downloadSettingDialog = new DownloadSettingDialog(mActivity);

        downloadSettingDialog.showDownloadSettingDialog();

        downloadSettingDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                int position = (int) args[0];
                switch (position) {
                    case 2:
                        LocalFolderUpgrade.Instance().setlectNewLocation(mActivity, true);
                        break;
                    case 3:
                        initSelectQualityDialog();
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Only the chosen quality is saved, under DEFAULT_QUALITY; the artifact type passed to the
     * callback is not stored.
     */
    private void initSelectQualityDialog() {
        SelectQualityFragmentDialog selectQualityFragmentDialog = new SelectQualityFragmentDialog();
        selectQualityFragmentDialog.setOnQualityAndTypeListener(new SelectQualityFragmentDialog.OnQualityAndTypeListener() {
            @Override
            public void OnQualityAndType(String quality, String artifactType) {
                SharedPreferencesUtils.setKey(mActivity, "DEFAULT_QUALITY", quality);
            }
        });
        // Shown through MainActivity's fragment manager, not one taken from mActivity.
        selectQualityFragmentDialog.show(MainActivity.Instance().getSupportFragmentManager(), "selectQuality");
    }

    /**
     * Creates the dialog only once, but replaces its submit listener on every call. On submit, a
     * checked remember box stores LIVE_END so startDownload skips the prompt from then on. The
     * pending download then starts unless the file id is -1.
     */
    private void intConfirmLiveEnd(Activity activity) {

        if (confirmLiveEndDialog == null)
            confirmLiveEndDialog = new ConfirmLiveEndDialog(activity);

        confirmLiveEndDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                // Uses the activity passed in, not mActivity, to write the preference.
                if (confirmLiveEndDialog.isRemember())
                    SharedPreferencesUtils.setKey(activity, "LIVE_END", "LIVE_END");

                // -1 means no download is waiting, so there is nothing to start.
                if (confirmLiveEndDialog.getFileId() == -1)
                    return;
                FileDownloadManager.getInstance(mActivity).startDownload(confirmLiveEndDialog.getFileId());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Not a plain query. In batch mode it flips the row's selection, queues a rebind with payload
     * 10, tells the listener and returns true so the caller stops. Outside batch mode it changes
     * nothing.
     */
    private boolean isBatchSelectMode(int position, LibraryFileItem item) {
        if (mDownloadsMultipleAdapter.isBatchSelectMode()) {
            item.setSelected(!item.isSelected());
            notifyDataItemChange(position, 10);
            if (mListener != null)
                mListener.onItemSelect();
            return true;
        }
        return false;
    }

    /**
     * Posting delays the rebind until the current event and layout pass are done. If the view is
     * not attached, Android holds the runnable until it is. The position is captured when the
     * runnable is posted.
     */
    private void notifyDataItemChange(final int position, final Object payLoad) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mDownloadsMultipleAdapter.notifyItemChanged(position, payLoad);
            }
        };
        post(runnable);
    }

    /**
     * Same as notifyDataItemChange, but the rebind waits 100 ms after posting.
     */
    private void notifyDataItemChangeDelay(final int position, final Object payLoad) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mDownloadsMultipleAdapter.notifyItemChanged(position, payLoad);
            }
        };

        postDelayed(runnable, 100);
    }


    /**
     * Used space is total minus available on the external storage root, and both are formatted by
     * LibraryFileItem.getDataSize. Example: 64 GB total and 20 GB free show as used 44 GB over 64
     * GB, separated by tab characters.
     */
    private void setStorageText(TextView textView) {

        long internalTotalSize = FileUtils.getSdcardTotalSize(Environment.getExternalStorageDirectory().getAbsolutePath());
        long internalAvailableSize = FileUtils.getSdcardAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
        long internalUsedSize = internalTotalSize - internalAvailableSize;

        String internal = "Internal Storage" + " \t(" + LibraryFileItem.getDataSize(internalUsedSize) + "\t" + "/ "
                + LibraryFileItem.getDataSize(internalTotalSize) + ")";

        textView.setText(internal);
    }

    /**
     * Builds the pop menu for the row's state. A missing or non-file path comes first. After that
     * the menu depends on media location. A menu callback position is the order in which items
     * were added, so when the source entry is missing, every later index moves down by one. That
     * is why the cases differ between the two menus of each media type.
     */
    private void showPop(View anchor, LibraryFileItem item) {
        // The path must both exist and be a regular file. A directory at that path also gets the
        // missing-file menu.
        if (!FileUtils.exists(item.getFileAbsolutePath()) || !FileUtils.isFile(item.getFileAbsolutePath())) {
            // The file is missing: only re-download from the source or remove the entry
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {
                                    case 0:
                                        loadDiscoverUrl(item);
                                        return;
                                    case 1:
                                        // Only the library entry is removed, since there is no
                                        // file to delete.
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                }
                            }
                        }).show();
            } else {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {
                                    case 0:
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                }
                            }
                        }).show();
            }
            // Event 10005 is sent as soon as the missing-file menu opens, before the user picks
            // anything.
            EventBusManager.sendEvent(new EventBase(10005));
            return;
        }

        // Music menu with a source: 0 opens the source, 1 shows info, 2 renames, 3 shares and 4
        // removes. Without a source, each index is one lower.
        if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                        .addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                        .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                        .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {

                                    case 4:
                                        // Remove from library

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                            }
                                        }).start();

                                        DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item.getId(),
                                                TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                        return;
                                    case 3:
                                        ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                        return;
                                    case 0:
                                        loadDiscoverUrl(item);
                                        return;

                                    case 1:
                                        new MediaInfoDialog(mActivity, item, true).showDialog();
                                        return;

                                    case 2:
                                        new RenameMusicDialog(mActivity, item.getId(), true, item).showDialog(item.getFileName());
                                        return;
                                }
                            }
                        }).show();
            } else {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                        .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                        .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {

                                    case 3:
                                        // Remove from library

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                            }
                                        }).start();

                                        DataBaseManager.Instance(mActivity).removeMusicFromLibrary(item.getId(),
                                                TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                        return;
                                    case 2:
                                        ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                        return;
                                    case 0:
                                        new MediaInfoDialog(mActivity, item, true).showDialog();
                                        return;

                                    case 1:
                                        new RenameMusicDialog(mActivity, item.getId(), true, item).showDialog(item.getFileName());
                                        return;
                                }
                            }
                        }).show();
            }
        }
        // Video menus use the same layout as music. Removal goes through removeFromLibrary, and
        // MediaInfoDialog gets false where the music menus pass true.
        if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                        .addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                        .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                        .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {
                                    case 4:
                                        // Remove from library
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                            }
                                        }).start();

                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                        return;
                                    case 3:
                                        ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                        return;
                                    case 0:
                                        loadDiscoverUrl(item);
                                        return;
                                    case 1:
                                        new MediaInfoDialog(mActivity, item, false).showDialog();
                                        return;

                                    case 2:
                                        // Video renaming also uses RenameMusicDialog with the same
                                        // arguments as music.
                                        new RenameMusicDialog(mActivity, item.getId(), true, item).showDialog(item.getFileName());
                                        return;
                                }
                            }
                        }).show();
            } else {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231148, getResources().getString(2131821582)))
                        .addItem(new PopMenuItem(2131231154, getResources().getString(2131821308)))
                        .addItem(new PopMenuItem(2131231240, getResources().getString(2131821391)))
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {
                                    case 3:
                                        // Remove from library

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                            }
                                        }).start();

                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                        return;
                                    case 2:
                                        ShareUtils.shareFile(mActivity, "file", "Share", "", item.getFileAbsolutePath());
                                        return;
                                    case 0:
                                        new MediaInfoDialog(mActivity, item, false).showDialog();
                                        return;

                                    case 1:
                                        new RenameMusicDialog(mActivity, item.getId(), true, item).showDialog(item.getFileName());
                                        return;
                                }
                            }
                        }).show();
            }
        }

        // Subtitle rows only offer opening the source, when one exists, and removal. Removal
        // deletes the file on a background thread and the library entry at once.
        if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231150, getResources().getString(2131821584)))
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {
                                    case 0:
                                        loadDiscoverUrl(item);
                                        return;
                                    case 1:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                            }
                                        }).start();
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                }
                            }
                        }).show();
            } else {
                new CustomPopMenu(mActivity, anchor)
                        .addItem(new PopMenuItem(2131231146, getResources().getString(2131820804)))
                        .setListener(new BasePoppuWindow.PopItemListener() {
                            @Override
                            public void onPopItemSelect(int position, Object data) {
                                switch (position) {
                                    case 0:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                            }
                                        }).start();
                                        DataBaseManager.Instance(mActivity).removeFromLibrary(item.getId(), true);
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Returns true only when the live confirmation dialog is shown instead; the download then
     * waits for that dialog's submit. Otherwise it starts the download by db id and returns false.
     * It also returns false, with nothing started, when no download manager is available.
     */
    private boolean startDownload(LibraryFileItem item) {

        if (FileDownloadManager.getInstance(mActivity) != null) {

            // 判断是否为直播类型
            if (item.isHttpLive()) {
                // LIVE_END 不为LIVE_END 则弹出
                String value = SharedPreferencesUtils.getKey(getContext(), "LIVE_END");
                if (!value.equals("LIVE_END")) {
                    // The long db id is narrowed to int, because the dialog and onLiveEnd compare
                    // int file ids.
                    confirmLiveEndDialog.setFileId((int) item.getDbId());
                    // The prompt text differs for video and non-video items.
                    String msg = item.isVideo() ? getResources().getString(2131821296) : getResources().getString(NPFog.d(2124633351));
                    confirmLiveEndDialog.showDialog(msg);
                    return true;
                }
            }
            FileDownloadManager.getInstance(mActivity).startDownload(item.getDbId());
        }
        return false;
    }

    /**
     * Posted so that it runs after pending layout work. The counter is reset so the scroll
     * threshold starts again from the top.
     */
    private void toTop() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mRv.scrollToPosition(0);
                mScrollHeight = 0;
                mToTop.setVisibility(GONE);
            }
        };
        post(runnable);
    }

    /**
     * Counterpart of setPlayerService: it unregisters the adapter from the player service's
     * callbacks.
     */
    public void removePlaylistener() {

        playerService.removeListener(mDownloadsMultipleAdapter);
    }

    /**
     * The cast relies on the RecyclerView's item animator being a SimpleItemAnimator, such as the
     * default one.
     */
    public void closeDefaultAnimator() {
        mRv.getItemAnimator().setAddDuration(0);
        mRv.getItemAnimator().setChangeDuration(0);
        mRv.getItemAnimator().setMoveDuration(0);
        mRv.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public DownloadingAdapter getDownloadsAdapter() {
        return mDownloadsMultipleAdapter;
    }

    /**
     * Returns true when the back press was used up by leaving batch mode, and false so the caller
     * handles it otherwise.
     */
    public boolean backPressed() {
        if (mDownloadsMultipleAdapter.isBatchSelectMode()) {
            ((LibraryLayoutViewNeo) mParentView).closeBatchMode();
            return true;
        }
        return false;
    }

    /**
     * The storage row is hidden during batch selection and shown again afterwards. The adapter is
     * switched first, and the posted refresh then rebinds the rows and reports the selection.
     */
    public void openBatchSelectMode(boolean batchMode) {
        if (batchMode){
            llDownloadStorage.setVisibility(GONE);
        }else{
            llDownloadStorage.setVisibility(VISIBLE);
        }
        mDownloadsMultipleAdapter.openBatchSelectMode(batchMode);
        notifyAdapter();
    }

    public void allSelect(boolean select) {
        // Every row's flag is set, including header, footer and marker rows.
        for (BaseMultiEntity baseMultiEntity : mList) baseMultiEntity.setSelected(select);
        onNotifyDataSetChange();
    }

    /**
     * Works through the selected rows from getSelectList. Files are deleted only for rows that are
     * not downloading, and only when deleteFile is true. Then every selected row is removed from
     * the playlist data, with the adapter passed along for the update.
     */
    @Override
    public void deleteSelectData(boolean deleteFile) {
        super.deleteSelectData(deleteFile);
        List<BaseMultiEntity> itemList = getSelectList(mList);
        for (int i = 0; i < itemList.size(); i++) {
            LibraryFileItem item = (LibraryFileItem) itemList.get(i);
            if (item.getMedialocation() != DataBaseManager.MEDIA_LOCATION_DOWNLAODING) {
                // With deleteFile false, only the database entries are removed and the files stay
                // on disk.
                if (!deleteFile) {
                    continue;
                }
                AsyncTask<LibraryFileItem, Integer, Integer> task = new AsyncTask<LibraryFileItem, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(LibraryFileItem... libraryFileItems) {
                        // The existence check runs on the background thread, just before the
                        // deletion.
                        if (FileUtils.exists(item.getFileAbsolutePath()))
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
        // Runs right after the tasks are queued, without waiting for any file deletion to finish.
        DataBaseManager.Instance(mActivity).removeMultiFromPlaylist(itemList, mDownloadsMultipleAdapter);
    }

    public void updatePlaylistCache() {
        // Rebuilds the adapter's playlist cache from the current context.
        mDownloadsMultipleAdapter.initCache(getContext());
    }

    public void updateSpeedUp() {
        // Only marks the speed-up state as changed in the adapter; no refresh is requested here.
        mDownloadsMultipleAdapter.setSpeedUpChange(true);
    }

    /**
     * The dialog is posted so it opens after the current click has been handled. Only a submit
     * cancels and deletes all in-progress downloads through the manager.
     */
    @Override
    protected void deleteAll() {
        super.deleteAll();
        post(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.showDialog(getResources().getString(NPFog.d(2124633839)), "",
                        getResources().getString(NPFog.d(2124633921)));
                confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... args) {
                        if (FileDownloadManager.getInstance(mActivity) != null) {
                            FileDownloadManager.getInstance(mActivity).deleteAllDownloading();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @Override
    protected boolean needContentLayout() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Reads the library on the pool, then rebuilds mList on the UI thread at once, even while the
     * page is not yet attached (a post to the view would wait for that and apply a stale read over
     * downloads added or finished meanwhile), in this layout:
     * Header(1, n), then the n downloads, then
     * Footer(3) only when n > 4. After that come Header(4, m), the m finished items, and
     * BaseMultiEntity(11). Either section is skipped when empty.
     */
    public void getData() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the database read stays off the main thread.
                final ArrayList<DataBaseManager.LibraryItem> allLibraryItems = DataBaseManager.Instance(getContext()).getAllLibraryItems(DataBaseManager.MEDIA_LOCATION_PLAYLIST, false);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                mList.clear();
                // Copies the manager's pause-all state into the adapter before the rows are
                // rebuilt, so the download rows draw matching controls.
                mDownloadsMultipleAdapter.pauseAll(FileDownloadManager.getInstance(mActivity).isPauseAll());
                // The adapter's sublists are reused between reads, so they are cleared before
                // refilling to avoid duplicates.
                mDownloadsMultipleAdapter.getDownloads().clear();
                mDownloadsMultipleAdapter.getDownloaded().clear();

                for (int i = 0; i < allLibraryItems.size(); i++) {
                    DataBaseManager.LibraryItem item = allLibraryItems.get(i);
                    // Only music, video and subtitle rows go into the finished section; rows with
                    // any other location are left out.
                    if (item.mLocation == DataBaseManager.MEDIA_LOCATION_MUSIC || item.mLocation == DataBaseManager.MEDIA_LOCATION_VIDEO || item.mLocation == DataBaseManager.MEDIA_LOCATION_SUBTITLE) {
                        mDownloadsMultipleAdapter.getDownloaded().add(new LibraryFileItem(allLibraryItems.get(i)));
                    }
                }
                if (FileDownloadManager.getInstance(mActivity) != null) {
                    // In-progress rows come from the download manager, not from the database read.
                    mDownloadsMultipleAdapter.getDownloads().addAll(FileDownloadManager.getInstance(mActivity).getDownloads());
                }
                if (mDownloadsMultipleAdapter.getDownloads().size() > 0) {
                    mList.add(new HeaderEntity(1, mDownloadsMultipleAdapter.getDownloads().size()));
                    // Example: three downloads give Header(1,3), d1, d2 and d3 marked last, with
                    // no footer. Six downloads give Header(1,6), all six and Footer(3).
                    if (mDownloadsMultipleAdapter.getDownloads().size() > 4) {
                        mList.addAll(mDownloadsMultipleAdapter.getDownloads());
                        mList.add(new FooterEntity(3));
                        mDownloadsMultipleAdapter.downloadLessThen4(false);
                    } else {
                        LibraryFileItem item = (LibraryFileItem) mDownloadsMultipleAdapter.getDownloads().get(mDownloadsMultipleAdapter.getDownloads().size() - 1);
                        item.setLast(true);
                        mList.addAll(mDownloadsMultipleAdapter.getDownloads());
                        mDownloadsMultipleAdapter.downloadLessThen4(true);
                    }
                }

                if (mDownloadsMultipleAdapter.getDownloaded().size() > 0) {
                    mList.add(new HeaderEntity(4, mDownloadsMultipleAdapter.getDownloaded().size()));
                    mList.addAll(mDownloadsMultipleAdapter.getDownloaded());
                    mList.add(new BaseMultiEntity(11));
                }
                // Refreshes at once, and notifyAdapter then posts a second pass that also switches
                // between the empty state and the list.
                mDownloadsMultipleAdapter.notifyDataSetChanged();
                notifyAdapter();
                    }
                });
            }
        });
    }

    @Override
    public void setHome(boolean isHome) {
        super.setHome(isHome);
        // Passes the home state on to the adapter as well.
        mDownloadsMultipleAdapter.setHome(isHome);
    }

    /**
     * Posted refresh used by the data and notify paths. An empty mList shows the no-data tip,
     * anything else shows the list. In batch mode the listener is told again so the selection
     * count stays current.
     */
    public void notifyAdapter() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mDownloadsMultipleAdapter.notifyDataSetChanged();
                if (mList.size() == 0) {
                    showDownloadNoData();
                } else {
                    mRv.setVisibility(VISIBLE);
                    showDataComplete();
                }
                if (mDownloadsMultipleAdapter.isBatchSelectMode() && mListener != null)
                    mListener.onItemSelect();
            }
        };
        post(runnable);
    }

    /**
     * Clears only mList; the adapter's downloads and downloaded sublists stay as they are until
     * the next getData.
     */
    public void notifyClearAll() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mList.clear();
                showDownloadNoData();
                mDownloadsMultipleAdapter.notifyDataSetChanged();
                if (mDownloadsMultipleAdapter.isBatchSelectMode() && mListener != null)
                    mListener.onItemSelect();
            }
        };
        post(runnable);
    }

    /**
     * Gives the service to the adapter and registers the adapter as its listener;
     * removePlaylistener reverses the registration.
     */
    @Override
    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
        mDownloadsMultipleAdapter.setPlayerService(playerService);
        this.playerService.setListener(mDownloadsMultipleAdapter);
    }

    /**
     * Resumes what the login retry paused, by calling both pause methods with false.
     */
    public void itemLoginStartDownLoad() {
        if (FileDownloadManager.getInstance(mActivity) != null) {
            FileDownloadManager.getInstance(mActivity).pauseAll(false);
            FileDownloadManager.getInstance(mActivity).pauseOrStartAll10003(false);
        }
    }

    /**
     * Hides the list and shows a tip text through mLoading after the base empty state is shown.
     */
    @Override
    protected void showDownloadNoData() {
        super.showDownloadNoData();
        mRv.setVisibility(GONE);
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633452)));
    }

    @Override
    public void onNotifyDataSetChange() {
        notifyAdapter();
    }

    @Override
    public void onPlaylistItemsRemove(List removed) {
        notifyAdapter();
        if (FileDownloadManager.getInstance(mActivity) != null) {
            FileDownloadManager.getInstance(mActivity).deleteMultiDownloads(removed);
        }
    }

    @Override
    public void onNotifyItemChange(int position, int payLoad) {

        notifyDataItemChange(position, payLoad);
    }

    @Override
    public void onNotifyItemChangeDelay(int position, int payLoad) {
        notifyDataItemChangeDelay(position, payLoad);
    }

    @Override
    public void onNotifyDownloads(int size) {
    }

    @Override
    public void onTop() {
        toTop();
    }

    public void hideDownloadBannerAD() {

    }

    /**
     * Closes the live confirmation only when it is pending for this same file. Example: with a
     * dialog pending for 42, onLiveEnd(42) dismisses it and onLiveEnd(7) leaves it open. A -1 on
     * either side does nothing.
     */
    @Override
    public void onLiveEnd(int fileId) {
        if (fileId == -1)
            return;
        if (confirmLiveEndDialog.getFileId() == -1)
            return;
        if (confirmLiveEndDialog.getFileId() == fileId)
            confirmLiveEndDialog.dismiss();
    }
}
