/*
 * Lets the user pick one of their playlists and adds the item given to showDialog to it, or create
 * a new playlist and add the item there. showDialog stores the item, then either fills the list
 * from the database and shows it, or shows a loading hint when playlists are still loading. In
 * that case onRemarkInit, received while the dialog is started, later swaps the hint for the
 * filled list. Picking a playlist goes through addOriginParseData or addMusicItem, then
 * addRemarkItem, which stores the entry, syncs it when the user is logged in and refreshes the
 * playlist's count and cover.
 */
package com.brinevan.anyvid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.decoration.RecyclerViewDivider;
import com.brinevan.anyvid.custom.hint.ParseHintView;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.PlayListAdapter;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;
import com.brinevan.filemanager.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.decode.NPFog;

/**
 * Bottom dialog listing the user's playlists so the media item passed to showDialog can be added
 * to one of them. While shown it is a remark listener, so it can fill the list once playlist
 * loading finishes.
 */
public class BottomPlayListDialogPlus extends BaseDialog implements View.OnClickListener, DataBaseManager.RemarkListener {

    private RelativeLayout mRl;
    private ParseHintView mLoading;
    private ImageView mTvClose;
    private TextView mTvAdd;
    private RecyclerView mRv;
    private Activity mContext;
    private PlayListAdapter mAdapter;
    private List<BaseMultiEntity> mList;
    /**
     * Set by getData and kept between calls; they are not reset when a later list lacks these
     * tags.
     */
    private DataBaseManager.Remark mRecentPlay;
    private DataBaseManager.Remark mFavoratePlay;
    private AddRemarkItemDialog addRemarkItemDialog;
    /**
     * showDialog sets at most one of mOriginData and mMusicItem, clearing both first, so the item
     * from a previous showing never carries over.
     */
    private OriginParseData mOriginData;
    private MusicContent.MusicItem mMusicItem;

    public BottomPlayListDialogPlus(Activity context) {
        super(context, 2131886853);
        mContext = context;
    }

