/*
 * Shows the user's playlists ("remarks") as a home list, with separate rows for favourites and
 * recently played, and swaps in place to a detail list of one remark's songs. It keeps two backing
 * lists: `list` for the home adapter and `remarkItems` for the detail adapter. DataBaseManager and
 * player-service callbacks keep those lists and the play queue in step, and PlaylistPresenter
 * replies arrive through the PlaylistView methods. A pull-to-refresh runs a cloud sync chain:
 * token first, then upload of unsynced local remarks, then unsynced songs, then download of the
 * server playlists and their songs. The order of setup matters: the constructor, then
 * init(activity), then setPlayerService before any playback click or queue callback. Most UI work
 * is wrapped in post() so it runs on the UI thread whichever thread reports the change.
 */
package com.brinevan.anyvid.view.playlist;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.MainActivity;
import com.brinevan.anyvid.MidLayoutViewPlus;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.api.AddPlayListBean;
import com.brinevan.anyvid.api.AddPlayListMusicsBean;
import com.brinevan.anyvid.api.MusicBean;
import com.brinevan.anyvid.api.PlayListBean;
import com.brinevan.anyvid.api.RemoteMusicBeans;
import com.brinevan.anyvid.api.SecurityTokenBean;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.text.CustomTextSkinView;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.custom.title.PlaylistTitleView;
import com.brinevan.anyvid.dialog.AddRemarkItemDialog;
import com.brinevan.anyvid.dialog.CommonEditDialog;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.HeaderEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.entity.RemarkItem;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.PlayListAdapter;
import com.brinevan.anyvid.music.PlayListDetailMuitlAdapter;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.pop.CustomPopMenu;
import com.brinevan.anyvid.pop.bean.PopMenuItem;
import com.brinevan.anyvid.pop.menu.base.BasePoppuWindow;
import com.brinevan.anyvid.presenter.playlist.PlaylistPresenter;
import com.brinevan.anyvid.presenter.playlist.PlaylistView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.UIUtil;
import com.brinevan.anyvid.utils.share.ShareUtils;
import com.brinevan.anyvid.view.banner.adapter.ImageAdapter;
import com.brinevan.anyvid.view.base.KyoBaseActivity;
import com.brinevan.filemanager.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.RequestBean;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.log.L;
import com.brimevia.lib.net.receiver.NetConnetcedReceiver;
import com.brimevia.lib.utils.ColorHelper;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StatusBarUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistLayoutView extends RelativeLayout implements View.OnClickListener, PlaylistView, CustomTitleSkinView.TitleListener,
        DataBaseManager.LibraryListener, DataBaseManager.RemarkListener, DataBaseManager.RemarkListItemListener,
        DataBaseManager.PlaylistListener, DataBaseManager.PlayHistoryListener, PlayerServicePlus.PlayMusicChangeListener, OnRefreshListener, NetConnetcedReceiver.NetWorkRetry {
    /**
     * The presenter is built with this view as its PlaylistView, so every network result comes
     * back through the on...Response / on...Add / on...Delete callbacks below rather than as a
     * return value.
     */
    private PlaylistPresenter playlistPresenter = new PlaylistPresenter<>(this);

    public static final int PAGE_PLAYLIST = NPFog.d(28465129);
    public static final int PAGE_PLAYLIST_DETAIL = NPFog.d(28465130);
    private static final int PAGE_PLAYLIST_DETAIL_RECENT = NPFog.d(28465131);
    /**
     * Page state: 1 is the home list, 2 is a normal remark's detail, 3 is the recently-played
     * detail. backToHome sets 1 and getPlayListDetail sets 2 or 3. Many callbacks read this to
     * decide whether to touch the home adapter or the detail list.
     */
    private int currentPage = 1;
    private CustomTextSkinView tvGo1, tvGo2;
    private LinearLayout llEmpty;
    private RelativeLayout rl_favorate;
    private Context mContext;
    private RecyclerView rvParent, rvDetail;
    private PlayListAdapter adapter;
    /**
     * Home rows: the user's remarks minus the favourites and recently-played remarks, which
     * initData strips out because they have their own fixed rows.
     */
    private List<BaseMultiEntity> list = new ArrayList<>();
    /**
     * Detail rows. For a normal remark, index 0 is a HeaderEntity and indexes 1..n are RemarkItem
     * songs. On the recently-played page it holds a copy of recentItems with no header. Positions
     * from the detail adapter index straight into this list.
     */
    private List<BaseMultiEntity> remarkItems = new ArrayList<>();
    private DataBaseManager.Remark remarkFavorate;
    private CustomTextSkinView tv_favorate_count, tv_add;
    private ImageView iv_favorate_more;
    private ImageView iv_recent_more;
    private TextView tv_recent_count;

    private ImageAdapter imageAdapter;

    private PlayListDetailMuitlAdapter detailAdapter;
    private ConcurrentHashMap<Integer, RequestBean> request = new ConcurrentHashMap<>();
    /**
     * Guard for playAll. It is set when a play-all request goes to DataBaseManager and cleared in
     * onPlayAll, so repeated taps before the result arrives do not start a second
     * clear-and-rebuild of the queue.
     */
    private boolean playAll = false;
    /**
     * req_flag is true while a sync chain is in flight. It blocks a second onRefresh and makes
     * getPlayListDetail ignore taps. loadFailure and backToHome clear it, and onNetReConnect
     * clears it before a retry. refresh marks a chain started by the user's pull, so onRemarkInit
     * shows its completion toast once and clears the flag.
     */
    private boolean req_flag = false, refresh = false;
    /**
     * True after backToHome has completed a load. loadFailure and onNetWorkDisconnect reset it,
     * and onNetReConnect only re-triggers a refresh while it is false.
     */
    private boolean loadSuccess = false;
    private SmartRefreshLayout ll_home;
    public ClassicsHeader ll_home_head;
    /**
     * The remark whose detail is open, or null on the home page. Detail callbacks compare incoming
     * remark ids against it and ignore changes to other remarks.
     */
    private DataBaseManager.Remark currentRemark;
    private Activity activity;
    private PlaylistTitleView mTitle;
    private Banner banner;
    private List<BroadcastEntity> banners;
    private BannerEntity bannerEntity;
    private LoadingView loadingView;

    private AddRemarkItemDialog remarkNameDialog;

    private DataBaseManager.Remark remarkRecent;
    /**
     * Recently played songs, loaded in initData from getRecentMusic(4, 50) and kept current by the
     * play-history callbacks. The page-3 detail view shows a copy of this list.
     */
    private List<RemarkItem> recentItems = new ArrayList<>();
    private PlayerServicePlus playerService;
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor; a
     * later construction replaces it.
     */
    private static PlaylistLayoutView playlistLayoutView;

    /**
     * Returns whichever instance was constructed last, or null if none has been built yet.
     */
    public static PlaylistLayoutView Instance() {
        return playlistLayoutView;
    }

    /**
     * Inflates the layout, binds the child views and wires clicks and the refresh listener. It
     * uses only the Context; everything that needs the Activity waits for init.
     */
    public PlaylistLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playlistLayoutView = this;
        mContext = context;
        LayoutInflater.from(getContext()).inflate(2131493117, this);

        // 初始化布局文件
        llEmpty = findViewById(NPFog.d(2126206198));
        rl_favorate = findViewById(NPFog.d(2126206199));
        iv_favorate_more = findViewById(NPFog.d(2126206304));
        iv_recent_more = findViewById(NPFog.d(2126206305));
        tv_add = findViewById(NPFog.d(2126205972));
        tv_favorate_count = findViewById(NPFog.d(2126205864));
        tv_recent_count = findViewById(NPFog.d(2126205805));
        ll_home = findViewById(NPFog.d(2126206415));
        ll_home_head = findViewById(NPFog.d(2126206400));
        loadingView = findViewById(NPFog.d(2126206491));
        mTitle = findViewById(NPFog.d(2126205960));
        banner = findViewById(NPFog.d(2126206840));
        tvGo1 = findViewById(NPFog.d(2126205861));
        tvGo2 = findViewById(NPFog.d(2126205862));

        tv_add.setOnClickListener(this);
        tvGo1.setOnClickListener(this);
        tvGo2.setOnClickListener(this);
        rl_favorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remarkFavorate stays null until initData picks out the favourites remark, so a
                // tap before the first load does nothing.
                if (remarkFavorate != null) {
                    getPlayListDetail(remarkFavorate, false);
                }
            }
        });
        findViewById(NPFog.d(2126206172)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recently-played row opens the detail view with isRecent = true, which shows
                // recentItems on page 3 with no header.
                if (remarkRecent != null) {
                    getPlayListDetail(remarkRecent, true);
                }
            }
        });

        mTitle.setTitleListener(this);
        ll_home.setOnRefreshListener(this);
    }

    /**
     * Must run after the constructor and before the view is used. It stores the Activity,
     * registers this view with five DataBaseManager listener lists, builds both adapters, creates
     * the new-remark dialog and the banner, and then either starts a sync (logged in) or shows the
     * local home page (logged out).
     */
    public void init(Activity activity) {
        this.activity = activity;
        rvParent = findViewById(NPFog.d(2126206124));
        rvDetail = findViewById(NPFog.d(2126206126));
        DataBaseManager.Instance(activity).addRemarkListener(this);
        DataBaseManager.Instance(activity).addRemarkListItemListener(this);
        DataBaseManager.Instance(activity).addPlayHistoryListener(this);
        DataBaseManager.Instance(activity).addPlayListListener(this);
        DataBaseManager.Instance(activity).addLibraryListener(this);
        adapter = new PlayListAdapter(activity, list, true);
        rvParent.setLayoutManager(new CustomLinearLayoutManager(activity));
        rvParent.setAdapter(adapter);
        rvParent.setHasFixedSize(true);
        rvParent.setNestedScrollingEnabled(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The home list has no header row, so the adapter position indexes `list`
                // directly.
                BaseMultiEntity item = list.get(position);
                DataBaseManager.Remark remark = null;
                if (item instanceof DataBaseManager.Remark) {
                    try {
                        remark = (DataBaseManager.Remark) item;
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                // Rows that are not remarks carry no actions here.
                if (remark == null)
                    return;
                // The adapter registers its own ids for these children.
                switch (view.getId() == R.id.container ? 2131297067 : view.getId() == R.id.item_play_list_more ? 2131296700 : view.getId()) {
                    case 2131297067:
                        getPlayListDetail(remark, false);
                        break;
                    case 2131296700:
                        showPlaylistPop(view, remark);
                        break;
                    default:
                        break;
                }
            }
        });

        detailAdapter = new PlayListDetailMuitlAdapter(activity, remarkItems, rvDetail);
        rvDetail.setLayoutManager(new CustomLinearLayoutManager(activity));
        rvDetail.setAdapter(detailAdapter);
        rvDetail.setNestedScrollingEnabled(false);
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A detail row is either a song (RemarkItem) or the header (HeaderEntity). A child
                // click on the header falls through to playAll below.
                if (remarkItems.get(position) instanceof RemarkItem) {
                    RemarkItem item = null;
                    try {
                        item = (RemarkItem) remarkItems.get(position);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // The adapter registers its own ids for these children.
                    switch (view.getId() == R.id.ib_play_or_pause ? 2131296713 : view.getId() == R.id.img_delete ? 2131296700 : view.getId()) {
                        case 2131296713:
                            // There are three cases. If the player's list is not initialised, the
                            // tapped song is queued with play = true and becomes current. If the
                            // tapped song is already the player's current music, play and pause
                            // toggle. Otherwise the player switches to the tapped song through the
                            // same addToPlaylist path.
                            if (!playerService.getPlayList().hasInit()) {
                                detailAdapter.setCurrentFileId(item.getFileId(), false);
                                //点击哪首歌就从哪首播放，手动点击播放的必须添加到播放队列
                                DataBaseManager.Instance(activity).addToPlaylist(item.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, PlaylistLayoutView.this);
                                detailAdapter.setMusicInit(true);
                                detailAdapter.notifyDataSetChanged();
                            } else if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() == item.getFileId()) {
                                if (playerService.isPlaying()) {
                                    playerService.pause();
                                } else {
                                    playerService.restart();
                                }
                                // Redraws the detail rows so the tapped row reflects the new play
                                // or pause state.
                                notifyDetail();
                            } else {
                                detailAdapter.setCurrentFileId(item.getFileId(), false);
                                detailAdapter.setMusicInit(true);
                                //点击哪首歌就从哪首播放，手动点击播放的必须添加到播放队列
                                DataBaseManager.Instance(activity).addToPlaylist(item.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, PlaylistLayoutView.this);
                            }
                            break;
                        case 2131296700:
                            showPlaylistDetailPop(view, item);
                            break;
                        default:
                            break;
                    }
                } else if (remarkItems.get(position) instanceof HeaderEntity) {
                    playAll();
                }
            }
        });

        // A tap on the whole row works like the play button, except that tapping the song the
        // adapter already marks as current opens the full music player instead of toggling
        // playback.
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (remarkItems.get(position) instanceof RemarkItem) {
                    RemarkItem item = null;
                    try {
                        item = (RemarkItem) remarkItems.get(position);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    if (item == null)
                        return;
                    if (!playerService.getPlayList().hasInit()) {
                        detailAdapter.setCurrentFileId(item.getFileId(), false);
                        //点击哪首歌就从哪首播放，手动点击播放的必须添加到播放队列
                        DataBaseManager.Instance(getContext()).addToPlaylist(item.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, PlaylistLayoutView.this);
                        detailAdapter.setMusicInit(true);
                        notifyDetail();
                    } else if (detailAdapter.getCurrentFileId() == item.getFileId()) {
                        IntentHelper.showMusicPlayer(activity);
                    } else {
                        detailAdapter.setCurrentFileId(item.getFileId(), false);
                        detailAdapter.setMusicInit(true);
                        //点击哪首歌就从哪首播放，手动点击播放的必须添加到播放队列
                        DataBaseManager.Instance(getContext()).addToPlaylist(item.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, PlaylistLayoutView.this);
                    }
                }
            }
        });

        UIUtil.setRecyclerViewDivider(rvDetail, 0.5f, 15f, 23f, 0, 2131099977, 1);

        // When no user id is set, a default favourites remark is ensured locally so the favourites
        // row has something to open.
        if (TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2())) {
            DataBaseManager.Instance(activity).addDefaultFavorate();
        }

        // The cast assumes the host Activity is a KyoBaseActivity; any other Activity makes init
        // throw ClassCastException here.
        if (((KyoBaseActivity) activity).showImmersion()) {
            StatusBarUtils.setHeightAndPadding(activity, mTitle.getTitleBar());
        }

        mTitle.setBack(false);
        // Registers for network events, which arrive in onNetReConnect and onNetWorkDisconnect.
        NetConnetcedReceiver.addNetWorkRetryListener(this);
        // The dialog is created with `activity`, so this call has to come after the field is
        // assigned above.
        initCommitDialog();
        initBanner();

        // autoRefresh makes SmartRefreshLayout fire onRefresh, which starts the token-first sync;
        // a logged-out user goes straight to the locally loaded home page.
        if (!TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2()))
            autoRefresh();
        else
            backToHome();
    }

    /**
     * Starts the banner with an empty list; updateBanners supplies the entries later and decides
     * whether the banner is shown.
     */
    public void initBanner() {
        banners = new ArrayList<>();
        imageAdapter = new ImageAdapter(banners);
        banner.setAdapter(imageAdapter).setIndicator(new CircleIndicator(getContext())).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                try {
                    // The click looks up `banners` at click time, because updateBanners may have
                    // replaced the list since the adapter was built.
                    if (banners.isEmpty())
                        return;
                    BroadcastEntity entity = banners.get(position);
                    if (entity == null)
                        return;
                    BehaviorBean behaviorBean = entity.getBehavior();
                    // Only behaviours that are not explorer-type and are browse-type act on a
                    // click; other click types do nothing.
                    if (!BehaviorBean.isExplorer(behaviorBean.getClickType()) && BehaviorBean.isBrowse(behaviorBean.getClickType())) {
                        // When the behaviour data is a JSON object with both data1 and data2
                        // non-empty, the purchase flow starts and a trace event is logged. When
                        // either value is missing, or the data is not JSON, the URL opens in the
                        // in-app web page.
                        if (JsonUtils.isJSONObject(behaviorBean.getData())) {
                            JSONObject object = new JSONObject(behaviorBean.getData());
                            String data1 = object.optString("data1");
                            String data2 = object.optString("data2");
                            if (!TextUtils.isEmpty(data1) && !TextUtils.isEmpty(data2)) {
                                IntentHelper.purchaseDirectly(getContext(), behaviorBean.getUrl(), data1, data2, "playlist_activity_click_upgrade");
                                DataTrace.dataTrace(activity, "playlist_activity_click", null);
                            } else
                                IntentHelper.toWeb(getContext(), behaviorBean.getUrl());
                        } else {
                            IntentHelper.toWeb(getContext(), behaviorBean.getUrl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Auto-scroll period of 5000 ms; the indicator size, spacing and margin below are
        // converted from dp to pixels for the current density.
        banner.setLoopTime(5000);
        banner.setIndicatorWidth(PixelUtils.dp2px(getContext(), 5f), PixelUtils.dp2px(getContext(), 5f));
        banner.setIndicatorSpace(PixelUtils.dp2px(getContext(), 6f));
        // The cast assumes the indicator view's layout params are MarginLayoutParams; only the
        // right margin is changed, and the params are set back so the change takes effect.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) banner.getIndicator().getIndicatorView().getLayoutParams();
        layoutParams.rightMargin = PixelUtils.dp2px(getContext(), 8f);
        banner.getIndicator().getIndicatorView().setLayoutParams(layoutParams);
    }

    /**
     * Builds the dialog once; its submit handler creates a local remark for the current user and
     * then asks the server to create it.
     */
    public void initCommitDialog() {
        remarkNameDialog = new AddRemarkItemDialog(activity);
        remarkNameDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... objects) {
                String userId = LinkApplication.getApplication().getUserId_2();
                String remarkName = (String) objects[0];
                // An empty name shows an error toast and returns before any database work.
                if (TextUtils.isEmpty(remarkName)) {
                    CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124633393)), 2131231265);
                    return;
                }
                //sqlist语法
                remarkName = StringUtil.sqliteEscape(remarkName);
                // The name is escaped before the duplicate check, so the lookup and the insert
                // both see the same escaped title. getRemarkByTitle returns -1 when this user has
                // no remark with that title.
                if (DataBaseManager.Instance(activity).getRemarkByTitle(remarkName, userId) != -1) {
                    CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124634048)), 2131231265);
                    return;
                }
                // The local row is inserted first, and its id goes to the server request so the
                // reply can be matched back through updateRemoteId.
                int remarkId = DataBaseManager.Instance(activity).addToRemark(remarkName, "", userId, 1);
                CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124633884)), 2131231266);
                // Passing a null song means addRemark only creates the remark; addRemarkItem
                // returns straight away on null.
                addRemark(remarkName, remarkId, null, "");
                TreeMap<String, String> param = new TreeMap<>();
                param.put("title", remarkName);
                DataTrace.dataTrace(activity, "creat_new_playlist", param);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Runs on the UI thread because it rebuilds `list` and sets text views.
        post(new Runnable() {
            @Override
            public void run() {
                list.clear();
                List<DataBaseManager.Remark> remarks;
                long t = System.currentTimeMillis();
                // A logged-in user sees that user's remarks; otherwise the logout remarks are
                // loaded.
                if (!TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2()))
                    remarks = DataBaseManager.Instance(activity).getAllRemarks4User(LinkApplication.getApplication().getUserId_2());
                else
                    remarks = DataBaseManager.Instance(activity).getLogoutRemark();
                for (DataBaseManager.Remark remark : remarks) {
                    // Each remark's count is recounted from its items and written back to the
                    // database before display, so stale stored counts are corrected on every
                    // reload.
                    remark.setCount(updateRemarkItemsCount(remark.getRemarkId()));
                    if (!TextUtils.isEmpty(remark.getTag())) {
                        // Favourites selection depends on login state. Logged in, the remark's
                        // user id must equal the current user. Logged out, only a remark with an
                        // empty user id is taken. A remark tagged "Recently Played" becomes
                        // remarkRecent either way.
                        if (remark.getTag().equals("My Favorites")) {
                            if (!TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2())) {
                                if (TextUtils.isEmpty(remark.getUserId()))
                                    continue;
                                if (remark.getUserId().equals(LinkApplication.getApplication().getUserId_2()))
                                    remarkFavorate = remark;
                            } else {
                                if (TextUtils.isEmpty(remark.getUserId()))
                                    remarkFavorate = remark;
                            }
                        } else if (remark.getTag().equals("Recently Played"))
                            remarkRecent = remark;
                    }
                }
                // Removes the two special remarks so they appear only in their dedicated rows. If
                // either is null, ArrayList.remove(null) finds nothing and the list is unchanged.
                remarks.remove(remarkFavorate);
                remarks.remove(remarkRecent);
                list.addAll(remarks);
                if (remarkFavorate != null)
                    tv_favorate_count.setText(remarkFavorate.getCount() + " " + mContext.getString(2131821416));
                else
                    tv_favorate_count.setText("0 " + mContext.getString(2131821416));
                // The recently-played row's count is the size of this fetched list, not the
                // database count used for the other remarks.
                List<RemarkItem> musicEntities = DataBaseManager.Instance(activity).getRecentMusic(4, 50);
                recentItems.clear();
                recentItems.addAll(musicEntities);
                if (remarkRecent != null) {
                    remarkRecent.setCount(recentItems.size());
                    tv_recent_count.setText(remarkRecent.getCount() + " songs");
                }
                L.e("获取本地歌单数据耗时", "" + (System.currentTimeMillis() - t));
                // The home adapter is refreshed before the empty-state check, so both reflect the
                // rebuilt list.
                adapter.notifyDataSetChanged();
                showPlaylistEmpty();
            }
        });
    }


    /**
     * 播放列表
     */
    public void playAll() {
        // While a previous play-all is pending, further calls are ignored. onPlayAll, which
        // receives the play-all items, resets the flag.
        if (!playAll) {
            playAll = true;
            // The current queue and its notification are cleared before DataBaseManager builds a
            // queue from every item in remarkItems, header included in what is passed.
            playerService.clearPlaylist();
            playerService.cancelNotification();
            DataBaseManager.Instance(getContext()).playAllPlaylist(remarkItems, DataBaseManager.PLAY_LIST_TYPE_MUSIC, PlaylistLayoutView.this);
        }
    }

    /**
     * Menu for a home row: position 0 renames the remark and position 1 deletes it.
     */
    private void showPlaylistPop(View view, DataBaseManager.Remark remark) {
        CustomPopMenu pop = new CustomPopMenu(activity, view);
        pop.addItem(new PopMenuItem(2131231154, getResources().getString(NPFog.d(2124633364))))
                .addItem(new PopMenuItem(2131231146, getResources().getString(NPFog.d(2124633836))))
                .setListener(new BasePoppuWindow.PopItemListener() {

                    @Override
                    public void onPopItemSelect(int position, Object data) {
                        switch (position) {
                            case 0:
                                CommonEditDialog remarkNameDialog = new CommonEditDialog(activity);
                                remarkNameDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
                                    @Override
                                    public void onSubmit(Object... objects) {
                                        String userId = LinkApplication.getApplication().getUserId_2();
                                        String remarkName = (String) objects[0];
                                        //sqlist语法
                                        remarkName = StringUtil.sqliteEscape(remarkName);
                                        // The escaped name is checked against the user's existing
                                        // titles; a duplicate shows a toast and nothing is
                                        // renamed.
                                        if (DataBaseManager.Instance(activity).getRemarkByTitle(remarkName, userId) != -1) {
                                            CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124633170)), 2131231265);
                                        } else {
                                            //重命名本地歌单
                                            DataBaseManager.Instance(activity).renameRemarkItem(remark.getRemarkId(), remarkName);
                                            // The in-memory remark is updated too, so the home row
                                            // shows the new title without a reload and
                                            // updatePlaylist sends the new title.
                                            remark.setTitle(remarkName);
                                            //更新服务器歌单
                                            updatePlaylist(activity, remark);
                                            CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124633320)), 2131231265);
                                        }
                                        // The dialog is dismissed whether the rename succeeded or
                                        // hit a duplicate.
                                        remarkNameDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                remarkNameDialog.showDialog(remark.getTitle());
                                break;
                            case 1:
                                // A remark with a remote id is deleted on the server first, and
                                // local removal waits for onPlaylistDelete. A local-only remark
                                // has its songs and then its row removed immediately.
                                if (!TextUtils.isEmpty(remark.getRemoteId())) {
                                    MidLayoutViewPlus.Instance().showLoadingDialog();
                                    removeRemark(activity, remark);
                                } else {
                                    //移出歌单
                                    removePlayList(remark);
                                    DataBaseManager.Instance(activity).removeFromRemark(remark.getRemarkId(), true);
                                }

                                break;
                            default:
                                break;

                        }
                    }
                }).show();
    }

    /**
     * Menu for a song row: watch video, play next, share and remove. The watch item is added only
     * for a YouTube source or a song with a video URL.
     */
    private void showPlaylistDetailPop(View view, RemarkItem remarkItem) {
        CustomPopMenu pop = new CustomPopMenu(activity, view);
        TreeMap<String, String> param = new TreeMap<>();
        if (StringUtil.isPlatform(remarkItem.getMediaSourceUrl(), "youtube")) {
            pop.addItem(new PopMenuItem(2131231157, getResources().getString(2131821590)));
        } else {
            if (!TextUtils.isEmpty(remarkItem.getVideoUrl()))
                pop.addItem(new PopMenuItem(2131231157, getResources().getString(2131821590)));
        }
        pop.addItem(new PopMenuItem(2131231152, getResources().getString(NPFog.d(2124633380))))
                .addItem(new PopMenuItem(2131231240, getResources().getString(NPFog.d(2124633255))))
                .addItem(new PopMenuItem(2131231146, getResources().getString(NPFog.d(2124633836))))
                .setListener(new BasePoppuWindow.PopItemListener() {
                    @Override
                    public void onPopItemSelect(int position, Object data) {
                        switch (position) {
                            case 0:
                                // Without a media source URL there is nothing to open, so only an
                                // error toast is shown; the trace below is logged either way.
                                if (TextUtils.isEmpty(remarkItem.getMediaSourceUrl())) {
                                    CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124633449)), 2131231265);
                                } else {
                                    // The player is marked as in video mode and audio is paused
                                    // before the video opens, so the two do not play at once.
                                    MusicPlayerList.getPlayer().setVideo(true);
                                    playerService.pause();
                                    if (StringUtil.isPlatform(remarkItem.getMediaSourceUrl(), "youtube")) {
                                        Log.d("sjhfsjkhfk1231313", "loadImageCache: " + remarkItem.getMediaSourceUrl());
                                        // For YouTube, a stored cookie value selects the player
                                        // URL derived from the source URL; without cookies the raw
                                        // source URL is opened. Other sources play the stored
                                        // video URL directly.
                                        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(activity, "YOUTUBE_COOKIES")))
                                            IntentHelper.toWebVideo(activity, OriginParseData.VideosBean.getPlayerUrl(remarkItem.getMediaSourceUrl()));
                                        else
                                            IntentHelper.toWebVideo(activity, remarkItem.getMediaSourceUrl());
                                    } else {
                                        Log.d("sjhfsjkhfk467897", "loadImageCache: 48748674896");
                                        IntentHelper.playVideoPath(activity, remarkItem.getVideoUrl(), remarkItem.getShowname(), remarkItem.getMediaSourceUrl(), remarkItem.getFileId());
                                    }
                                }
                                param.put("title", remarkItem.getShowname());
                                DataTrace.dataTrace(activity, "pl_watch_mv", param);
                                break;
                            case 1:
                                param.put("title", remarkItem.getShowname());
                                DataTrace.dataTrace(activity, "pl_play_next", param);
                                CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124634053)), 2131231265);
                                // The song is queued as next; onNextPlaylistItem receives the
                                // queue entry and inserts it into the player's list.
                                DataBaseManager.Instance(activity).addToNextPlay(remarkItem.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, PlaylistLayoutView.this);
                                break;
                            case 2:
                                param.put("title", remarkItem.getShowname());
                                DataTrace.dataTrace(activity, "pl_share", param);
                                // The share text is built from the song name, its source URL and
                                // two localized strings; the final argument is passed through to
                                // ShareUtils unchanged.
                                ShareUtils.shareText(activity, "Share", "❤Listen to " + remarkItem.getShowname() + "(" + remarkItem.getMediaSourceUrl() + ") and try \uD83D\uDC4D" + getResources().getString(NPFog.d(2124634006)) + " MP3 downloader \uD83D\uDC4Dfor free!\n" +
                                        "\uD83D\uDC49" + "Download APK: " + getResources().getString(NPFog.d(2124633273)), 123);
                                break;
                            case 3:
                                param.put("title", remarkItem.getShowname());
                                DataTrace.dataTrace(activity, "pl_remove", param);
                                // A song with a remote id is deleted on the server first, with the
                                // loading dialog shown, and local rows go in
                                // onPlaylistMusicDelete. A local-only song is removed right away.
                                if (!TextUtils.isEmpty(remarkItem.getRemoteId())) {
                                    MidLayoutViewPlus.Instance().showLoadingDialog();
                                    removeFromRemarkListItem(activity, remarkItem);
                                } else
                                    //非云同步时，走这里
                                    removeLocalRemarkItems(activity, remarkItem);
                                break;
                        }
                    }
                }).show();
    }


    /**
     * The home empty state is left alone on the normal detail page. It shows when the home list is
     * empty and there is either no favourites remark or an empty one; for example, an empty list
     * with favourites count 3 keeps it hidden.
     */
    private void showPlaylistEmpty() {
        if (currentPage == 2)
            return;
        if (remarkFavorate == null)
            llEmpty.setVisibility((list.isEmpty())?VISIBLE:GONE);
        else
            llEmpty.setVisibility((list.isEmpty()) && remarkFavorate.getCount() == 0 ? VISIBLE : GONE);
    }

    /**
     * 移出歌单
     *
     * @param remark
     */
    private void removePlayList(DataBaseManager.Remark remark) {
        // Deletes every song of the remark from the database and from the play queue. The remark
        // row itself is removed separately by the caller with removeFromRemark.
        if (remark == null)
            return;
        // The songs are read fresh from the database by remark id, so this works for a Remark
        // built with only its id set, as onPlaylistDelete does.
        List<RemarkItem> remarkItems = DataBaseManager.Instance(activity).getRemarkItems(remark.getRemarkId());
        for (int i = 0; i < remarkItems.size(); i++) {
            RemarkItem remarkItem = remarkItems.get(i);
            removeLocalRemarkItems(activity, remarkItem);
        }
    }

    /**
     * 移出云端歌单
     *
     * @param activity
     * @param remark
     */
    private void removeRemark(Activity activity, DataBaseManager.Remark remark) {
        // Unsynced remarks are skipped. The remark travels with the request so the "0004" reply
        // and a token retry can act on it.
        if (!TextUtils.isEmpty(remark.getRemoteId())) {
            playlistPresenter.removePlaylist(activity, remark.getRemoteId(), LinkApplication.getApplication().getUserId_2(), PlayListBean.class, remark);
        }
    }

    /**
     * 移出云端歌单中的歌曲
     *
     * @param activity
     * @param remarkItem
     */
    public void removeFromRemarkListItem(Activity activity, RemarkItem remarkItem) {
        L.e(getClass().getSimpleName(), "刪除接口-->" + remarkItem.getRemoteId());
        // The RemarkItem travels as local params, so onPlaylistMusicDelete can remove it locally
        // on "0004" and onTokenResponse can retry this call.
        playlistPresenter.removePlaylistMusics(activity, remarkItem.getRemoteId(), MusicBean.class, LinkApplication.getApplication().getUserId_2(), remarkItem);
    }

    /**
     * Removes the song from its remark and from the play queue by file id. The database listeners
     * then update this view through onRemoveRemarkListItem and onRemovePlaylistItem. It is
     * synchronized on this view, so concurrent removals run one at a time.
     */
    public synchronized void removeLocalRemarkItems(Activity activity, RemarkItem remarkItem) {
        DataBaseManager.Instance(activity).removeFromRemarkListItem(remarkItem.getId(), remarkItem.getRemarkId(), remarkItem.getFileId(), true);
        DataBaseManager.Instance(activity).removeFromPlaylistByFileId(remarkItem.getFileId(), true, PlaylistLayoutView.this);
    }

    /**
     * 移出云端歌单与本地歌单
     *
     * @param activity
     * @param remarkItem
     */
    public void removeRemarkItems(Activity activity, RemarkItem remarkItem) {
        // Unlike the menu flow, which waits for the server, this removes the local rows and the
        // queued copy first and then sends the remote delete.
        DataBaseManager.Instance(activity)
                .removeFromRemarkListItem(remarkItem.getId(), remarkItem.getRemarkId(), remarkItem.getFileId(), true);
        //刷新播放列表
        DataBaseManager.Instance(activity)
                .removeFromPlaylistByFileId(remarkItem.getFileId(), true, PlaylistLayoutView.this);
        removeFromRemarkListItem(activity, remarkItem);
    }


    /**
     * Asks the server to create a remark, carrying the song to add once it exists.
     */
    public void addRemark(String title, int localId, RemarkItem remarkItem, String coverUrl) {
        // The song keeps its playlist's local id, which a retry after a new token reads back.
        if (remarkItem != null)
            remarkItem.setRemarkId(localId);
        // The song and the remark's local id go with the request, so onPlaylistAdd can add the
        // song under the new remote playlist id.
        playlistPresenter.newPlayList(getContext(), title, localId, coverUrl, LinkApplication.getApplication().getUserId_2(), AddPlayListBean.class, remarkItem);
        // With both a stored token and a user id, the song is added later by onPlaylistAdd.
        // Otherwise it is added now, locally only. For example, a logged-out user gets the song
        // stored with an empty playlist id and no upload.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(activity, "SECURITY_TOKEN"))&&!TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2()))
            return;
        addRemarkItem(localId, "", remarkItem, false);
    }

    /**
     * 添加云端歌单歌曲
     *
     * @param fileId
     * @param remarkId
     * @param playlistId
     * @param remarkItem
     */
    public void addRemarkItem(int fileId, int remarkId, String playlistId, RemarkItem remarkItem) {
        // Uploads one song to an existing remote playlist; the reply arrives in
        // onPlaylistMusicAdd, which records the remote ids on the local row.
        playlistPresenter.newPlaylistMusicsOnly(getContext(), remarkId, fileId, playlistId, remarkItem, LinkApplication.getApplication().getUserId_2(), AddPlayListMusicsBean.class);
    }

    /**
     * Adds one song to a remark locally and, when shouldAddToNet is true, uploads it. The song
     * comes either as a library MusicItem or as OriginParseData from a parsed page. Afterwards the
     * remark's count is recomputed, and the home list reloads if it is showing.
     */
    public void addRemarkItem(int remarkId, String playlistId, RemarkItem remarkItem,
                              boolean shouldAddToNet) {
        if (remarkItem == null)
            return;
        TreeMap<String, String> param = new TreeMap<>();
        if (remarkItem.getParams() instanceof MusicContent.MusicItem) {
            MusicContent.MusicItem musicItem = (MusicContent.MusicItem) remarkItem.getParams();
            // The remark's cover becomes the cover of the song being added.
            DataBaseManager.Instance(activity).updateRemarkCoverUrl(remarkId, musicItem.getCover());
            String mediaSourceUrl = LibraryFileItem.getMediaSource(musicItem.getMediaUrl(), true);
            // A library song whose media URL yields no media source is dropped before anything is
            // stored, so no count update or trace happens.
            if (TextUtils.isEmpty(mediaSourceUrl))
                return;
            // Duplicates are detected per remark by media source. -1 means the song is new and a
            // row is inserted; otherwise the existing row id is reused and a "duplicate" toast is
            // shown.
            long remarkItemId = DataBaseManager.Instance(activity).getRemarkItemByMediaSource(mediaSourceUrl, remarkId);
            if (remarkItemId == -1) {
                remarkItemId = DataBaseManager.Instance(activity).addToRemarkListItem(musicItem.getFileId(), remarkId, remarkItem);
                // The trace event depends on whether the song's file exists at its relative path:
                // "add_to_playlist_offline" if it does, "add_to_playlist_online" if not.
                boolean isOffline = FileUtils.fileExists(remarkItem.getRelativePath());
                DataTrace.dataTrace(getContext(), isOffline ? "add_to_playlist_offline" : "add_to_playlist_online", null);
                CustomToast.showToast(activity, activity.getResources().getString(2131820592), 0);
            } else {
                CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124634048)), 2131231265);
            }
            // The row id, new or existing, is stored on the item so later remote-id updates and
            // deletions can find the local row.
            remarkItem.setId((int) remarkItemId);
            if (shouldAddToNet)
                addRemarkItem(musicItem.getFileId(), remarkId, playlistId, remarkItem);
            param.put("title", musicItem.getTitle());
        } else if (remarkItem.getParams() instanceof OriginParseData) {
            OriginParseData parseData = (OriginParseData) remarkItem.getParams();
            DataBaseManager.Instance(activity).updateRemarkCoverUrl(remarkId, parseData.getInfo().getThumbnail());
            String mediaSourceUrl = LibraryFileItem.getMediaSource(parseData.getMediaUrl(), true);
            // The library is searched by media source with the flag true first, then false, so
            // either kind of existing entry is reused before a new one is created.
            DataBaseManager.LibraryItem similarMusicByInfoId = DataBaseManager.Instance(activity).getMusicBySourceUrl(mediaSourceUrl, true);
            if (similarMusicByInfoId == null)
                similarMusicByInfoId = DataBaseManager.Instance(activity).getMusicBySourceUrl(mediaSourceUrl, false);
            int fildId = -1;
            String relativePath = "";
            int fileLocation = -1;
            if (similarMusicByInfoId != null) {
                fildId = similarMusicByInfoId.mFileId;
                fileLocation = similarMusicByInfoId.mLocation;
                relativePath = similarMusicByInfoId.mRelativePath;
            }
            // Without a library match, a library row is created with location
            // MEDIA_LOCATION_PLAYLIST. It takes both date fields from the current time in
            // "yyyy.MM.dd HH:mm" format, and uses empty strings for any missing default audio or
            // video.
            if (fildId == -1) {
                fildId = DataBaseManager.Instance(activity).addToLibrary(parseData.getInfo().getTitle(), 0L,
                        parseData.getDefaultAudio() == null ? "" : parseData.getDefaultAudio().getUrl(),
                        parseData.getDefaultAudio() == null ? "" : parseData.getDefaultAudio().getExt(),
                        DataBaseManager.MEDIA_LOCATION_PLAYLIST, "", StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                        StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"), parseData.getMediaUrl(),
                        parseData.getInfo().getThumbnail(), parseData.getInfo().getDuration(),
                        parseData.getDefaultVideo() == null ? "" : parseData.getDefaultVideo().getUrl(),
                        "", "", parseData.getDefaultAudio() == null ? "" : parseData.getDefaultAudio().getFormatNote(),
                        "", "", 1, "");
            }
            // The stored row is built from the parse data, while the caller's remarkItem takes the
            // library location, path and new row id so the upload and later callbacks refer to the
            // same song.
            RemarkItem item = RemarkItem.OriginParseData2RemarkItem(fildId, remarkId, parseData);
            remarkItem.setLocation(fileLocation);
            remarkItem.setRelativePath(relativePath);
            DataTrace.dataTrace(getContext(), "add_to_playlist_online", null);
            long remarkItemId = DataBaseManager.Instance(activity).addToRemarkListItem(fildId, remarkId, item);
            CustomToast.showToast(activity, activity.getResources().getString(2131820592), 0);
            remarkItem.setId((int) remarkItemId);
            if (shouldAddToNet)
                addRemarkItem(fildId, remarkId, playlistId, remarkItem);
            param.put("title", parseData.getInfo().getTitle());
        }
        DataTrace.dataTrace(activity, "add_to_playlist", param);
        // countRemarkItems2 can return -1, and in that case the stored count is left unchanged.
        int count = DataBaseManager.Instance(activity).countRemarkItems2(remarkId);
        if (count != -1)
            DataBaseManager.Instance(activity).updateRemarkItemsCount(remarkId, count);
        // Only the home page shows counts, so only it is reloaded; detail pages update through
        // onNewRemarkListItem.
        if (currentPage == 1) {
            L.e("首页刷新", "首页刷新");
            initData();
        }
    }

    /**
     * Posts the detail adapter refresh so it can be called from any thread.
     */
    private void notifyDetail() {
        post(new Runnable() {
            @Override
            public void run() {
                detailAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Refreshes the home adapter and recomputes the home empty state on the UI thread.
     */
    private void refreshAdapter() {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                showPlaylistEmpty();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The views carry the layout's hidden ids, so they are matched by reference.
        switch (v == tv_add ? 2131297276 : v == tvGo1 ? 2131297357 : v == tvGo2 ? 2131297358 : v.getId()) {
            case 2131297276:
                // Opens the new-remark dialog prefilled with a localized default name.
                remarkNameDialog.showDialog(activity.getResources().getString(NPFog.d(2124633687)));
                break;
            case 2131297357:
                // tvGo1 switches the main screen to the library tab; tvGo2 opens search with empty
                // query arguments.
                MainActivity.Instance().toLibrary();
                break;
            case 2131297358:
                IntentHelper.toSearch(activity, "", "");
                break;
            case 2131297400:
                playAll();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // With neither a token nor a user id there is nothing to sync, so the home list is rebuilt
        // from local data and the spinner stops.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(activity, "SECURITY_TOKEN")) && TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2())) {
            initData();
            ll_home.finishRefresh();
            // Toasts here, as elsewhere in the sync callbacks, appear only while MidLayoutViewPlus
            // reports current view 8.
            if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                CustomToast.showToast(activity, getResources().getString(NPFog.d(2124633671)), 2131231265);
            return;
        }
        // When offline, the spinner is stopped and req_flag is left untouched, so a later pull can
        // still start the sync.
        if (!NetWorkUtils.isNetAvaliable(activity)) {
            ll_home.finishRefresh();
            if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                CustomToast.showToast(activity, getResources().getString(NPFog.d(2124633767)), 2131231265, 5000);
            return;
        }
        // The first pull starts the chain; pulls while req_flag is set only show the spinner.
        if (!req_flag) {
            req_flag = true;
            refresh = true;
            // A null object tells onTokenResponse to run the full upload-then-download sync rather
            // than replay a single failed request.
            getToken(null);
        }

    }


    /**
     * `object` is carried as the request's local params. A failed ResponseBean passed here is
     * replayed by onTokenResponse after a new token arrives; null starts the full sync.
     */
    public void getToken(Object object) {
        playlistPresenter.getSecurityToken(getContext(), LinkApplication.getApplication().getUserId_2(), SecurityTokenBean.class, object);
    }

    /**
     * Last download step before songs: the server's remark list replaces all of this user's local
     * remarks and their songs.
     */
    @Override
    public void onPlaylistResponse(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        // Any error other than "00000" ends the refresh; when the payload is an Exception the
        // message is replaced with the localized network error before the toast.
        if (!responseBean.getCode().getError().equals("00000")) {
            loadFailure();
            if (responseBean.getData() instanceof Exception) {
                responseBean.getCode().setMsg(getResources().getString(NPFog.d(2124633767)));
                if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265, 5000);
            }
            return;
        }
        //删除旧数据
        DataBaseManager.Instance(activity).removeUserRemarkAndItems(LinkApplication.getApplication().getUserId_2());
        // Each returned playlist is stored locally, and their guIds are collected in server order
        // to fetch all their songs in one request.
        if (responseBean.getData() instanceof List) {
            List<PlayListBean> playListBeans = (List<PlayListBean>) responseBean.getData();
            DataBaseManager.Instance(activity).multiAddToRemark(playListBeans, LinkApplication.getApplication().getUserId_2());
            List<String> remarkIds = new ArrayList<>();
            for (int i = 0; i < playListBeans.size(); i++) {
                remarkIds.add(playListBeans.get(i).getGuId());
            }
            playlistPresenter.getPlaylistMusics(getContext(), remarkIds, LinkApplication.getApplication().getUserId_2(), RemoteMusicBeans.class);
        }
    }

    /**
     * Reply to the bulk song upload: each returned bean maps a local song row to its remote music
     * id, and then the user's playlists are downloaded as the next step.
     */
    @Override
    public void onMultiPlaylistMusicAdd(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getData() instanceof List) {
                List<AddPlayListMusicsBean> musicsBeans = (List<AddPlayListMusicsBean>) responseBean.getData();
                for (AddPlayListMusicsBean bean : musicsBeans) {
                    DataBaseManager.Instance(activity)
                            .updateRemoteMusicId(bean.getLocalPlayListMusicId(), "" + bean.getMusicId());
                }
                playlistPresenter.getUserPlaylist(getContext(), LinkApplication.getApplication().getUserId_2(), PlayListBean.class);
            }
        } else {
            loadFailure();
            if (responseBean.getData() instanceof Exception) {
                responseBean.getCode().setMsg(getResources().getString(NPFog.d(2124633767)));
                if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265, 5000);
            }
        }
    }

    /**
     * Reply to the bulk remark upload. Remote ids are stored on the local remarks first, so songs
     * under those remarks now have a remote remark id to upload against.
     */
    @Override
    public void onMultiPlaylistAdd(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getData() instanceof List) {
                List<AddPlayListBean> playListBeans = (List<AddPlayListBean>) responseBean.getData();
                for (AddPlayListBean bean : playListBeans) {
                    DataBaseManager.Instance(activity)
                            .updateRemoteId(bean.getLocalId(), bean.getPlaylistId(), LinkApplication.getApplication().getUserId_2());
                }
                List<RemarkItem> playMusics = DataBaseManager.Instance(activity).getAllRemarkItems();
                List<RemarkItem> temps = new ArrayList<>();
                for (RemarkItem item : playMusics) {
                    if (!TextUtils.isEmpty(item.getUserId()) && item.getUserId().equals(LinkApplication.getApplication().getUserId_2())) {
                        // A song is picked for upload when it belongs to the current user, has no
                        // remote id of its own, and its remark has a remote id. With none picked,
                        // the chain skips straight to downloading playlists.
                        if (TextUtils.isEmpty(item.getRemoteId()) && !TextUtils.isEmpty(item.getRemoteRemarkId())) {
                            temps.add(item);
                        }
                    }
                }
                if (temps.size() > 0) {
                    playlistPresenter.newPlaylistMusics(getContext(), temps, LinkApplication.getApplication().getUserId_2(), AddPlayListMusicsBean.class);
                    L.e("同步歌单同步歌曲", "同步歌单同步歌曲");
                } else {
                    playlistPresenter.getUserPlaylist(getContext(), LinkApplication.getApplication().getUserId_2(), PlayListBean.class);
                }
            }
        } else {
            // On failure only error "0003" or an Exception payload calls loadFailure.
            if (responseBean.getCode().getError().equals("0003")) {
                loadFailure();
            }
            if (responseBean.getData() instanceof Exception) {
                responseBean.getCode().setMsg(getResources().getString(NPFog.d(2124633767)));
                loadFailure();
            }
        }
    }

    /**
     * Empty; this view does not handle that callback.
     */
    @Override
    public void onMultiPlaylist(List<LibraryFileItem> items, int file) {

    }

    /**
     * Reply to creating one remark. On success the remote id is stored, and a song carried in
     * local params is then added and uploaded now that the playlist id is known.
     */
    @Override
    public void onPlaylistAdd(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getData() instanceof AddPlayListBean) {
                AddPlayListBean playListBean = (AddPlayListBean) responseBean.getData();
                DataBaseManager.Instance(activity)
                        .updateRemoteId(playListBean.getLocalId(), playListBean.getPlaylistId(), LinkApplication.getApplication().getUserId_2());
                if (responseBean.getLocalParams() != null &&
                        responseBean.getLocalParams() instanceof RemarkItem) {
                    RemarkItem remarkItem = (RemarkItem) responseBean.getLocalParams();
                    addRemarkItem(playListBean.getLocalId(), playListBean.getPlaylistId(), remarkItem, true);
                }
            }
        } else {
            loadFailure();
            // On "0002" with a song attached, a new token is requested with this response as local
            // params, so onTokenResponse replays "/newPlaylist" through addRemark.
            if (responseBean.getCode().getError().equals("0002")) {
                if (responseBean.getLocalParams() != null &&
                        responseBean.getLocalParams() instanceof RemarkItem)
                    getToken(responseBean);
            } else {
                if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265);
            }
        }
    }

    /**
     * Flattens the songs of every returned playlist into one list, tagging each with its playlist
     * id before one bulk insert. For example, two playlists with 3 and 2 songs give 5 MusicBeans.
     */
    @Override
    public void onPlaylistMusicResponse(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getData() instanceof List) {
                List<RemoteMusicBeans> remoteMusicBeans = (List<RemoteMusicBeans>) responseBean.getData();
                List<MusicBean> musics = new ArrayList<>();
                for (int i = 0; i < remoteMusicBeans.size(); i++) {
                    RemoteMusicBeans bean = remoteMusicBeans.get(i);
                    for (int j = 0; j < bean.getMusics().size(); j++) {
                        MusicBean musicBean = (MusicBean) bean.getMusics().get(j);
                        musicBean.setPlaylistId(bean.getPlaylistId());
                        musics.add(musicBean);
                    }
                }
                DataBaseManager.Instance(activity).multiAddToRemarkListItem2(musics, LinkApplication.getApplication().getUserId_2());
            }
        } else {
            loadFailure();
            if (responseBean.getData() instanceof Exception) {
                responseBean.getCode().setMsg(getResources().getString(NPFog.d(2124633767)));
                if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265, 5000);
            }
        }
    }

    /**
     * Reply to uploading one song: the local row gets the remote music and playlist-music ids,
     * keyed by local ids plus the media source of the carried song, or "" when none was carried.
     */
    @Override
    public void onPlaylistMusicAdd(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            RemarkItem remarkItem = null;
            if (responseBean.getLocalParams() instanceof RemarkItem)
                remarkItem = (RemarkItem) responseBean.getLocalParams();
            if (responseBean.getData() instanceof AddPlayListMusicsBean) {
                AddPlayListMusicsBean addPlayListMusicsBean = (AddPlayListMusicsBean) responseBean.getData();
                DataBaseManager.Instance(activity)
                        .updateRemoteMusicId(addPlayListMusicsBean.getLocalPlayListMusicId(), addPlayListMusicsBean.getLocalPlayListId(),
                                "" + addPlayListMusicsBean.getMusicId(), "" + addPlayListMusicsBean.getPlaylistMusicId(), remarkItem != null ? LibraryFileItem.getMediaSource(remarkItem.getMediaSourceUrl(), true) : "");
            }
        } else if (!responseBean.getCode().getError().equals("0002")) {
            post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265);
                }
            });
        }
        // The loading dialog is dismissed whatever the outcome.
        MidLayoutViewPlus.Instance().dimissDialog();
    }

    /**
     * Reply to deleting a remark. On success the remark is found by the returned guId and removed
     * locally. "0004" removes the remark that travelled with the request, "0005" shows the server
     * message, and "0002" retries after a new token.
     */
    @Override
    public void onPlaylistDelete(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            // The payload is serialised and parsed back as a PlayListBean, so it works whatever
            // object type the response layer produced; any other result skips the removal.
            Object jsonToObject = GsonUtils.jsonToObject(GsonUtils.jsonToString(responseBean.getData()), new TypeToken<PlayListBean>() {
            }.getType());
            if (jsonToObject instanceof PlayListBean) {
                PlayListBean playListBean = (PlayListBean) jsonToObject;
                int remarkId = DataBaseManager.Instance(activity).getRemarkByRemoteId(playListBean.getGuId());
                // A Remark with only its id set is enough, since removePlayList and
                // removeFromRemark work by remark id.
                DataBaseManager.Remark remark = new DataBaseManager.Remark();
                remark.setRemarkId(remarkId);
                removePlayList(remark);
                DataBaseManager.Instance(activity).removeFromRemark(remark.getRemarkId(), true);
                CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124633363)), 2131231266);
            }
        } else {
            if (responseBean.getCode().getError().equals("0004")) {
                Object localParams = responseBean.getLocalParams();
                if (localParams != null && localParams instanceof DataBaseManager.Remark) {
                    DataBaseManager.Remark remark = (DataBaseManager.Remark) localParams;
                    removePlayList(remark);
                    DataBaseManager.Instance(activity).removeFromRemark(remark.getRemarkId(), true);
                }
            } else if (responseBean.getCode().getError().equals("0005")) {
                CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265);
            } else if (responseBean.getCode().getError().equals("0002")) {
                getToken(responseBean);
            } else {
                if (responseBean.getData() instanceof Exception) {
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265);
                }
            }
        }
        MidLayoutViewPlus.Instance().dimissDialog();
    }

    /**
     * Reply to a rename or cover update: success needs no local work, "0002" retries after a new
     * token, and other failures toast only for an Exception payload.
     */
    @Override
    public void onPlaylistUpdate(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (!responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getCode().getError().equals("0002")) {
                getToken(responseBean);
            } else {
                if (responseBean.getData() instanceof Exception) {
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265);
                }
            }
        }
        MidLayoutViewPlus.Instance().dimissDialog();
    }

    /**
     * Empty; this view does not handle that callback.
     */
    @Override
    public void onPlaylistMultiRemove(List list) {

    }

    /**
     * Reply to deleting one song. On success every local row with the returned playlist-music id
     * is removed. "0004" removes the carried song locally, "0002" retries after a token, and
     * "0005" or an Exception payload shows the message.
     */
    @Override
    public void onPlaylistMusicDelete(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            Object jsonToObject = GsonUtils.jsonToObject(GsonUtils.jsonToString(responseBean.getData()), new TypeToken<MusicBean>() {
            }.getType());
            if (jsonToObject instanceof MusicBean) {
                MusicBean musicBean = (MusicBean) jsonToObject;
                List<RemarkItem> remarkItems = DataBaseManager.Instance(activity).getRemarkItemsByRemoteId("" + musicBean.getPlaylistMusicId());
                for (RemarkItem remarkItem : remarkItems) {
                    removeLocalRemarkItems(activity, remarkItem);
                }
                CustomToast.showToast(activity, activity.getResources().getString(NPFog.d(2124633363)), 2131231266);
            }
        } else {
            if (responseBean.getCode().getError().equals("0004")) {
                Object localParams = responseBean.getLocalParams();
                if (localParams instanceof RemarkItem) {
                    RemarkItem remarkItem = (RemarkItem) localParams;
                    removeLocalRemarkItems(activity, remarkItem);
                }
            } else if (responseBean.getCode().getError().equals("0002")) {
                getToken(responseBean);
            } else if (responseBean.getCode().getError().equals("0005")) {
                CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231266);
            } else if (responseBean.getData() instanceof Exception) {
                CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265);
            }
        }
        MidLayoutViewPlus.Instance().dimissDialog();
    }

    /**
     * Saves a new token and then either replays one failed request or starts the full sync.
     */
    @Override
    public void onTokenResponse(Object data) {
        ResponseBean responseBean = (ResponseBean) data;
        if (responseBean.getCode().getError().equals("00000")) {
            if (responseBean.getData() instanceof SecurityTokenBean) {
                SecurityTokenBean securityTokenBean = (SecurityTokenBean) responseBean.getData();
                SharedPreferencesUtils.setKey(activity, "SECURITY_TOKEN", securityTokenBean.getSecurityToken());
                // Local params holding a ResponseBean mark a retry: the failed request's api path
                // picks which call to repeat, and the method returns without syncing.
                if (responseBean.getLocalParams() instanceof ResponseBean) {
                    ResponseBean bean = (ResponseBean) responseBean.getLocalParams();
                    Object localParams = bean.getLocalParams();
                    switch (bean.getApi()) {
                        case "/newPlaylist":
                            if (localParams instanceof RemarkItem) {
                                RemarkItem remarkItem = (RemarkItem) localParams;
                                // The song's remark id was set to the local remark id in
                                // addRemark, which lets the remark's title and id be read back
                                // here.
                                DataBaseManager.Remark remark = DataBaseManager.Instance(activity).getRemark(remarkItem.getRemarkId());
                                addRemark(remark.getTitle(), remark.getRemarkId(), remarkItem, remarkItem.getCover());
                            }
                            break;
                        case "/updatePlaylist":
                            if (localParams instanceof DataBaseManager.Remark) {
                                DataBaseManager.Remark remark = (DataBaseManager.Remark) localParams;
                                updatePlaylist(activity, remark);
                            }
                            break;
                        case "/removePlaylist":
                            if (localParams instanceof DataBaseManager.Remark) {
                                DataBaseManager.Remark remark = (DataBaseManager.Remark) localParams;
                                removeRemark(activity, remark);
                            }
                            break;
                        case "/removePlaylistMusics":
                            if (localParams instanceof RemarkItem) {
                                RemarkItem remarkItem = (RemarkItem) localParams;
                                removeFromRemarkListItem(activity, remarkItem);
                            }
                            break;
                        default:
                            break;
                    }

                    return;
                } else {
                    // Full sync, first step: remarks are collected for upload. These are the
                    // current user's remarks without a remote id, plus user-less remarks whose tag
                    // is empty or "My Favorites", so a user-less "Recently Played" remark is not
                    // uploaded.
                    List<DataBaseManager.Remark> remarks = DataBaseManager.Instance(activity).getAllRemarks();
                    List<DataBaseManager.Remark> temps = new ArrayList<>();
                    for (DataBaseManager.Remark remark : remarks) {
                        if (!TextUtils.isEmpty(remark.getUserId())) {
                            if (remark.getUserId().equals(LinkApplication.getApplication().getUserId_2()) && TextUtils.isEmpty(remark.getRemoteId())) {
                                temps.add(remark);
                            }
                        } else {
                            if (TextUtils.isEmpty(remark.getTag())) {
                                temps.add(remark);
                            } else if (remark.getTag().equals("My Favorites")) {
                                temps.add(remark);
                            }
                        }
                    }
                    //同步歌单数据
                    if (temps.size() > 0) {
                        playlistPresenter.newPlayListMulti(getContext(), temps, LinkApplication.getApplication().getUserId_2(), AddPlayListBean.class);
                    } else {
                        // With no remarks to upload, songs go next, using the same filter as
                        // onMultiPlaylistAdd. With no songs either, the chain goes straight to
                        // downloading playlists.
                        List<RemarkItem> playMusics = DataBaseManager.Instance(activity).getAllRemarkItems();
                        List<RemarkItem> temps2 = new ArrayList<>();
                        for (RemarkItem item : playMusics) {
                            if (!TextUtils.isEmpty(item.getUserId()) && item.getUserId().equals(LinkApplication.getApplication().getUserId_2())) {
                                if (TextUtils.isEmpty(item.getRemoteId()) && !TextUtils.isEmpty(item.getRemoteRemarkId())) {
                                    temps2.add(item);
                                }
                            }
                        }
                        if (temps2.size() > 0) {
                            playlistPresenter.newPlaylistMusics(activity, temps2, LinkApplication.getApplication().getUserId_2(), AddPlayListMusicsBean.class);
                        } else {
                            playlistPresenter.getUserPlaylist(getContext(), LinkApplication.getApplication().getUserId_2(), PlayListBean.class);
                        }
                    }
                }
            }
        } else {
            // If the token request itself failed, the message becomes the network error and the
            // refresh ends; for other failures only "0003" ends it.
            if (responseBean.getApi().equals("/getSecurityToken")) {
                responseBean.getCode().setMsg(getResources().getString(NPFog.d(2124633767)));
                loadFailure();
            } else {
                if (responseBean.getCode().getError().equals("0003")) {
                    loadFailure();
                }
            }
            if (responseBean.getData() instanceof Exception) {
                if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                    CustomToast.showToast(activity, responseBean.getCode().getMsg(), 2131231265, 5000);
            }
        }


    }

    /**
     * Adds the song to the recent list unless its file id is already present. If the recent page
     * is open, its rows are rebuilt from that list.
     */
    @Override
    public void onAddPlayHistoryItem(RemarkItem item) {
        if (item == null)
            return;
        boolean isExist = false;
        for (int i = 0; i < recentItems.size(); i++) {
            if (recentItems.get(i).getFileId() == item.getFileId())
                isExist = true;
        }
        if (!isExist)
            recentItems.add(item);
        if (currentPage == 3) {
            remarkItems.clear();
            remarkItems.addAll(recentItems);
            notifyDetailAdapter();
        }
    }

    /**
     * Removes entries with the given file id from the recent list and mirrors the result on the
     * recent page if it is open.
     */
    @Override
    public void onRemovePlayHistoryItem(int fileId) {
        for (int i = 0; i < recentItems.size(); i++) {
            RemarkItem remarkItem = recentItems.get(i);
            L.e("onRemovePlayHistoryItem", GsonUtils.jsonToString(remarkItem));
            if (fileId != remarkItem.getFileId())
                continue;
            recentItems.remove(i);
        }
        if (currentPage == 3) {
            remarkItems.clear();
            remarkItems.addAll(recentItems);
            notifyDetailAdapter();
        }
    }

    /**
     * Clears the detail selection (file id -1) after the whole queue is emptied, then redraws the
     * rows.
     */
    @Override
    public void onClearAllPlayMusic() {
        post(new Runnable() {
            @Override
            public void run() {
                detailAdapter.setCurrentFileId(-1, true);
                notifyDetail();
            }
        });
    }

    @Override
    public void onRemoveAllDownloaded(int name) {

    }

    @Override
    public void onRemoveMultiItems(List<LibraryFileItem> items) {

    }

    /**
     * Acts only on the home page. If the network is still down, the spinner stops with a toast. If
     * logged in and the last load did not succeed, req_flag is cleared so the triggered onRefresh
     * can start a new sync.
     */
    @Override
    public void onNetReConnect() {
        if (currentPage == 1) {
            if (!NetWorkUtils.isNetAvaliable(activity)) {
                ll_home.finishRefresh();
                CustomToast.showToast(activity, getResources().getString(NPFog.d(2124633767)), 2131231265, 5000);
                return;
            }
            if (!TextUtils.isEmpty(LinkApplication.getApplication().getUserId_2()) && !loadSuccess) {
                req_flag = false;
                ll_home.autoRefresh();
            }
        }
    }

    public void autoRefresh() {
        ll_home.autoRefresh();
    }

    /**
     * Returns true when the back press was consumed by leaving a detail page (2 or 3) for home;
     * false lets the caller handle it.
     */
    public boolean backPressed() {
        if (currentPage == 2 || currentPage == 3) {
            backToHome();
            return true;
        }
        return false;
    }

    /**
     * Adds a newly created remark to the home list unless a row with the same remark id is already
     * there, then refreshes.
     */
    @Override
    public void onNewRemark(DataBaseManager.Remark remark) {
        L.e("onNewRemark", GsonUtils.jsonToString(remark));
        boolean isExist = false;
        for (BaseMultiEntity remark1 : list) {
            if (remark1 instanceof DataBaseManager.Remark && ((DataBaseManager.Remark) remark1).getRemarkId() == remark.getRemarkId()) {
                isExist = true;
            }
        }
        if (!isExist)
            list.add(remark);
        refreshAdapter();
    }

    /**
     * On a detail page, a song added to the open remark is inserted at index 1, just under the
     * header, if no row has the same file id. On the home page only the adapter is refreshed.
     */
    @Override
    public void onNewRemarkListItem(RemarkItem item) {
        if (currentPage != 1) {
            if (currentRemark == null)
                return;
            if (currentRemark.getRemarkId() != item.getRemarkId())
                return;
            boolean isNew = true;
            for (int i = 0; i < remarkItems.size(); i++) {
                if (remarkItems.get(i) instanceof RemarkItem) {
                    RemarkItem temp = (RemarkItem) remarkItems.get(i);
                    if (item.getFileId() == temp.getFileId()) {
                        isNew = false;
                        break;
                    }
                }
            }
            if (isNew) {
                L.e("onNewRemarkListItem", item.toString() + "\t");
                // The newest song's cover becomes the open remark's cover in memory.
                if (currentRemark != null)
                    currentRemark.setCover(item.getCover());
                // addHeader runs before add(1, item) so index 1 is valid: an empty list becomes
                // [Header], then [Header, item].
                addHeader();
                remarkItems.add(1, item);
            }
            // Runs even when nothing was inserted, so the header count matches the current rows.
            setHeaderCount();
            notifyDetailAdapter();
        } else {
            notityAdapter();
        }
    }

    /**
     * On a detail page for the same remark, removes the first row with the file id and may move
     * the remark's cover. It then recounts in the database and updates the header; an emptied list
     * switches to the no-data view.
     */
    @Override
    public void onRemoveRemarkListItem(int remarkItemId, int remarkId, int fileId) {
        if (currentPage != 1) {
            if (currentRemark == null)
                return;
            if (currentRemark.getRemarkId() != remarkId)
                return;
            for (int i = 0; i < remarkItems.size(); i++) {
                if (remarkItems.get(i) instanceof RemarkItem) {
                    RemarkItem temp = (RemarkItem) remarkItems.get(i);
                    if (fileId == temp.getFileId()) {
                        remarkItems.remove(i);
                        updateRemarkCover(temp);
                        break;
                    }
                }
            }
            updateRemarkItemsCount(remarkId);
            setHeaderCount();
            notifyDetailAdapter();
        } else {
            notityAdapter();
        }
    }

    /**
     * The queue removal runs on the UI thread. When enableBroadCase is true, the detail selection
     * is cleared only if it pointed at the removed file; otherwise the rows are just redrawn.
     */
    @Override
    public void onRemovePlaylistItem(int fileId, boolean enableBroadCase) {
        post(new Runnable() {
            @Override
            public void run() {
                playerService.getPlayList().removeMusic(fileId, enableBroadCase, MusicPlayerList.getPlayer().isPlaying());
                if (enableBroadCase) {
                    if (detailAdapter.getCurrentFileId() == fileId) {
                        detailAdapter.setCurrentFileId(-1, false);
                        notifyDetail();
                    }
                } else
                    notifyDetail();
            }
        });
    }

    /**
     * On a normal detail page, the first row with the library item's file id gets its new path and
     * location, then the list redraws; on other pages nothing happens.
     */
    @Override
    public void onNewLibraryItem(DataBaseManager.LibraryItem item) {
        if (item == null)
            return;
        if (currentPage == 2) {
            for (int i = 0; i < remarkItems.size(); i++) {
                if (remarkItems.get(i) instanceof RemarkItem) {
                    RemarkItem remarkItem = (RemarkItem) remarkItems.get(i);
                    if (remarkItem.getFileId() != item.mFileId)
                        continue;
                    remarkItem.setRelativePath(item.mRelativePath);
                    remarkItem.setLocation(item.mLocation);
                    setHeaderCount();
                    notifyDetailAdapter();
                    return;
                }
            }
        }
    }

    @Override
    public void onRemoveLibraryItem(int fileId) {

    }

    /**
     * Builds a player MusicItem from the queue row, including its live flag, adds it to the player
     * with isFavorite, and refreshes the shared player status and the detail rows.
     */
    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean isFavorite) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl,
                item.mShowname, "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl,
                item.mMediaUrl, item.mMediaLocation, item.mFormat, item.mState, item.mDate, item.mLive);
        L.e("onNewPlaylistItem", GsonUtils.jsonToString(musicItem));
        playerService.addMusic(musicItem, isFavorite);
        MidLayoutViewPlus.Instance().refreshStatus(playerService);
        notifyDetail();
    }

    /**
     * Same conversion as onNewPlaylistItem but without the live flag, and the song is inserted as
     * next in the player's list rather than added.
     */
    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem item) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl,
                item.mShowname, "", item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl,
                item.mMediaUrl, item.mMediaLocation, item.mFormat, item.mState, item.mDate);
        playerService.getPlayList().addToNextPlay(musicItem);
        notifyDetail();
    }

    /**
     * Removes the first home row with the remark id, logs a delete trace with its title, and
     * refreshes; an unknown id only refreshes.
     */
    @Override
    public void onRemoveRemark(int remarkId) {
        for (int i = 0; i < list.size(); i++) {
            BaseMultiEntity baseMultiEntity = list.get(i);
            if (baseMultiEntity instanceof DataBaseManager.Remark) {
                DataBaseManager.Remark remark = (DataBaseManager.Remark) baseMultiEntity;
                if (remarkId == remark.getRemarkId()) {
                    TreeMap<String, String> param = new TreeMap<>();
                    param.put("title", remark.getTitle());
                    DataTrace.dataTrace(activity, "pl_delete", param);
                    list.remove(remark);
                    break;
                }
            }
        }
        refreshAdapter();
    }

    /**
     * Sets the header's size to the number of songs, which is list size minus the header: [Header,
     * a, b] gives 2. get(0) needs at least one row. When only the header is left, the list is
     * cleared so notifyDetailAdapter shows the no-data view.
     */
    private void setHeaderCount() {
        if (remarkItems.get(0) instanceof HeaderEntity) {
            HeaderEntity header = (HeaderEntity) remarkItems.get(0);
            header.setSize(remarkItems.size() - 1);
        }
        if (remarkItems.size() == 1)
            remarkItems.clear();
    }

    /**
     * Renames the matching home row in memory, logs a rename trace and refreshes; the database was
     * already changed by the caller.
     */
    @Override
    public void onRenameRemark(int remarkId, String remarkName) {
        for (int i = 0; i < list.size(); i++) {
            BaseMultiEntity baseMultiEntity = list.get(i);
            if (baseMultiEntity instanceof DataBaseManager.Remark) {
                DataBaseManager.Remark remark = (DataBaseManager.Remark) baseMultiEntity;
                if (remarkId == remark.getRemarkId()) {
                    remark.setTitle(remarkName);
                    TreeMap<String, String> param = new TreeMap<>();
                    param.put("title", remarkName);
                    DataTrace.dataTrace(activity, "pl_rename", param);
                    break;
                }
            }
        }
        refreshAdapter();
    }

    /**
     * On a normal detail page, the first song with the file id gets its new title and path; the
     * list redraws even if no row matched.
     */
    @Override
    public void onRenameLibraryItem(int fileId, String title, String ext, String filePath, boolean isSuccess) {
        if (currentPage == 2) {
            for (BaseMultiEntity item : remarkItems) {
                if (!(item instanceof RemarkItem))
                    continue;
                RemarkItem rItem = (RemarkItem) item;
                if (fileId != rItem.getFileId())
                    continue;
                rItem.setShowname(title);
                rItem.setRelativePath(filePath);
                break;
            }
            notifyDetailAdapter();
        }
    }

    /**
     * Reacts only when the change came from an object of this class, so selections started here
     * are mirrored in the detail list while changes from other screens are ignored.
     */
    @Override
    public void onCurrentPlayMusicChanged(Object o, int fileId) {
        if (o.getClass().getName().equals(PlaylistLayoutView.class.getName()))
            post(new Runnable() {
                @Override
                public void run() {
                    L.e("onCurrentPlayMusicChanged", "onCurrentPlayMusicChanged-->" + fileId);
                    detailAdapter.setCurrentFileId(fileId, false);
                    notifyDetail();
                    refreshStatus(playerService);
                }
            });
    }


    /**
     * Matches by local row id rather than file id and rebinds the row to a new file id, redrawing
     * only when a row matched.
     */
    @Override
    public void onUpdateRemarkListItem(int fileId, int remarkId, int remarkItemId) {
        for (int i = 0; i < remarkItems.size(); i++) {
            if (remarkItems.get(i) instanceof RemarkItem) {
                RemarkItem item = (RemarkItem) remarkItems.get(i);
                if (remarkItemId == item.getId()) {
                    item.setFileId(fileId);
                    L.e("onUpdateRemarkListItem", remarkItemId+","+fileId);
                    notifyDetail();
                    break;
                }

            }
        }
    }

    /**
     * On a detail page, copies the new video and source URLs onto the first row with the same file
     * id; it does not redraw.
     */
    @Override
    public void onUpdateRemarkListItem(RemarkItem item) {
        if (currentPage != 1) {
            for (int i = 0; i < remarkItems.size(); i++) {
                if (remarkItems.get(i) instanceof RemarkItem) {
                    RemarkItem remarkItem = (RemarkItem) remarkItems.get(i);
                    if (item.getFileId() != remarkItem.getFileId())
                        continue;
                    remarkItem.setVideoUrl(item.getVideoUrl());
                    remarkItem.setSourceUrl(item.getSourceUrl());
                    break;
                }
            }
        }
    }

    /**
     * A favourites update only refreshes its count label; any other remark replaces the home row
     * with the same id. The home adapter refreshes in both cases.
     */
    @Override
    public void onUpdateRemark(DataBaseManager.Remark remark) {
        if (remarkFavorate != null && remark.getRemarkId() == remarkFavorate.getRemarkId()) {
            refreshFavorate(remark);
        } else {
            for (int i = 0; i < list.size(); i++) {
                BaseMultiEntity baseMultiEntity = list.get(i);
                if (baseMultiEntity instanceof DataBaseManager.Remark) {
                    DataBaseManager.Remark remark1 = (DataBaseManager.Remark) baseMultiEntity;
                    if (remark.getRemarkId() == remark1.getRemarkId()) {
                        list.set(i, remark);
                        break;
                    }
                }
            }
        }
        refreshAdapter();
    }

    /**
     * Keeps the home row's remote id current, so the row menu's delete sees the remark as synced
     * and sends a server delete.
     */
    @Override
    public void onUpdateRemoteId(int remarkId, String remoteId) {
        for (int i = 0; i < list.size(); i++) {
            BaseMultiEntity baseMultiEntity = list.get(i);
            if (baseMultiEntity instanceof DataBaseManager.Remark) {
                DataBaseManager.Remark remark = (DataBaseManager.Remark) baseMultiEntity;
                if (remarkId == remark.getRemarkId()) {
                    remark.setRemoteId(remoteId);
                    break;
                }
            }
        }
    }

    /**
     * Keeps the detail row's remote id current, so the song menu's remove sends a server delete
     * instead of a local-only one.
     */
    @Override
    public void onUpdateRemoteItemId(int remarkItemId, String remoteId) {
        for (int i = 0; i < remarkItems.size(); i++) {
            if (remarkItems.get(i) instanceof RemarkItem) {
                RemarkItem item = (RemarkItem) remarkItems.get(i);
                if (remarkItemId == item.getId()) {
                    item.setRemoteId(remoteId);
                    L.e("onUpdateRemoteItemId", remarkItemId+","+remoteId);
                    break;
                }

            }
        }
    }

    /**
     * Stored for onTitleRight index 2, which opens the first broadcast of this entity.
     */
    public void setTopBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        showPresent();
    }

    /**
     * Refreshes the home adapter without recomputing the empty state, unlike refreshAdapter.
     */
    private void notityAdapter() {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新收藏夹歌单
     *
     * @param remark
     */
    public void refreshFavorate(DataBaseManager.Remark remark) {
        // The field is replaced at once; the label update is posted, so it reads whichever remark
        // is current when it runs.
        this.remarkFavorate = remark;
        post(new Runnable() {
            @Override
            public void run() {
                if (remarkFavorate != null)
                    tv_favorate_count.setText(remarkFavorate.getCount() + " songs");
            }
        });
    }

    public void refreshRecentPlay(DataBaseManager.Remark remark) {
        // Not posted, so callers must be on the UI thread to set the label.
        this.remarkRecent = remark;
        if (remarkRecent != null)
            tv_recent_count.setText(remarkRecent.getCount() + " songs");
    }

    /**
     * Marks the last load as not successful, so onNetReConnect will retry the sync.
     */
    @Override
    public void onNetWorkDisconnect() {
        loadSuccess = false;
    }

    /**
     * True while a sync chain is running.
     */
    public boolean isLoading() {
        return req_flag;
    }

    public void refreshStatus(PlayerServicePlus service) {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The list is stored even for pro users so recoveryBanner can show it later; it is displayed
     * now only when there is no user info or the user is not pro.
     */
    public void updateBanners(List<BroadcastEntity> list) {
        this.banners = list;
        UserEntity userEntity = LinkApplication.getApplication().getUserInfo();
        if (userEntity == null || !userEntity.isPro()) {
            banner.setVisibility(View.VISIBLE);
            imageAdapter.updateData(list);
        }
    }

    /**
     * Ends a sync attempt: clears all three flags and stops the spinner, so the next pull or
     * reconnect can start again.
     */
    public void loadFailure() {
        refresh = false;
        loadSuccess = false;
        req_flag = false;
        ll_home.finishRefresh();
    }

    /**
     * Called when local remarks are ready: refreshes the detail cache, returns home, dismisses the
     * loading dialog, and shows the completion toast once if the user pulled to refresh.
     */
    @Override
    public void onRemarkInit() {
        updateCache();
        backToHome();
        post(new Runnable() {
            @Override
            public void run() {
                MidLayoutViewPlus.Instance().dimissDialog();
            }
        });
        if (refresh) {
            refresh = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                        CustomToast.showToast(activity, getResources().getString(NPFog.d(2124633671)), 2131231265);
                }
            });
        }
    }

    /**
     * The reset is posted. It returns to page 1, restores the home title bar, hides the detail
     * list and clears its adapter, then marks the load successful and reloads the home data. The
     * loading view's listener is set on every call, outside the post.
     */
    private void backToHome() {
        post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                currentRemark = null;
                mTitle.setTitle(getResources().getString(NPFog.d(2124633130)));
                mTitle.setBackIcon(0, 0, 0, 0);
                mTitle.setOperateIcon(0, 0, 2131231261, 0);
                mTitle.hideDownload();
                showPresent();

                if (MidLayoutViewPlus.Instance().getCurrentView() == 8)
                    MainActivity.Instance().hideBottomSlide(false);
                ll_home.setVisibility(View.VISIBLE);

                loadingView.setVisibility(View.GONE);
                rvDetail.setVisibility(View.GONE);
                detailAdapter.clear();
                req_flag = false;
                loadSuccess = true;
                ll_home.finishRefresh();
                initData();
            }
        });
        loadingView.setListener(new LoadingView.LoadingViewListener() {
            @Override
            public void onFailedClickListener() {

            }

            @Override
            public void onFeedBackClick() {

            }

            @Override
            public void onNoDataClick() {
                IntentHelper.toSearch(activity, "", "");
            }
        });
    }

    /**
     * The header starts with size 0; setHeaderCount corrects it once songs are in the list.
     */
    private void addHeader() {
        if (remarkItems.size() == 0)
            remarkItems.add(new HeaderEntity(1, 0));
    }

    @Override
    public void onTitleLeft() {
        // Pending parse tasks are cancelled before leaving the detail page.
        MusicPlayerList.getPlayer().cancelAllParseTask();
        backToHome();
    }

    @Override
    public void onTitleRight(int index) {
        // Title-bar buttons: 0 opens the music player, 1 opens the library, and 2 opens the first
        // broadcast of the top banner entity in a web dialog, with data1 read as a boolean refresh
        // flag.
        switch (index) {
            case 0:
                IntentHelper.showMusicPlayer(activity);
                break;
            case 1:
                IntentHelper.toLibrary(activity);
                break;
            case 2:
                if (bannerEntity == null)
                    return;
                if (!bannerEntity.getBroadcasts().isEmpty()) {
                    BroadcastEntity entity = (BroadcastEntity) bannerEntity.getBroadcasts().get(0);
                    if (entity == null)
                        return;
                    BehaviorBean behaviorBean = entity.getBehavior();
                    if (JsonUtils.isJSONObject(behaviorBean.getData())) {
                        try {
                            JSONObject object = new JSONObject(behaviorBean.getData());
                            boolean isRefresh = object.optBoolean("data1");
                            MainActivity.Instance().loadWebDialog(behaviorBean.getUrl(), isRefresh, "playlist_activity_click_upgrade", "playlist_activity_click");
                            DataTrace.dataTrace(activity, "playlist_activity_show", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void hidePresent() {
        mTitle.hidePresent();
    }

    public void showPresent() {
        MidLayoutViewPlus.Instance().showPresent();
        MidLayoutViewPlus.Instance().refreshStatus(playerService);
    }

    public void showUnReadMsg(int count) {
        mTitle.showUnReadMsg(count);
    }


    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> items) {
        // Converts each queue row to a player MusicItem, without the live flag, and replaces the
        // player's list with them.
        List<MusicContent.MusicItem> list = new ArrayList<>();
        for (DataBaseManager.PlaylistItem item : items) {
            list.add(new MusicContent.MusicItem(item.mPlaylistId, item.mFileId, item.mCoverUrl, item.mShowname, "",
                    item.mDuration, item.getAbsolutePath(), item.mSourceUrl, item.mVideoUrl, item.mMediaUrl,
                    item.mMediaLocation, item.mFormat, item.mState, item.mDate));
        }
        MusicPlayerList.getPlayer().setPlayList(list);
        // An empty result sets the empty list and resets the guard without starting playback.
        if (list.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    // 开始播放
                    MusicPlayerList.getPlayer().playByFildId(list.get(0).getFileId());
                    detailAdapter.setMusicInit(true);
                    detailAdapter.setCurrentFileId(list.get(0).getFileId(), false);

                    MusicPlayerList.getPlayer().playByFildId(list.get(0).getFileId());
                    notifyDetail();
                    IntentHelper.showMusicPlayer(activity);
                    TreeMap<String, String> param = new TreeMap<>();
                    param.put("title", mTitle.getTitle());
                    DataTrace.dataTrace(activity, "pl_playall", param);
                }
            });

        }
        // Reset immediately, before the posted playback runs, so another play-all can be requested
        // once the items have arrived.
        playAll = false;
    }

    /**
     * Opens a remark's detail page. Taps are ignored while a sync is running. currentRemark is set
     * at once, and the list and title-bar work is posted to the UI thread.
     */
    private void getPlayListDetail(DataBaseManager.Remark remark, boolean isRecent) {
        if (req_flag)
            return;
        currentRemark = remark;
        if (remark != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    remarkItems.clear();
                    if (!isRecent) {
                        List<RemarkItem> items = DataBaseManager.Instance(activity).getRemarkItems(remark.getRemarkId());
                        // A normal remark gets a header only when it has songs, so an empty remark
                        // leaves remarkItems empty and notifyDetailAdapter shows the no-data view.
                        if (items.size() > 0) {
                            remarkItems.add(new HeaderEntity(1, items.size()));
                            remarkItems.addAll(items);
                        }
                    } else {
                        remarkItems.addAll(recentItems);
                    }
                    currentPage = isRecent ? 3 : 2;
                    // The title bar takes its background from a theme attribute and white text
                    // while a detail page is shown; backToHome restores the home title.
                    int statusBarColor = ColorHelper.getColorHelper().getColorFromAttr(getContext(), 2130968799);
                    mTitle.setTitleBackgroundColor(statusBarColor);
                    mTitle.setTitleColor(getResources().getColor(android.R.color.white));
                    mTitle.setTitle(currentRemark.getTitle());
                    mTitle.setOperateIcon(0, 0, 2131231263, 0);
                    mTitle.setBackIcon(2131231023, 0, 0, 0);
                    mTitle.showDownload();
                    MidLayoutViewPlus.Instance().hidePresent();
                    MainActivity.Instance().hideBottomSlide(true);
                    ll_home.setVisibility(View.GONE);

                    llEmpty.setVisibility(GONE);
                    detailAdapter.clear();
                    notifyDetailAdapter();
                }
            });
        }
    }

    /**
     * Chooses the detail page content. An empty remarkItems shows the no-data view with tips,
     * hiding the list; otherwise the list is shown. currentRemark must be set, since its
     * favourites flag picks the tip.
     */
    private void notifyDetailAdapter() {
        post(new Runnable() {
            @Override
            public void run() {
                if (remarkItems.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showNoDataBg(2131231010);
                    loadingView.showNoData();
                    loadingView.showFirstTip(getResources().getString(NPFog.d(2124633492)));
                    SpannableString builder;
                    // Each tip string gets an ImageSpan via getImagSpannable at range 8–9. The
                    // favourites tip uses a different icon there and a second ImageSpan over
                    // characters 17–18, so the tip strings must be at least 18 characters long.
                    if (!currentRemark.isFavorate()) {
                        String tips = getResources().getString(NPFog.d(2124633945));
                        builder = StringUtil.getImagSpannable(new ImageSpan(activity, 2131231020, ImageSpan.ALIGN_BOTTOM), tips, 8, 9);
                    } else {
                        String tips = getResources().getString(NPFog.d(2124633944));
                        builder = StringUtil.getImagSpannable(new ImageSpan(activity, 2131231169, ImageSpan.ALIGN_BOTTOM), tips, 8, 9);
                        builder.setSpan(new ImageSpan(activity, 2131231020, ImageSpan.ALIGN_BOTTOM), 17, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    loadingView.showSecondTip(builder);
                    loadingView.showThirdTip(getResources().getString(NPFog.d(2124633462)));
                    loadingView.showBtnNoDataTip(getResources().getString(NPFog.d(2124633144)));
                    rvDetail.setVisibility(GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    rvDetail.setVisibility(VISIBLE);
                }
                notifyDetail();
            }
        });
    }

    /**
     * 清空当前歌单封面
     */
    private void clearPlaylistCover() {
        // Clears the cover in the database and in memory, then sends the change to the server if
        // the remark is synced.
        if (currentRemark != null) {
            DataBaseManager.Instance(activity).updateRemarkCover(currentRemark.getRemarkId(), "");
            currentRemark.setCover("");
            updatePlaylist(activity, currentRemark);
        }
    }

    /**
     * 更新歌单封面
     *
     * @param remarkItem
     */
    private void updateRemarkCover(RemarkItem remarkItem) {
        // Called after a song is removed. If the removed song's cover was the remark's cover, the
        // cover moves to the new first song at index 1, or is cleared when only the header is
        // left. An emptied list clears it too. For example, [Header, a] with cover X: removing a
        // leaves [Header], so the cover is cleared.
        if (remarkItems.size() > 0) {
            if (currentRemark != null && !TextUtils.isEmpty(remarkItem.getCover())
                    && !TextUtils.isEmpty(currentRemark.getCover())) {
                if (!remarkItem.getCover().equals(currentRemark.getCover()))
                    return;
                if (remarkItems.size() > 1) {
                    if (remarkItems.get(1) instanceof RemarkItem) {
                        RemarkItem header = (RemarkItem) remarkItems.get(1);
                        DataBaseManager.Instance(activity).updateRemarkCover(currentRemark.getRemarkId(), header.getCover());
                        currentRemark.setCover(header.getCover());
                        updatePlaylist(activity, currentRemark);
                    }
                } else {
                    clearPlaylistCover();
                }
            }
        } else {
            clearPlaylistCover();
        }
    }

    public void updatePlaylist(Activity activity, DataBaseManager.Remark remark) {
        // Unsynced remarks are not sent. The remark travels with the request so a "0002" reply can
        // be retried from onTokenResponse.
        if (!TextUtils.isEmpty(remark.getRemoteId()))
            playlistPresenter.updatePlaylist(activity, remark.getRemoteId(), remark.getTitle(), remark.getCover(), LinkApplication.getApplication().getUserId_2(), PlayListBean.class, remark);
    }

    public void updateCache() {
        // Reloads the detail adapter's cache from the Activity and redraws the rows.
        detailAdapter.initCache(activity);
        notifyDetail();
    }

    /**
     * 更新歌单歌曲数量
     *
     * @param remarkId
     * @return
     */
    private int updateRemarkItemsCount(int remarkId) {
        // The raw count is stored, but the return value is clamped at zero, so a -1 from
        // countRemarkItems2 shows as 0 songs.
        int count = DataBaseManager.Instance(activity).countRemarkItems2(remarkId);
        DataBaseManager.Instance(activity).updateRemarkItemsCount(remarkId, count);
        return count <= 0 ? 0 : count;
    }


    public void recoveryBanner() {
        // Shows the last stored banner list again; nothing happens if none has been stored.
        if (banners == null || banners.isEmpty())
            return;
        banner.setVisibility(View.VISIBLE);
        imageAdapter.updateData(banners);

    }

    public void hideBanner() {
        banner.setVisibility(View.GONE);
        // Hides the banner and has MidLayoutViewPlus show its present entry instead.
        MidLayoutViewPlus.Instance().showPresent();
    }

    public void enableRefresh(boolean enable) {
        // Enables or disables pull-to-refresh on the home list.
        ll_home.setEnableRefresh(enable);
    }

    /**
     * Needed before any playback click or queue callback, since those use playerService directly.
     * It registers this view for current-music changes and gives the same service to the detail
     * adapter.
     */
    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
        playerService.setListener(this);
        detailAdapter.setPlayerService(playerService);
        detailAdapter.notifyDataSetChanged();
    }

    public void removePlayListener() {
        // Unregisters this view from the player service; setPlayerService must have run first.
        playerService.removeListener(this);
    }
}
