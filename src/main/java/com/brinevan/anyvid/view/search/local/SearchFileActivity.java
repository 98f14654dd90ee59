/*
 * Searches the local media library as the user types and shows the hits in a list. Each change to
 * the search field runs a grouped music/video query on a three-thread pool. The results replace
 * the contents of mList, which the SearchFileAdapter draws, and notifyAdapter chooses between the
 * list, a blank screen and the no-data view. Tapping a row plays it: music goes through the bound
 * player service and the playlist, video through an intent. Each row's menu offers actions that
 * depend on whether the file exists, its media type and whether it has a source link. Library and
 * playlist callbacks, registered only once the service connects, patch mList in place and redraw
 * it.
 */
package com.brinevan.anyvid.view.search.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.SearchTitleSkinView;
import com.brinevan.anyvid.dialog.MediaInfoDialog;
import com.brinevan.anyvid.dialog.RenameMusicDialog;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.HeaderEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.SearchFileItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.utils.KeyBoardHelper;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brinevan.anyvid.view.search.adapter.SearchFileAdapter;
import com.brinevan.filemanager.utils.FileUtils;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements four listener interfaces, but only the library change, playlist add/remove,
 * current-track and title-right callbacks do work. The other callbacks are left empty.
 */
public class SearchFileActivity extends KyoBaseActivity implements DataBaseManager.LibraryListener, DataBaseManager.PlaylistListener, PlayerServicePlus.PlayMusicChangeListener, CustomTitleSkinView.TitleListener {

    /**
     * Search title bar, filled by the xUtils ViewInject annotation from the layout. It supplies
     * the edit text, the clear button, the back icon and the title bar used for status-bar
     * padding.
     */
    @ViewInject(R.id.title)
    private SearchTitleSkinView mTitle;

    @ViewInject(R.id.rv)
    private RecyclerView mRv;

    /**
     * Stands in for the list when a non-empty query has no results, showing the no-data icon and
     * two tip lines.
     */
    @ViewInject(R.id.loadview)
    private LoadingView mLoadingView;

    /**
     * Created in initAdapter, before the service binds. onServiceConnected depends on it being
     * non-null when it hands the service to the adapter.
     */
    private SearchFileAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter. After that, the code only changes it in
     * place with clear, addAll, set and remove, then calls notifyAdapter to redraw.
     */
    private List<BaseMultiEntity> mList;

    /**
     * Up to three grouped searches can run at once, one per keystroke. mSearchSeq picks which
     * result is shown. onDestroy calls shutdownNow, which interrupts running searches and discards
     * queued ones.
     */
    private ExecutorService mExector = Executors.newFixedThreadPool(3);

    /**
     * Raised on the UI thread for each new grouped search or cleared field; only the latest search
     * may fill the list.
     */
    private int mSearchSeq;

    private ServiceConnection mPlayerServiceConnection;