    /**
     * A model that is neither type leaves both fields null, so picking a playlist only dismisses.
     * init must have run first, because getPlaylistData uses mAdapter and mList.
     */
    public void showDialog(Object model) {
        mMusicItem = null;
        mOriginData = null;
        if (model instanceof OriginParseData) {
            mOriginData = (OriginParseData) model;
        } else if (model instanceof MusicContent.MusicItem) {
            mMusicItem = (MusicContent.MusicItem) model;
        }
        // While playlists load, the dialog opens with only the loading hint, and onRemarkInit
        // fills it once loading ends.
        if (PlaylistLayoutView.Instance().isLoading()) {
            showLoading();
            return;
        } else {
            getPlaylistData();
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens only between onStart and onStop, so loading events reach the dialog only while
        // it is shown.
        DataBaseManager.Instance(mContext).addRemarkListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataBaseManager.Instance(mContext).removeRemarkListener(this);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2126403471), null);
        // Full screen width, matching the parent's height. It can be cancelled by back or by
        // touching outside.
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mRl = (RelativeLayout) view.findViewById(NPFog.d(2126206147));
        mLoading = (ParseHintView) findViewById(NPFog.d(2126206384));
        mTvClose = (ImageView) view.findViewById(NPFog.d(2126206587));
        mTvAdd = (TextView) view.findViewById(NPFog.d(2126205971));
        mRv = (RecyclerView) findViewById(NPFog.d(2126206124));
        mRl.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
    }

    public void init() {
        mList = new ArrayList<>();
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PlayListAdapter(mContext, mList, false);
        // Only taps on the container child of a playlist row add the item; other child views are
        // ignored.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMultiEntity model = (BaseMultiEntity) adapter.getData().get(position);
                if (model instanceof DataBaseManager.Remark) {
                    DataBaseManager.Remark remark = (DataBaseManager.Remark) model;
                    // The adapter registers R.id.container for this child.
                    if (view.getId() == R.id.container) {
                        if (mOriginData != null) {
                            addOriginParseData(remark);
                        } else if (mMusicItem != null) {
                            addMusicItem(remark, mMusicItem);
                        }
                        // Dismisses even when addMusicItem or addOriginParseData returned early
                        // after a toast.
                        dismiss();
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from mList, which is the same list the adapter holds, so the position
                // matches. Rows of item type 1 open the new-playlist dialog instead.
                int type = mList.get(position).getItemType();
                if (type == 1) {
                    dismiss();
                    showAddPlaylistDialog();
                }
            }
        });
        mRv.setAdapter(mAdapter);
    }

    /**
     * 分割线
     *
     * @param recyclerView
     */
    public void setRecyclerViewDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerViewDivider.Builder(getContext()).setOrientation(1).setStyle(2).setColorRes(2131099743).setSize(20).setMarginLeft(16).setMarginRight(16).build()
        );
    }

    public void showAddPlaylistDialog() {
        // Asks for the new playlist's name; the item being added goes with it to initAddDialog's
        // listener.
        if (addRemarkItemDialog == null) {
            // Created once, and its submit listener is attached only here, so later calls reuse it
            // with just the item updated.
            initAddDialog();
        }
        addRemarkItemDialog.setOriginParseData(mOriginData);
        addRemarkItemDialog.setMusicItem(mMusicItem);
        addRemarkItemDialog.showDialog(mContext.getResources().getString(NPFog.d(2124633687)));
    }

    /**
     * 获取歌单数据
     */
    public void getPlaylistData() {
        List<DataBaseManager.Remark> remarks = getData();
        // Cleared and refilled in place because the adapter was built on this same list object;
        // assigning a new list would leave the adapter showing the old rows.
        mList.clear();
        mList.addAll(remarks);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 在mOriginData为空时添加
     */
    public void addMusicItem(DataBaseManager.Remark remark, MusicContent.MusicItem data) {
        // All fields are copied before the checks, so an early return simply drops the built item.
        RemarkItem item = new RemarkItem();
        item.setRemarkId(remark.getRemarkId());
        item.setFileId(data.getFileId());
        item.setId(data.getRemarkListId());
        item.setShowname(data.getTitle());
        item.setDuration(data.getDuration());
        item.setCover(data.getCover());
        item.setMediaSourceUrl(data.getMediaUrl());
        item.setSourceUrl(data.getSourceUrl());
        item.setVideoUrl(data.getVideoUrl());
        item.setRelativePath(data.getFilePath());
        item.setLocation(data.getMediaLocation());
        // An empty duration shows a toast and stops. An empty media source after that stops
        // silently.
        if (TextUtils.isEmpty(data.getDuration())) {
            CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124633982)), 0);
            return;
        }
        String mediaSource = LibraryFileItem.getMediaSource(data.getMediaUrl(), true);
        if (TextUtils.isEmpty(mediaSource)) {
            return;
        }
        // -1 means the media source is not yet in this playlist. Any other value is the existing
        // entry's id, which makes addRemarkItem report a duplicate.
        long id = DataBaseManager.Instance(mContext).getRemarkItemByMediaSource(mediaSource, remark.getRemarkId());

        if (id == -1) {
            // The trace event is chosen by whether a file exists at the item's relative path:
            // offline when it does, online when it does not.
            boolean isFileExists = FileUtils.fileExists(item.getRelativePath());
            DataTrace.dataTrace(mContext, isFileExists ? "add_to_playlist_offline" : "add_to_playlist_online", null);
        }
        addRemarkItem(remark, data.getFileId(), id, item, data.getCover(), data.getTitle());
    }

    /**
     * 添加媒体文件
     */
    public void addOriginParseData(DataBaseManager.Remark remark) {
        // Only called when mOriginData is non-null. An empty duration, or an empty media source,
        // shows the same toast and adds nothing.
        if (!TextUtils.isEmpty(mOriginData.getInfo().getDuration())) {
            String mediaSource = LibraryFileItem.getMediaSource(mOriginData.getMediaUrl(), true);
            if (TextUtils.isEmpty(mediaSource)) {
                CustomToast.showToast(mContext, mContext.getResources().getString(2131820694), Toast.LENGTH_SHORT);
                return;
            }
            // An existing entry supplies remarkItemId, which routes addRemarkItem to its
            // already-present branch. fileId then stays -1, which that branch does not use.
            RemarkItem existItem = DataBaseManager.Instance(mContext).getRemarkItem(remark.getRemarkId(), mediaSource);
            int fileId = -1;
            RemarkItem item = existItem;//若文件存在取出里边ID，否则item为null，ID为-1
            long remarkItemId = existItem != null ? existItem.getId() : -1;//列表对应的item的ID  不为-1默认item已存在
            if (item == null) {//文件不在歌单中
                //判断资源管理器视频库中是否存在该文件
                DataBaseManager.LibraryItem data = DataBaseManager.Instance(mContext).getMusicBySourceUrl(mediaSource, true);//下载视频库或资源库
                if (data == null) {
                    data = DataBaseManager.Instance(mContext).getMusicBySourceUrl(mediaSource, false);//下载视频库或资源库
                }

                String path = "";
                int location = -1;
                if (data != null) {
                    fileId = data.mFileId;
                    path = data.mRelativePath;
                    location = data.mLocation;
                }

                // Still -1 only when neither library search matched, so the parsed media is first
                // added to the library with the playlist location and the current time for both
                // time fields, and its new file id is used.
                if (fileId == -1) {
                    fileId = DataBaseManager.Instance(mContext).addToLibrary(mOriginData.getInfo().getTitle(), 0,
                            mOriginData.getDefaultAudio() == null ? "" : mOriginData.getDefaultAudio().getUrl(),
                            mOriginData.getDefaultAudio() == null ? "" : mOriginData.getDefaultAudio().getExt(),
                            DataBaseManager.MEDIA_LOCATION_PLAYLIST,
                            "",
                            StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                            StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                            mOriginData.getMediaUrl(),
                            mOriginData.getInfo().getThumbnail(),
                            mOriginData.getInfo().getDuration(),
                            mOriginData.getDefaultVideo() == null ? "" : mOriginData.getDefaultVideo().getUrl(),
                            "",
                            "",
                            mOriginData.getDefaultAudio() == null ? "" : mOriginData.getDefaultAudio().getFormatNote(),
                            "",
                            "",
                            1,
                            mOriginData.getMeta());
                }
                // The converted item takes the library's path and location, or the empty and -1
                // defaults, overriding whatever the conversion set.
                item = RemarkItem.OriginParseData2RemarkItem(fileId, remark.getRemarkId(), mOriginData);
                item.setLocation(location);
                item.setRelativePath(path);
                remarkItemId = -1;//若文件不存在，里边id也不存在
            }

            // Always true here when the item was newly built, so every new addition from parsed
            // data is traced as online.
            if (remarkItemId == -1) {
                DataTrace.dataTrace(mContext, "add_to_playlist_online", null);
            }
            addRemarkItem(remark, fileId, remarkItemId, item, mOriginData.getInfo().getThumbnail(), mOriginData.getInfo().getTitle());
        } else {
            CustomToast.showToast(mContext, mContext.getResources().getString(2131820694), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 添加文件
     *
     * @param remark 歌单
     * @param data   歌单项
     */
    public void addRemarkItem(DataBaseManager.Remark remark, int fileId, long fileRemarkId, RemarkItem data, String cover, String title) {
        // fileRemarkId -1 inserts the entry. Any other value only shows a toast. The trace and the
        // count refresh below run in both cases.
        if (fileRemarkId == -1) {//该文件之前不再歌单中
            // The id the database returns for the new row is narrowed to int and stored on the
            // item before it is synced.
            data.setId((int) DataBaseManager.Instance(mContext).addToRemarkListItem(fileId, remark.getRemarkId(), data));//添加入数据库
            DataBaseManager.Instance(mContext).updateRemarkCoverUrl(remark.getRemarkId(), cover);//更新数据库中歌单封面
            if (!TextUtils.isEmpty(remark.getRemoteId()) && !TextUtils.isEmpty(cover)) {//歌单已同步，向服务器发出请求同步
                remark.setCover(cover);
                PlaylistLayoutView.Instance().updatePlaylist(mContext, remark);
            }
            CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124634072)), Toast.LENGTH_SHORT);

            String token = SharedPreferencesUtils.getKey(mContext, "SECURITY_TOKEN");
            String userId = LinkApplication.getApplication().getUserId_2();
            // The entry is sent to the playlist view's sync only when both a security token and a
            // user id are stored. Otherwise it stays local.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
                PlaylistLayoutView.Instance().addRemarkItem(fileId, remark.getRemarkId(), remark.getRemoteId(), data);
            }
        } else {//该文件之前在歌单中
            CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124634048)), 2131231265);
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("title", title);
        DataTrace.dataTrace(mContext, "add_to_playlist", params);

        // Recounts from the database rather than adding one, so a duplicate tap keeps the count
        // right. A result of -1 skips the update.
        int detailCount = DataBaseManager.Instance(mContext).countRemarkItems2(remark.getRemarkId());
        if (detailCount != -1) {
            remark.setCount(detailCount);
            if (fileRemarkId == -1) {
                remark.setCover(cover);
            }
            DataBaseManager.Instance(mContext).updateRemarkItemsCount(remark);
        }
    }

    /**
     * Logged-in users get their own playlists; otherwise the logged-out list is used.
     */
    private List<DataBaseManager.Remark> getData() {

        List<DataBaseManager.Remark> list;
        if (!TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2())) {
            list = DataBaseManager.Instance(mContext).getAllRemarks4User(LinkApplication.getApplication().getUserId_2());
        } else {
            list = DataBaseManager.Instance(mContext).getLogoutRemark();
        }

        // When several playlists match, the last one found wins. Untagged playlists are never
        // matched.
        for (DataBaseManager.Remark item : list) {
            if (TextUtils.isEmpty(item.getTag())) {
                continue;
            }
            if (item.getTag().endsWith("Recently Played")) {
                mRecentPlay = item;
            }
            if (item.getTag().equals("My Favorites")) {
                item.setTitle("My Favorites");
                mFavoratePlay = item;
            }
        }
        // Example: [A, Favorites, Recent, B] becomes [Favorites, A, B]. Recently Played is hidden,
        // and My Favorites moves to the front with that title.
        list.remove(mRecentPlay);
        if (mFavoratePlay != null) {
            list.remove(mFavoratePlay);
        }
        if (mFavoratePlay != null) {
            list.add(0, mFavoratePlay);
        }
        return list;
    }


    /**
     * Hides the list first so that only the loading hint is visible until onRemarkInit calls
     * showContent(true).
     */
    public void showLoading() {
        showContent(false);
        mLoading.setProgressSize(2131165940);
        mLoading.showLoading();
        mLoading.initRetryText();
        show();
    }

    /**
     * The list and the loading hint are always shown one at a time, never together.
     */
    private void showContent(boolean show) {
        mRv.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoading.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The add-playlist button dismisses this dialog before opening the next one. Both other
        // ids only dismiss.
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (view == mTvClose ? 2131296659 : view == mRl ? 2131297067 : view == mTvAdd ? 2131297275 : view.getId()) {
            case 2131296659:
            case 2131297067:
                dismiss();
                break;
            case 2131297275://添加歌单
                dismiss();
                showAddPlaylistDialog();
                break;
        }
    }

    private void initAddDialog() {
        addRemarkItemDialog = new AddRemarkItemDialog(mContext);
        addRemarkItemDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                // args[0] is the entered name. args[1], when present, is the item to add: an
                // OriginParseData or a MusicItem.
                String name = (String) args[0];
                String createname = LinkApplication.getApplication().getUserId_2();

                // The name is escaped before both the duplicate lookup and the insert, so stored
                // titles are the escaped form.
                String finalName = StringUtil.sqliteEscape(name);
                Object arg = null;
                if (args.length > 1)
                    arg = args[1];

                // -1 means this user has no playlist with this title yet. Any other value shows
                // the duplicate toast and creates nothing.
                int result = DataBaseManager.Instance(mContext).getRemarkByTitle(finalName, createname);
                if (result == -1) {
                    int remarkId = DataBaseManager.Instance(mContext).addToRemark(finalName, "", createname, 1);
                    RemarkItem data = null;
                    String url = "";
                    // Only a few display fields are copied here. The full source object goes along
                    // through setParams.
                    if (arg != null) {//添加歌曲
                        data = new RemarkItem();
                        if (arg instanceof OriginParseData) {
                            OriginParseData origindata = (OriginParseData) arg;
                            data.setShowname(origindata.getInfo().getTitle());
                            data.setMediaSourceUrl(origindata.getMediaUrl());
                            data.setCover(origindata.getInfo().getThumbnail());
                            data.setDuration(origindata.getInfo().getDuration());
                            url = origindata.getInfo().getThumbnail();
                        } else if (arg instanceof MusicContent.MusicItem) {
                            MusicContent.MusicItem origindata = (MusicContent.MusicItem) arg;
                            data.setShowname(origindata.getTitle());
                            data.setMediaSourceUrl(origindata.getMediaUrl());
                            data.setCover(origindata.getCover());
                            data.setDuration(origindata.getDuration());
                            data.setRelativePath(origindata.getFilePath());
                            url = origindata.getCover();
                        }
                        data.setParams(arg);
                    }
                    if (data != null) {
                        // The new playlist's id is written into the item's id before the item is
                        // handed to addRemark.
                        data.setId(remarkId);
                    }
                    PlaylistLayoutView.Instance().addRemark(finalName, remarkId, data != null ? data : null, url);

                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("title", finalName);
                    DataTrace.dataTrace(mContext, "creat_new_playlist", params);
                } else {
                    CustomToast.showToast(mContext, mContext.getResources().getString(NPFog.d(2124634048)), 2131231265);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Ignored: the list is refreshed only through onRemarkInit.
     */
    @Override
    public void onNewRemark(DataBaseManager.Remark remark) {

    }

    @Override
    public void onUpdateRemark(DataBaseManager.Remark remark) {

    }

    @Override
    public void onUpdateRemoteId(int unique_id, String remoteId) {

    }

    @Override
    public void onRemarkInit() {
        // The callback may arrive off the UI thread, so work is moved to it, then delayed 500 ms
        // before the list replaces the loading hint and is reloaded.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //数据加载完毕可以显示
                mLoading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showContent(true);
                        getPlaylistData();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onRenameRemark(int remarkId, String remarkName) {

    }

    @Override
    public void onRemoveRemark(int remarkId) {

    }
}