    /**
     * Null until onServiceConnected runs and again after a disconnect. Every handler that uses it
     * checks for null first and otherwise does nothing.
     */
    private PlayerServicePlus playerService;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected void onInitPresenters() {

    }


    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    /**
     * Wires the title bar, both text listeners and the keyboard, then creates the adapter, then
     * binds the service. The adapter must exist before binding because onServiceConnected calls
     * mAdapter.setPlayerService.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitle.setBackIcon(R.drawable.ic_back, 0, 0, 0);
        mTitle.setHide_input(true);
        mTitle.setTitleListener(this);
        if (showImmersion()) {
            // Pads the title bar by the status bar height only when the base class reports
            // immersive mode.
            StatusBarUtils.setHeightAndPadding(this, mTitle.getTitleBar());
        }
        mTitle.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // GO and DONE run the grouped search. An empty field returns false, so the
                // keyboard's default action goes ahead and nothing is searched.
                if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(view.getText().toString())) {
                        return false;
                    }
                    // The text watcher has usually started a search for this same text already.
                    // This call raises mSearchSeq again, so only this later run's result gets
                    // shown.
                    searchMusicVideoFile(view.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mTitle.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "ab" fires this twice, once for "a" (seq 1) and once for "ab"
                // (seq 2). If the "a" search finishes last, its seq of 1 no longer matches 2 and
                // it is dropped.
                if (s.length() > 0) {
                    searchMusicVideoFile(s.toString());
                    mTitle.showClear(true);
                } else {
                    // Raising the counter makes any search still running for earlier text discard
                    // its result, so a cleared field stays empty. notifyAdapter then sees empty
                    // text and shows the blank list rather than no-data.
                    mSearchSeq++;
                    mList.clear();
                    notifyAdapter();
                    mTitle.showClear(false);
                }
            }
        });
        mTitle.getEditText().setHint(getResources().getString(NPFog.d(2124633330)));
        // Opens the soft keyboard on the search field as soon as the screen starts.
        KeyBoardHelper.showKeyBoard(this, mTitle.getEditText());
        initAdapter();
        bindPlayerService();
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    /**
     * BIND_AUTO_CREATE starts the player service if it is not running. The database listeners are
     * added only in onServiceConnected, so library and playlist callbacks cannot arrive before
     * playerService is set.
     */
    private void bindPlayerService() {
        mPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds because PlayerServicePlus returns its LocalBinder to this
                // in-process bind.
                PlayerServicePlus.LocalBinder localBinder = (PlayerServicePlus.LocalBinder) service;
                playerService = localBinder.getService();
                DataBaseManager.Instance(SearchFileActivity.this).addPlayListListener(SearchFileActivity.this);
                DataBaseManager.Instance(SearchFileActivity.this).addLibraryListener(SearchFileActivity.this);
                mAdapter.setPlayerService(playerService);
                // Registers for current-track changes, which reach onCurrentPlayMusicChanged and
                // move the playing highlight.
                playerService.setListener(SearchFileActivity.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Detaches before dropping the reference. Later taps on music rows then return
                // early at their null checks.
                playerService.removeListener(SearchFileActivity.this);
                playerService = null;
            }
        };
        bindService(new Intent(this, PlayerServicePlus.class), mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the list and its adapter and attaches two handlers. The child-click handler serves
     * the play and more buttons; the row-click handler serves taps on the whole row.
     */
    private void initAdapter() {
        mList = new ArrayList<>();
        mAdapter = new SearchFileAdapter(this, mList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LibraryFileItem item = (LibraryFileItem) (mList.get(position));
                // The adapter registers the rows' play and more buttons under their own layout ids.
                switch (view.getId() == R.id.music_item_playing ? R.id.iv_play : view.getId() == R.id.music_item_delete ? R.id.iv_more : view.getId()) {
                    case R.id.iv_play:
                        // A missing file shows a toast and sends event 10005. This class's
                        // onMessageEvent answers that code by redrawing the adapter.
                        if (!FileUtils.exists(item.getFileAbsolutePath())) {
                            CustomToast.showToast(SearchFileActivity.this, getResources().getString(NPFog.d(2124633700)), R.drawable.icon_delete);
                            EventBusManager.sendEvent(new EventBase(10005));
                            return;
                        }
                        if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                            if (playerService == null) {
                                return;
                            }
                            // With no playlist yet, there is no current music to compare against,
                            // so the item is queued and played straight away.
                            if (!playerService.getPlayList().hasInit()) {
                                playMusic(item);
                                notifyAdapter();
                                return;
                            }
                            // Compares the player's current file id with this row. On a match, the
                            // play button toggles between pause and restart, and notifyAdapter
                            // redraws the icon. Any other row starts playing that row instead.
                            if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getId()) {
                                if (playerService.isPlaying()) {
                                    playerService.pause();
                                } else {
                                    playerService.restart();
                                }
                                notifyAdapter();
                            } else {
                                playMusic(item);
                            }
                        } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                            // Videos skip the player service and open the video player by path,
                            // name and file id. The fourth argument is passed as an empty string.
                            IntentHelper.playVideoPath(SearchFileActivity.this, item.getFileAbsolutePath(), item.getFileName(), "", item.getId());
                            EventBusManager.sendEvent(new EventBase(10005));
                        }
                        break;
                    case R.id.iv_more:
                        showPop(view, item);
                        break;
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows in the grouped results are not LibraryFileItem, so tapping them does
                // nothing.
                if (!(mList.get(position) instanceof LibraryFileItem)) {
                    return;
                }
                LibraryFileItem item = (LibraryFileItem) (mList.get(position));
                if (!FileUtils.exists(item.getFileAbsolutePath())) {
                    CustomToast.showToast(SearchFileActivity.this, getResources().getString(NPFog.d(2124633700)), R.drawable.icon_delete);
                    EventBusManager.sendEvent(new EventBase(10005));
                    return;
                }
                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                    if (playerService == null) {
                        return;
                    }
                    if (!playerService.getPlayList().hasInit()) {
                        playMusic(item);
                        notifyAdapter();
                        return;
                    }
                    // Uses the adapter's highlighted id rather than the player's. Tapping the
                    // highlighted row opens the full music player; any other row starts that row.
                    if (mAdapter.getCurrentFileId() == item.getId()) {
                        IntentHelper.showMusicPlayer(SearchFileActivity.this);
                    } else {
                        playMusic(item);
                    }
                } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                    IntentHelper.playVideoPath(SearchFileActivity.this, item.getFileAbsolutePath(), item.getFileName(), "", item.getId());
                    EventBusManager.sendEvent(new EventBase(10005));
                }
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(SearchFileActivity.this, RecyclerView.VERTICAL, false));
        mRv.setAdapter(mAdapter);
    }

    /**
     * Builds a menu that fits the item, and the case indices in each listener follow the order
     * items were added. Example: a music file with a source gives 0 jump, 1 info, 2 rename, 3
     * share, 4 delete. Without a source, every index moves down by one and delete becomes 3.
     */
    private void showPop(View anchor, LibraryFileItem item) {
        // A missing path, or one that is not a regular file, gets a reduced menu: jump and delete,
        // or delete only. Here delete only removes the library entry and leaves the file system
        // alone.
        if (!FileUtils.exists(item.getFileAbsolutePath())
                || !FileUtils.isFile(item.getFileAbsolutePath())) {
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                CustomPopMenu popMenu = new CustomPopMenu(this, anchor);
                popMenu.addItem(new PopMenuItem(R.drawable.ic_jump_source, getResources().getString(R.string.pop_jump_source))).addItem(new PopMenuItem(R.drawable.ic_pop_delete, getResources().getString(R.string.pop_delete_music))).setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int pos, Object obj) {
                        switch (pos) {
                            case 0:
                                loadDiscoverUrl(item);
                                break;
                            case 1:
                                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {

                                    // The second argument is empty when there is no source.
                                    // Otherwise it is LibraryFileItem.getMediaSource(source,
                                    // true), the same form used at each music removal.
                                    DataBaseManager.Instance(SearchFileActivity.this).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                                    DataBaseManager.Instance(SearchFileActivity.this).removeFromLibrary(item.getId(), true);
                                }
                                break;
                        }
                    }
                }).show();
            } else {
                CustomPopMenu popMenu = new CustomPopMenu(this, anchor);
                popMenu.addItem(new PopMenuItem(R.drawable.ic_pop_delete, getResources().getString(R.string.pop_delete_music))).setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int pos, Object obj) {
                        switch (pos) {
                            case 0:
                                if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {

                                    DataBaseManager.Instance(SearchFileActivity.this).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                                    DataBaseManager.Instance(SearchFileActivity.this).removeFromLibrary(item.getId(), true);
                                }
                                break;
                        }
                    }
                }).show();
            }
            // Sent as soon as the reduced menu is shown, before the user chooses anything. The
            // existing list is redrawn through onMessageEvent.
            EventBusManager.sendEvent(new EventBase(10005));
            return;
        }
        // From here on the file exists. Music and video get the same four or five labels, but
        // their actions differ, as the cases below show.
        if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_MUSIC) {
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                CustomPopMenu popMenu = new CustomPopMenu(this, anchor);
                popMenu.addItem(new PopMenuItem(R.drawable.ic_jump_source, getResources().getString(R.string.pop_jump_source))).addItem(new PopMenuItem(R.drawable.pop_music_info, getResources().getString(R.string.pop_music_info))).addItem(new PopMenuItem(R.drawable.ic_edit, getResources().getString(R.string.pop_edit_name))).addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.pop_share))).addItem(new PopMenuItem(R.drawable.ic_pop_delete, getResources().getString(R.string.pop_delete_music))).setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int pos, Object obj) {
                        switch (pos) {
                            case 0:
                                loadDiscoverUrl(item);
                                break;
                            case 1:
                                // The third argument is true for music; the video branches pass
                                // false.
                                new MediaInfoDialog(SearchFileActivity.this, item, true).showDialog();
                                break;
                            case 2:
                                new RenameMusicDialog(SearchFileActivity.this, item.getId(), true, item).showDialog(item.getFileName());
                                break;
                            case 3:
                                // Shares the file by absolute path, with "file" and "Share" passed
                                // as the first two strings and an empty third string.
                                ShareUtils.shareFile(SearchFileActivity.this, "file", "Share", "", item.getFileAbsolutePath());
                                break;
                            case 4:
                                // The file is deleted on a new thread while the library entry is
                                // removed right away on this thread, so the two steps are not
                                // ordered.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                    }
                                }).start();
                                DataBaseManager.Instance(SearchFileActivity.this).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                break;
                        }
                    }
                }).show();
            } else {
                CustomPopMenu popMenu = new CustomPopMenu(this, anchor);
                popMenu.addItem(new PopMenuItem(R.drawable.pop_music_info, getResources().getString(R.string.pop_music_info))).addItem(new PopMenuItem(R.drawable.ic_edit, getResources().getString(R.string.pop_edit_name))).addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.pop_share))).addItem(new PopMenuItem(R.drawable.ic_pop_delete, getResources().getString(R.string.pop_delete_music))).setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int pos, Object obj) {
                        switch (pos) {
                            case 0:
                                new MediaInfoDialog(SearchFileActivity.this, item, true).showDialog();
                                break;
                            case 1:
                                new RenameMusicDialog(SearchFileActivity.this, item.getId(), true, item).showDialog(item.getFileName());
                                break;
                            case 2:
                                ShareUtils.shareFile(SearchFileActivity.this, "file", "Share", "", item.getFileAbsolutePath());
                                break;
                            case 3:
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                    }
                                }).start();
                                DataBaseManager.Instance(SearchFileActivity.this).removeMusicFromLibrary(item.getId(), TextUtils.isEmpty(item.getMediaSource()) ? "" : LibraryFileItem.getMediaSource(item.getMediaSource(), true), true);
                                break;
                        }
                    }
                }).show();
            }
        } else if (item.getMedialocation() == DataBaseManager.MEDIA_LOCATION_VIDEO) {
            if (!TextUtils.isEmpty(item.getMediaSource())) {
                CustomPopMenu popMenu = new CustomPopMenu(this, anchor);
                popMenu.addItem(new PopMenuItem(R.drawable.ic_jump_source, getResources().getString(R.string.pop_jump_source))).addItem(new PopMenuItem(R.drawable.pop_music_info, getResources().getString(R.string.pop_music_info))).addItem(new PopMenuItem(R.drawable.ic_edit, getResources().getString(R.string.pop_edit_name))).addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.pop_share))).addItem(new PopMenuItem(R.drawable.ic_pop_delete, getResources().getString(R.string.pop_delete_music))).setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int pos, Object obj) {
                        switch (pos) {
                            case 0:
                                loadDiscoverUrl(item);
                                break;
                            case 1:
                                new MediaInfoDialog(SearchFileActivity.this, item, false).showDialog();
                                break;
                            case 2:
                                new RenameMusicDialog(SearchFileActivity.this, item.getId(), true, item).showDialog(item.getFileName());
                                break;
                            case 3:
                                ShareUtils.shareFile(SearchFileActivity.this, "file", "Share", "", item.getFileAbsolutePath());
                                break;
                            case 4:
                                // For video, the file delete runs on this thread before the
                                // library entry is removed.
                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                DataBaseManager.Instance(SearchFileActivity.this).removeFromLibrary(item.getId(), true);
                                break;
                        }
                    }
                }).show();
            } else {
                CustomPopMenu popMenu = new CustomPopMenu(this, anchor);
                popMenu.addItem(new PopMenuItem(R.drawable.pop_music_info, getResources().getString(R.string.pop_music_info))).addItem(new PopMenuItem(R.drawable.ic_edit, getResources().getString(R.string.pop_edit_name))).addItem(new PopMenuItem(R.drawable.ic_share, getResources().getString(R.string.pop_share))).addItem(new PopMenuItem(R.drawable.ic_pop_delete, getResources().getString(R.string.pop_delete_music))).setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int pos, Object obj) {
                        switch (pos) {
                            case 0:
                                new MediaInfoDialog(SearchFileActivity.this, item, false).showDialog();
                                break;
                            case 1:
                                new RenameMusicDialog(SearchFileActivity.this, item.getId(), true, item).showDialog(item.getFileName());
                                break;
                            case 2:
                                ShareUtils.shareFile(SearchFileActivity.this, "file", "Share", "", item.getFileAbsolutePath());
                                break;
                            case 3:
                                LinkMobileUtil.get().deletefile(item.getFileAbsolutePath());
                                DataBaseManager.Instance(SearchFileActivity.this).removeFromLibrary(item.getId(), true);
                                break;
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Opens the discover screen with the source link when there is one. The search screen finishes
     * in both cases.
     */
    private void loadDiscoverUrl(LibraryFileItem item) {
        if (!TextUtils.isEmpty(item.getMediaSource())) {
            IntentHelper.toDiscover(this, item.getMediaSource());
        }
        finish();
    }

    /**
     * This may be called off the UI thread, so all view changes are posted to the UI thread. With
     * no results, an empty query shows the blank list
     * and a non-empty one shows the no-data view.
     */
    private void notifyAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mList.size() == 0) {
                    if(TextUtils.isEmpty(mTitle.getEditText().getText().toString())){
                        mLoadingView.setVisibility(View.GONE);
                        mRv.setVisibility(View.VISIBLE);
                    }else{
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoData();
                        // Builds the second tip as a prefix followed by the query in quotes.
                        // Example: for the query ab it is prefix + "\t\t\"ab\"".
                        String mhead = getResources().getString(NPFog.d(2124633861)) + "\t\t\"" + mTitle.getEditText().getText().toString() + "\"";
                        mLoadingView.showFirstTip(getResources().getString(NPFog.d(2124633450)));
                        // Colours the text between the first and last quote. With a prefix that
                        // has no quotes, that is exactly the query, even if the query itself
                        // contains quotes.
                        mLoadingView.showSecondTip(StringUtil.getColorSpannable(getResources().getColor(NPFog.d(2125748142)), mhead, mhead.indexOf("\"") + 1, mhead.lastIndexOf("\"")));
                        mRv.setVisibility(View.GONE);
                    }
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    mRv.setVisibility(View.VISIBLE);

                }
                // Runs in every branch, so row contents are redrawn even when the list view is
                // hidden.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the highlight before queuing, so the row shows as current at once. This activity is
     * passed as the playlist listener for the add.
     */
    private void playMusic(LibraryFileItem item) {
        mAdapter.setCurrentFileId(item.getId());
        DataBaseManager.Instance(this).addToPlaylist(item.getId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, this);
    }

    /**
     * Flat search for the title's right button: results carry no headers and no music/video split.
     * The results are gathered on the AsyncTask thread, then put into the list and redrawn in
     * onPostExecute.
     */
    private void searchFile(String key) {
        new AsyncTask<Void, Integer, Integer>() {
            private final List<BaseMultiEntity> mResult = new ArrayList<>();

            @Override
            protected Integer doInBackground(Void... voids) {
                // Uses the same getAllLocalFiles query as the grouped search. Every match becomes
                // a plain LibraryFileItem in database order.
                ArrayList<DataBaseManager.LibraryItem> list = DataBaseManager.Instance(SearchFileActivity.this).getAllLocalFiles(key);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    mResult.add(new LibraryFileItem(list.get(i)));
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Runs on the UI thread, so mList is only replaced there, then redrawn.
                mList.clear();
                mList.addAll(mResult);
                notifyAdapter();
            }
        }.execute();
    }

    /**
     * Must be called on the UI thread, as both of its callers are, because mSearchSeq is read and
     * written only there.
     */
    private void searchMusicVideoFile(String key) {
        final int seq = ++mSearchSeq;
        mExector.execute(new Runnable() {
            @Override
            public void run() {
                List<BaseMultiEntity> result = new ArrayList<>();
                // The database query runs on a pool thread, and result is confined to this
                // Runnable until it is posted back.
                ArrayList<DataBaseManager.LibraryItem> list = DataBaseManager.Instance(SearchFileActivity.this).getAllLocalFiles(key);
                List<SearchFileItem> mMusicList = new ArrayList<>();
                List<SearchFileItem> mVideoList = new ArrayList<>();
                // Items from any location other than music or video are left out. Music rows are
                // built with 2 and video rows with 4, as passed.
                for (DataBaseManager.LibraryItem item : list) {
                    if (item.mLocation == DataBaseManager.MEDIA_LOCATION_MUSIC) {
                        mMusicList.add(new SearchFileItem(item, 2));
                    } else if (item.mLocation == DataBaseManager.MEDIA_LOCATION_VIDEO) {
                        mVideoList.add(new SearchFileItem(item, 4));
                    }
                }
                // A section is added only when it has rows, music first. Example: two songs and no
                // videos give [HeaderEntity(1), song, song] with no video header.
                if (!mMusicList.isEmpty()) {
                    result.add(new HeaderEntity(1));
                    result.addAll(mMusicList);
                }
                if (!mVideoList.isEmpty()) {
                    result.add(new HeaderEntity(3));
                    result.addAll(mVideoList);
                }
                // mList and mSearchSeq are touched only on the UI thread, so the staleness check
                // and the swap cannot race with the text watcher.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer keystroke or a cleared field has raised mSearchSeq, so this
                        // older result is thrown away.
                        if (seq != mSearchSeq) {
                            return;
                        }
                        mList.clear();
                        mList.addAll(result);
                        notifyAdapter();
                    }
                });
            }
        });
    }

    @Override
    public void onClearAllPlayMusic() {

    }

    @Override
    public void onCurrentPlayMusicChanged(Object src, int fileId) {
        // The player may call this from another thread, so the highlight change is posted to the
        // UI thread. src is not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setCurrentFileId(fileId);
                notifyAdapter();
            }
        });
    }

    /**
     * Undoes initEvent's setup: unbinds the service, removes both database listeners, and detaches
     * from the player if it is still connected. shutdownNow then stops the search pool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mPlayerServiceConnection);
        DataBaseManager.Instance(this).removePlayListListener(this);
        DataBaseManager.Instance(this).removeLibraryListener(this);
        if (playerService != null)
            playerService.removeListener(this);
        mExector.shutdownNow();
    }

    /**
     * greenrobot EventBus delivers these on the main thread. Codes 10003 and 10005 only redraw;
     * 10006 first calls initCache on the adapter, then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase event) {
        switch (event.getCode()) {
            case 10003:
                mAdapter.notifyDataSetChanged();
                break;
            case 10005:
                mAdapter.notifyDataSetChanged();
                break;
            case 10006:
                mAdapter.initCache(this);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onMultiPlaylist(List<LibraryFileItem> list, int count) {

    }

    /**
     * Only refreshes a row that is already in the results. A new file that matches the query is
     * not added until the next search.
     */
    @Override
    public void onNewLibraryItem(DataBaseManager.LibraryItem libraryItem) {
        if (libraryItem == null) {
            return;
        }
        boolean isExists = false;
        // Ignores items from any location other than music or video.
        if (libraryItem.mLocation == DataBaseManager.MEDIA_LOCATION_MUSIC
                || libraryItem.mLocation == DataBaseManager.MEDIA_LOCATION_VIDEO) {
        } else {
            return;
        }
        //判断是否存在
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (mList.get(i) instanceof LibraryFileItem) {
                if (((LibraryFileItem) (mList.get(i))).getId() == libraryItem.mFileId) {
                    isExists = true;
                    break;
                }
            }
        }
        if (!isExists) {
            //不存在不做任何操作
            return;
        }
        //进行替换
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (mList.get(i) instanceof LibraryFileItem) {
                if (((LibraryFileItem) (mList.get(i))).getId() == libraryItem.mFileId) {
                    // The replacement is always a plain LibraryFileItem, even where the old row
                    // was a SearchFileItem from the grouped search.
                    mList.set(i, new LibraryFileItem(libraryItem));
                    break;
                }
            }
        }
        notifyAdapter();
    }

    @Override
    public void onRemoveAllDownloaded(int multiMode) {

    }

    /**
     * Removes the first row with this file id; section headers stay. The file is then also removed
     * from the playlist, with this activity as listener.
     */
    @Override
    public void onRemoveLibraryItem(int fileId) {
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (mList.get(i) instanceof LibraryFileItem) {
                if (((LibraryFileItem) (mList.get(i))).getId() == fileId) {
                    {
                        mList.remove(i);
                        break;
                    }
                }
            }
        }
        DataBaseManager.Instance(this).removeFromPlaylistByFileId(fileId, this);
        notifyAdapter();
    }

    @Override
    public void onRemoveMultiItems(List<LibraryFileItem> list) {

    }

    /**
     * Updates the first matching row in place, so there is no reload. If the player service is
     * bound, its copy of the music is renamed too.
     */
    @Override
    public void onRenameLibraryItem(int fileId, String showName, String format, String filePath, boolean isMp3) {
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (mList.get(i) instanceof LibraryFileItem) {
                LibraryFileItem item = (LibraryFileItem) mList.get(i);
                if (item.getId() == fileId) {
                    item.setFileName(showName);
                    item.setModifyDate(format);
                    item.setRelativePath(filePath);
                    if (playerService != null) {
                        // Passes the new name and path to the player by file id.
                        playerService.renameCurrentMusic(fileId, showName, filePath);
                    }
                    break;
                }
            }
        }
        notifyAdapter();
    }

    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem playlistItem, boolean isFirst) {
        // Copies the playlist row into a MusicItem; the fifth argument is passed as an empty
        // string. The item is built before the service check, which discards it when the player is
        // not bound.
        MusicContent.MusicItem item = new MusicContent.MusicItem(playlistItem.mPlaylistId, playlistItem.mFileId, playlistItem.mCoverUrl, playlistItem.mShowname, "", playlistItem.mDuration, playlistItem.getAbsolutePath(), playlistItem.mSourceUrl, playlistItem.mVideoUrl, playlistItem.mMediaUrl, playlistItem.mMediaLocation, playlistItem.mFormat, playlistItem.mState, playlistItem.mDate, playlistItem.mLive);
        if (playerService == null) {
            return;
        }
        // isFirst is passed straight to addMusic. notifyAdapter redraws so the play state shown on
        // rows follows the playlist.
        playerService.getPlayList().addMusic(item, isFirst);
        notifyAdapter();
    }

    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem playlistItem) {

    }

    @Override
    public void onPermissionGranted(int runto) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> list) {

    }

    @Override
    public void onPlaylistMultiRemove(List list) {

    }

    /**
     * Posted to the UI thread. The playlist removal is told whether the removed file was playing
     * and whether the player is playing now.
     */
    @Override
    public void onRemovePlaylistItem(int fileId, boolean isPlaying) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playerService == null) {
                    return;
                }
                playerService.getPlayList().removeMusic(fileId, isPlaying, MusicPlayerList.getPlayer().isPlaying());
                if (isPlaying) {
                    // The highlight is cleared to -1 only when the removed file was playing and is
                    // the highlighted row. A removal of a file that was not playing always
                    // redraws.
                    if (mAdapter.getCurrentFileId() == fileId) {
                        mAdapter.setCurrentFileId(-1);
                        notifyAdapter();
                    }
                } else {
                    notifyAdapter();
                }

            }
        });
    }

    @Override
    public void onTitleLeft() {

    }

    /**
     * Only id 0 is handled: it runs the flat, ungrouped search on the current text and ignores an
     * empty field.
     */
    @Override
    public void onTitleRight(int rightId) {
        switch (rightId) {
            case 0:
                if (TextUtils.isEmpty(mTitle.getEditText().getText().toString())) {
                    return;
                }

                searchFile(mTitle.getEditText().getText().toString());
                break;
        }
    }
}
