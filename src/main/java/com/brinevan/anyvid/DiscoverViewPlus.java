/*
 * The home tab: a RelativeLayout that assembles a list of mixed row types and shows it through
 * HomeAdapter in a RecyclerView. The rows include a top banner entry, a loading row, a sites grid,
 * ad and broadcast banners, and a block of search results. setActivity must run first, because it
 * creates the adapter, the download dialog and all listeners. After that, loadHomeData fills the
 * list from SharedPreferences caches and asks HomePresenter for fresh data. A successful home
 * response triggers the ad request, and mergeHomeList places the returned banners.
 * Recommended-keyword taps start a LinkMobileUtil search, and download taps start a remote parse;
 * both answers come back with callback ids that are matched against the latest request before
 * SingleDownloadDialog is filled. DataBaseManager playlist callbacks feed PlayerServicePlus.
 */
package com.brinevan.anyvid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.api.ApiConstant;
import com.brinevan.anyvid.config.DataTrace;
import com.brinevan.anyvid.config.LinkConfig;
import com.brinevan.anyvid.custom.CustomSpreadView;
import com.brinevan.anyvid.custom.CustomToast;
import com.brinevan.anyvid.custom.ParabolaView;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.SingleDownloadDialog;
import com.brinevan.anyvid.entity.BannerEntity;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BehaviorBean;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.BroadcastRectBean;
import com.brinevan.anyvid.entity.FeaturePlaylistEntity;
import com.brinevan.anyvid.entity.FeaturePlaylistItem;
import com.brinevan.anyvid.entity.HomeEntity;
import com.brinevan.anyvid.entity.HomeTopEntity;
import com.brinevan.anyvid.entity.LibraryFileItem;
import com.brinevan.anyvid.entity.LyricQuoteEntity;
import com.brinevan.anyvid.entity.OriginDownloadData;
import com.brinevan.anyvid.entity.OriginParseData;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.SearchResultEntity;
import com.brinevan.anyvid.entity.SearchResults;
import com.brinevan.anyvid.entity.SearchWordsEntity;
import com.brinevan.anyvid.entity.SiteEntity;
import com.brinevan.anyvid.entity.SitesEntity;
import com.brinevan.anyvid.entity.search.ContentBean;
import com.brinevan.anyvid.entity.user.UserEntity;
import com.brinevan.anyvid.music.MusicContent;
import com.brinevan.anyvid.music.player.MusicPlayerList;
import com.brinevan.anyvid.music.player.PlayerServicePlus;
import com.brinevan.anyvid.net.CookiesManagerUtils;
import com.brinevan.anyvid.presenter.advertise.AdvPresenter;
import com.brinevan.anyvid.presenter.advertise.AdvView;
import com.brinevan.anyvid.presenter.home.HomePresenter;
import com.brinevan.anyvid.presenter.home.HomeView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.brinevan.anyvid.view.home.adapter.HomeAdapter;
import com.brinevan.anyvid.view.playlist.PlaylistLayoutView;
import com.brinevan.anyvid.view.user.MeLayoutNeoView;
import com.brinevan.anyvid.view.user.MeLayoutView;
import com.brinevan.upgrade.LocalFolderUpgrade;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.linkutil.callback.OnParseRemoteUrlListener;
import com.belritra.linkutil.callback.OnSearchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.net.receiver.NetConnetcedReceiver;
import com.brimevia.lib.utils.NetWorkUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.http.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.decode.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class DiscoverViewPlus extends RelativeLayout implements NetConnetcedReceiver.NetWorkRetry, HomeView, AdvView, OnSearchListener, OnParseRemoteUrlListener, DataBaseManager.PlaylistListener, PlayerServicePlus.PlayMusicChangeListener, LocalFolderUpgrade.UpdateLocationListener {
    /**
     * Both presenters receive this view, so their results come back through onHomeDataResponse and
     * onAdvResponse.
     */
    private HomePresenter homePresenter = new HomePresenter<>(this);
    private AdvPresenter mAdvPresenter = new AdvPresenter<>(this);
    private RecyclerView mRv;
    private HomeAdapter homeAdapter;
    private Activity activity;
    /**
     * This is the list handed to HomeAdapter in setActivity, and click positions are looked up in
     * it. Index 0 must hold the HomeTopEntity added by loadHomeData, because the banner code casts
     * list.get(0). Inserts and removals show only after a notify call.
     */
    private List<BaseMultiEntity> list = new ArrayList<>();

    /**
     * True while a request started by getHomeData is pending. It is cleared at the top of
     * onHomeDataResponse, so at most one such request is in flight at a time.
     */
    private boolean req_flag = false;
    /**
     * Set only by a successful home response. onNetReConnect retries the home request only while
     * it is false.
     */
    private boolean loadSuccess = false;

    /**
     * Holds the id of the latest remote parse, or -1 before any parse starts. While it is -1,
     * onParseRemoteResponse drops every callback.
     */
    private int mParseCallbackId = -1;
    /**
     * Holds the id of the latest search. onSearchResponse shows only the response with this id, so
     * answers to older searches are dropped.
     */
    private int mSearchCallbackId = -1;
    /**
     * Created in initSingleDialog, which setActivity calls. setSelectData, hideAdvData and the
     * parse callbacks dereference it, so they must not run before setActivity.
     */
    private SingleDownloadDialog singleDownloadDialog;
    /**
     * The row last tapped in the dialog's list and its position, stored by the dialog's item-click
     * listener.
     */
    private Object selectObj;
    private int selectPosition;
    private PlayerServicePlus playerService;
    /**
     * Guards playAll against repeat taps. It is set when playAll starts and cleared at the end of
     * onPlayAll.
     */
    private boolean playAll = false;

    private RelativeLayout mRlParent;
    private CustomSpreadView customSpreadView;
    /**
     * mParseUrl keeps the raw URL of the last startParseUrl(String) call so the dialog's retry can
     * parse it again. mUrl is the last trimmed URL given to parse and serves as the source URL
     * when no search row matches.
     */
    private String mParseUrl, mUrl;
    /**
     * True while the dialog belongs to a raw-URL parse, false for a search-row parse.
     * onParseRemoteResponse uses it to pick the branch and resets it after handling a response.
     */
    private boolean parseDownload;

    /**
     * The sum of all scroll dy values since the last reSearch. setPlayTitleBg compares it with
     * half the height of the first visible row.
     */
    private int mScrollHeight = 0;
    private int firstVisibleViewHeight;

    private HomeEntity homeEntity;

    /**
     * The raw JSON of the last search response that was shown. The see-all click passes it on to
     * the search result screen.
     */
    private String searchData;

    /**
     * The current recommended keyword and its tip text. keyWord is compared to ignore a repeated
     * tap on the same keyword. tip is the text that is searched and passed on to the search
     * screens.
     */
    private String keyWord, tip;
    /**
     * The banners last parsed, either from the ad cache in loadHomeData or from onAdvResponse.
     * addAdvData reads it again.
     */
    private List<BannerEntity> bannerList;

    /**
     * Only inflates the layout and finds the views. The adapter and the dialog do not exist until
     * setActivity runs.
     */
    public DiscoverViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(NPFog.d(2126403363), this);

        mRv = findViewById(R.id.rv_fragment_discover_plus);
        mRlParent = findViewById(R.id.rl_parent_fragment_discover_plus);
        customSpreadView = findViewById(R.id.cv_fragment_discover_plus);
    }

    /**
     * 始终返回false，不拦截返回键
     */
    public boolean backPressed() {
        return false;
    }

    /**
     * Registers this view as the service's play-change listener, so onCurrentPlayMusicChanged
     * reaches it, then refreshes the rows. It needs homeAdapter, so call it after setActivity.
     */
    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
        playerService.setListener(this);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards a dialog selection only when the position is above 0, the object is non-null and
     * the dialog is showing. A tap reported at position 0 never reaches the dialog.
     */
    public void setSelectData(int position, Object obj) {
        if (position <= 0) return;
        if (obj == null) return;
        if (!singleDownloadDialog.isShowing()) return;
        singleDownloadDialog.selectData(position, obj);
    }

    /**
     * Starts the counter at zero. setActivity calls this once.
     */
    private void initInteger() {
        integer = new AtomicInteger();
        integer.set(0);
    }

    /**
     * A linear scan that returns the index of the first entry with the given item type, or -1.
     * Example: for [top(1), loading(5), sites] the call existsType(5) returns 1.
     */
    private int existsType(int type) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() == type) return i;
        }

        return -1;
    }

    /**
     * setHomeData uses this check to choose between appending a new sites block and replacing the
     * existing one.
     */
    private boolean containsSites() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof SitesEntity) {
                return true;
            }
        }

        return false;
    }

    /**
     * 添加广告数据
     */
    public void addAdvData() {
        // Nothing is added until bannerList is set, by the ad cache in loadHomeData or by
        // onAdvResponse. Unlike mergeHomeList, this path does not check whether the user is pro.
        // Placement follows the same rules as mergeHomeList.
        if (bannerList == null || bannerList.isEmpty()) return;

        // A home-top banner goes onto the HomeTopEntity at index 0, unless the value stored under
        // CLOSE_ACTIVITY equals that same string. A home banner ad becomes a type-6 row. Other
        // bars are ignored here.
        for (int i = 0; i < bannerList.size(); i++) {
            BannerEntity bannerEntity = bannerList.get(i);
            BroadcastRectBean broadcastRect = bannerEntity.getBroadcastRect();
            if (BroadcastRectBean.isHomeTop(broadcastRect.getBar())) {
                String key = SharedPreferencesUtils.getKey(activity, "CLOSE_ACTIVITY");
                if (!key.equals("CLOSE_ACTIVITY"))
                    ((HomeTopEntity) list.get(0)).setBannerEntity(bannerEntity);
            } else if (BroadcastRectBean.isHomeBannerAds(broadcastRect.getBar())) {
                int below = broadcastRect.getBelow();

                bannerEntity.setItemType(6);

                // A below value of -1 means no placement. Otherwise the row is placed only when
                // the list has at least below entries. An existing type-6 row is replaced in
                // place. Without one, the ad goes before the first type-2 row if below is at most
                // that row's index, and after it if below is larger. With no type-2 row it goes to
                // index 1.
                if (below != -1) {
                    if (list.size() >= below) {
                        int position = existsType(6);
                        if (position == -1) {
                            int position2 = existsType(2);
                            if (position2 != -1) {
                                if (below <= position2) {
                                    list.add(position2, bannerEntity);
                                } else {
                                    list.add(position2 + 1, bannerEntity);
                                }
                            } else {
                                list.add(1, bannerEntity);
                            }
                        } else {
                            list.set(position, bannerEntity);
                        }
                    }
                }
            }
        }

        // One refresh after all banners are handled.
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 统计广告数量
     *
     * @param id id
     */
    public void addAdvertiseCound(Context context, String id) {
        // Forwards the count request for this ad id to AdvPresenter, with String as the expected
        // response type.
        mAdvPresenter.addAdvertisementCound(context, id, String.class);
    }

    public List<BaseMultiEntity> getData() {
        // Builds a new list with fixed entries: a plain type-1 entry, a sites block, a quote entry
        // and a feature playlist block. It assigns that list to the field, replacing whatever it
        // held, and returns it.
        list = new ArrayList<>();
        list.add(new BaseMultiEntity(1));
        SitesEntity sitesEntity = new SitesEntity();
        sitesEntity.setMain_url("http://203.0.113.54/app/home2/#/resource");
        List<SiteEntity> siteEntities = new ArrayList<>();
        siteEntities.add(new SiteEntity("https://cdn.example/asset/app/home2/images/YouTube-31a48121.png", "http://www.youtube.com", "YouTube"));
        siteEntities.add(new SiteEntity("https://cdn.example/asset/app/home2/images/Facebook-6d2ae112.png", "https://www.facebook.com", "Facebook"));
        siteEntities.add(new SiteEntity("https://cdn.example/asset/app/home2/images/Instagram-6fcaaff3.png", "https://www.instagram.com", "Instagram"));
        siteEntities.add(new SiteEntity("https://cdn.example/asset/app/home2/images/SoundCloud-83cc550a.png", "https://www.SoundCloud.com", "SoundCloud"));
        siteEntities.add(new SiteEntity("https://cdn.example/asset/app/home2/images/Jamendo-dd4b2363.png", "https://www.jamendo.com/start", "Jamendo"));
        sitesEntity.setSites(siteEntities);
        list.add(sitesEntity);
        list.add(new LyricQuoteEntity("Stronger", "", "", "", "", "Kelly Clarkson", "", "https://www.media.example/asset/lyrics/image/20191230-home.jpg", "", "", "http://203.0.113.54/app/home2/#/daily-song"));
        FeaturePlaylistEntity featurePlaylistEntity = new FeaturePlaylistEntity();
        featurePlaylistEntity.setMain_url("http://203.0.113.54/app/home2/#/playlist-all?type=0");
        List<FeaturePlaylistItem> playlistItemList = new ArrayList<>();
        playlistItemList.add(new FeaturePlaylistItem("https://cdn.example/asset/app/home/images/playlist/49.jpg", "http://www.youtube.com", "http://www.youtube.com", "Classical Meditation"));
        playlistItemList.add(new FeaturePlaylistItem("https://cdn.example/asset/app/home/images/playlist/47.jpg", "https://www.facebook.com", "https://www.facebook.com", "Indie Yoga"));
        playlistItemList.add(new FeaturePlaylistItem("https://cdn.example/asset/app/home/images/playlist/53.jpg", "https://www.instagram.com", "https://www.instagram.com", "The Happiest Pop Hits"));
        playlistItemList.add(new FeaturePlaylistItem("https://cdn.example/asset/app/home/images/playlist/62.jpg", "https://www.SoundCloud.com", "https://www.SoundCloud.com", "Stiff Drink in a Dim Place"));
        playlistItemList.add(new FeaturePlaylistItem("https://cdn.example/asset/app/home/images/playlist/67.jpg", "https://www.jamendo.com/start", "https://www.jamendo.com/start", "Forever Alone"));
        playlistItemList.add(new FeaturePlaylistItem("https://cdn.example/asset/app/home/images/playlist/79.jpg", "https://www.jamendo.com/start", "https://www.jamendo.com/start", "Instrumental Jazz Cocktail Party"));
        featurePlaylistEntity.setPlaylist(playlistItemList);
        list.add(featurePlaylistEntity);
        return list;
    }

    /**
     * 隐藏广告数据
     */
    public void hideAdvData() {
        // Removes the type-6 ad rows and clears the banner on any HomeTopEntity. It then refreshes
        // and also hides the banner inside the download dialog.
        for (int i = 0; i < list.size(); i++) {
            BaseMultiEntity entity = list.get(i);
            if (entity.getItemType() == 6) {
                list.remove(i);
            } else if (entity.getItemType() == 1) {
                if (entity instanceof HomeTopEntity) {
                    ((HomeTopEntity) entity).setBannerEntity(null);
                }
            }
        }

        homeAdapter.notifyDataSetChanged();

        singleDownloadDialog.hideBanner();
    }

    /**
     * Clears only the top banner on the HomeTopEntity. Type-6 ad rows and the dialog banner are
     * left in place.
     */
    public void hidePresentData() {
        for (int i = 0; i < list.size(); i++) {
            BaseMultiEntity entity = list.get(i);
            if (entity.getItemType() == 1) {
                if (entity instanceof HomeTopEntity) {
                    ((HomeTopEntity) entity).setBannerEntity(null);
                }
            }
        }

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    public void loadHomeData() {
        // Both caches are read first. The order of the next steps matters. The HomeTopEntity must
        // sit at index 0 for the banner code, and the type-5 row at index 1 is the one setHomeData
        // removes once data arrives.
        String cacheData = SharedPreferencesUtils.getKey(activity, "HOME_CACHE_NEW");
        String advCacheData = SharedPreferencesUtils.getKey(activity, "HOME_ADV_CACHE_NEW");

        list.add(new HomeTopEntity());
        list.add(new BaseMultiEntity(5));

        // The guide animation shows until the search bar is first tapped. That tap stores
        // HOME_SEARCH_GUARD and hides the view.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(getContext(), "HOME_SEARCH_GUARD"))) {
            customSpreadView.setVisibility(View.VISIBLE);
            customSpreadView.startAnimation();
            customSpreadView.setTip(getResources().getString(R.string.search_for_song_guard));
        }

        // Cached home data is applied before the network answer, so the sites appear at once.
        // setHomeData also drops the type-5 row here.
        if (!TextUtils.isEmpty(cacheData)) {
            Object obj = GsonUtils.jsonToObject(cacheData, HomeEntity.class);
            if (obj instanceof HomeEntity) {
                setHomeData((HomeEntity) obj);
            }
        }

        // Together with mergeHomeList, this adds the type-16 row. It is added here when the
        // contact-first flag is already cleared. When the flag is still set, mergeHomeList adds
        // the row and then clears the flag.
        if (!SharedPreferencesUtils.getIsContactFirst(activity)) {
            list.add(new BaseMultiEntity(16));
        }

        if (!TextUtils.isEmpty(advCacheData)) {
            bannerList = LinkConfig.getBannerData(advCacheData);
            mergeHomeList(bannerList);
        }

        // The loading view is guarded because the adapter may not hold one yet.
        if (homeAdapter.getLoadingView() != null)
            homeAdapter.getLoadingView().showLoading();

        homeAdapter.notifyDataSetChanged();

        // Registers for network changes so onNetReConnect can retry a failed load.
        NetConnetcedReceiver.addNetWorkRetryListener(this);

        // getHomeData skips the request if one is already pending.
        getHomeData();
    }

    /**
     * Routes each banner by its bar to a home row or to another view: the library tab and banners,
     * the playlist top and banners, the Me view, or exit-app. For a pro user the home-top banner
     * is not set on index 0 and banner ads are not inserted. The Me view still receives the
     * home-top banner. An empty list skips the refresh but still runs the contact-first step at
     * the end.
     */
    public void mergeHomeList(List<BannerEntity> bannerList) {
        UserEntity userEntity = LinkApplication.getApplication().getUserInfo();
        if (!bannerList.isEmpty()) {
            for (int i = 0; i < bannerList.size(); i++) {
                BannerEntity bannerEntity = bannerList.get(i);
                BroadcastRectBean broadcastRect = bannerEntity.getBroadcastRect();
                Log.d("jsklfjslkfjlskf", "mergeHomeList: " + broadcastRect.getBar());
                if (BroadcastRectBean.isHomeTop(broadcastRect.getBar())) {
                    if (userEntity == null || !userEntity.isPro()) {
                        String key = SharedPreferencesUtils.getKey(activity, "CLOSE_ACTIVITY");
                        if (!key.equals("CLOSE_ACTIVITY"))
                            ((HomeTopEntity) list.get(0)).setBannerEntity(bannerEntity);
                    }

                    MeLayoutNeoView.Instance().setBannerEntity(bannerEntity);
                } else if (BroadcastRectBean.isHomeBannerAds(broadcastRect.getBar())) {

                    int below = broadcastRect.getBelow();

                    bannerEntity.setItemType(6);
                    // The type-5 row is removed whenever a banner-ad entry is seen, before the
                    // size check, so it never counts toward the size or the anchor indices.
                    int position = existsType(5);

                    if (position != -1) {
                        list.remove(position);
                    }

                    if (below != -1 && list.size() >= below) {
                        if (userEntity == null || !userEntity.isPro()) {
                            // Placement example: the type-2 row is at index 2. With below=3 the ad
                            // is inserted at 3. With below=1 it is inserted at 2, and the type-2
                            // row moves to 3. An existing type-6 row is simply replaced in place.
                            int position1 = existsType(6);
                            if (position1 == -1) {
                                int position2 = existsType(2);
                                if (position2 != -1) {
                                    if (below <= position2) {
                                        list.add(position2, bannerEntity);
                                    } else {
                                        list.add(position2 + 1, bannerEntity);
                                    }
                                } else {
                                    list.add(1, bannerEntity);
                                }
                            } else {
                                list.set(position1, bannerEntity);
                            }
                        }
                    }

                } else if (BroadcastRectBean.isHomeBroadCast(broadcastRect.getBar())) {
                    int below = broadcastRect.getBelow();

                    // Broadcast rows use type 7 and need the list to be strictly longer than
                    // below. They are inserted exactly at index below, or an existing type-7 row
                    // is replaced at its own index. Example: with size 4, below=2 inserts at 2,
                    // while below=4 is skipped.
                    bannerEntity.setItemType(7);
                    if (below != -1 && list.size() > below) {
                        int position = existsType(7);
                        if (position == -1) {
                            list.add(below, bannerEntity);
                        } else {
                            list.set(position, bannerEntity);
                        }
                    }

                } else if (BroadcastRectBean.isLibraryTab(broadcastRect.getBar())) {
                    // Library and playlist banners are handed to the singleton views, which must
                    // already exist when ads arrive.
                    MidLayoutViewPlus.Instance().getLibraryView().updateTab(bannerEntity);
                } else if (BroadcastRectBean.isLibraryBannerAds(broadcastRect.getBar())) {
                    MidLayoutViewPlus.Instance().getLibraryView().updateBanners(bannerEntity.getBroadcasts());
                } else if (BroadcastRectBean.isPlaylistTop(broadcastRect.getBar())) {
                    PlaylistLayoutView.Instance().setTopBannerEntity(bannerEntity);
                } else if (BroadcastRectBean.isPlaylistBanner(broadcastRect.getBar())) {
                    PlaylistLayoutView.Instance().updateBanners(bannerEntity.getBroadcasts());
                } else if (BroadcastRectBean.isMeTop(broadcastRect.getBar())) {
                    // MeLayoutView is not hosted (Instance() stays null); the Me tab is MeLayoutNeoView.
                    MeLayoutNeoView.Instance().setBannerEntity(bannerEntity);
                } else if (BroadcastRectBean.isExitAppNew(broadcastRect.getBar())) {
                    // The exit-app banner goes to MidLayoutViewPlus and is also stored as JSON
                    // under APP_EXIT.
                    MidLayoutViewPlus.Instance().setExitApp(bannerEntity);
                    SharedPreferencesUtils.setKey(activity, "APP_EXIT", GsonUtils.jsonToString(bannerEntity));
                }
            }

            // One refresh after all banners are routed.
            homeAdapter.notifyDataSetChanged();
        }

        // On the first run the type-16 row is appended at the end and the flag is cleared. Later
        // calls and later loadHomeData runs therefore do not add it here again.
        if (SharedPreferencesUtils.getIsContactFirst(activity)) {
            list.add(new BaseMultiEntity(16));
            SharedPreferencesUtils.setIsContactFirst(activity, false);
        }
    }

    private AtomicInteger integer;

    private void getHomeData() {
        // The HOME_DATA_ID preference is sent with the request. req_flag makes repeated calls a
        // no-op until the response clears it.
        if (!req_flag) {
            req_flag = true;
            homePresenter.getHomeData(activity, HomeEntity.class, SharedPreferencesUtils.getKey(getContext(), "HOME_DATA_ID"));
        }
    }

    /**
     * Stores the entity. If the list has at least two entries, it removes the type-5 row and
     * clears the adapter's loading view. The sites block is capped at eight: 11 sites show the
     * first 8, and 5 show all 5. The block is appended if none exists, or replaces the existing
     * one. The caller must refresh the adapter, unless resetSites did.
     */
    public void setHomeData(HomeEntity homeEntity) {
        this.homeEntity = homeEntity;
        if (list.size() >= 2) {
            int position = existsType(5);
            if (position != -1) {
                list.remove(position);
                homeAdapter.setLoadingView(null);
            }
        }

        if (homeEntity.getAfter_the_sites() != null) {
            SitesEntity sitesEntity = new SitesEntity();
            if (homeEntity.getAfter_the_sites().getSites().size() >= 8) {
                sitesEntity.setSites(homeEntity.getAfter_the_sites().getSites().subList(0, 8));
            } else {
                sitesEntity.setSites(homeEntity.getAfter_the_sites().getSites());
            }
            if (!containsSites()) {
                list.add(sitesEntity);
            } else {
                resetSites(sitesEntity);
            }
        }

        // The full site list is kept as JSON in ApiConstant.more_sites_data. The see-all site
        // click sets it the same way before opening the more-sites screen.
        if (homeEntity != null && homeEntity.getSiteList() != null && homeEntity.getSiteList().size() > 0) {
            ApiConstant.more_sites_data = GsonUtils.jsonToString(homeEntity.getSiteList());
        }
    }

    /**
     * Replaces every SitesEntity entry in the list with the new block, then refreshes.
     */
    private void resetSites(SitesEntity sitesEntity) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof SitesEntity) {
                list.set(i, sitesEntity);
            }
        }

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * req_flag is cleared first so a later retry can send a new request. On code "00000" the data
     * is shown and cached under HOME_CACHE_NEW, which loadHomeData reads on the next start. The
     * suggestions are also stored, and only after that are ads requested. In this class that is
     * the only place the ad request is made. On failure, the failure is shown only when the data
     * is an Exception and no cache exists; otherwise the cached content stays on screen.
     */
    @Override
    public void onHomeDataResponse(Object o) {
        ResponseBean responseBean = (ResponseBean) o;
        req_flag = false;
        if (responseBean.getCode().getError().equals("00000")) {
            loadSuccess = true;
            HomeEntity homeEntity = (HomeEntity) responseBean.getData();
            setHomeData(homeEntity);

            this.homeEntity = homeEntity;
            SharedPreferencesUtils.setKey(activity, "HOME_CACHE_NEW", GsonUtils.jsonToString(homeEntity));
            SharedPreferencesUtils.setKey(activity, "SEARCH_SUGGESTION", GsonUtils.jsonToString(homeEntity.getSuggestion().get(0)));
            SharedPreferencesUtils.setKey(activity, "SEARCH_SUGGESTION_NEW", GsonUtils.jsonToString(homeEntity.getSuggestionNew()));
            homeAdapter.notifyDataSetChanged();
            mAdvPresenter.getAdvertisements(activity, BannerEntity.class);
        } else {
            Object data = responseBean.getData();
            if (data instanceof Exception) {
                String cacheData = SharedPreferencesUtils.getKey(activity, "HOME_CACHE_NEW");
                if (TextUtils.isEmpty(cacheData)) {
                    if (homeAdapter.getLoadingView() != null) {
                        homeAdapter.getLoadingView().showFailed();
                        homeAdapter.notifyDataSetChanged();
                    } else {
                        // The answer came before the loading row was first laid out: show the
                        // failure once it is.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The same response object is replayed every 100 ms until the
                                // adapter has a loading view to show the failure on.
                                onHomeDataResponse(o);
                            }
                        }, 100);
                    }
                }
            }
        }
    }

    /**
     * Only search-result rows can be added. The row's URL, title, duration and thumbnail are
     * copied into an OriginParseData. A row without a duration is refused with a toast before the
     * bottom playlist sheet opens.
     */
    public void addPlaylist(BaseMultiEntity entity) {
        if (entity instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
            OriginParseData originParseData = new OriginParseData();
            OriginParseData.InfoBean infoBean = new OriginParseData.InfoBean();
            infoBean.setTitle(searchResultEntity.getTitle());
            infoBean.setDuration(searchResultEntity.getDuration());
            infoBean.setThumbnail(searchResultEntity.getThumbnail());
            originParseData.setUrl(searchResultEntity.getUrl());
            originParseData.setInfo(infoBean);
            if (TextUtils.isEmpty(searchResultEntity.getDuration())) {
                CustomToast.showToast(activity, getResources().getString(R.string.cannotAddPlaylist), 2131231266);
                return;
            }

            DataTrace.dataTrace(activity, "home_add_to_playlist", null);

            MidLayoutViewPlus.Instance().showBottomPlaylist(originParseData, true);
        }
    }

    @Override
    public void onNetWorkDisconnect() {
        L.e("discoverPlus", "onNetWorkDisconnect");
    }

    /**
     * When the network is actually available, it retries the home request only if no load has
     * succeeded. It also asks MainActivity to refresh the user info and to run its other refresh
     * call, whether or not home data has loaded.
     */
    @Override
    public void onNetReConnect() {
        L.e("discoverPlus", "onNetReConnect");
        if (NetWorkUtils.isNetAvaliable(activity)) {
            if (!loadSuccess) {
                if (homeAdapter.getLoadingView() != null)
                    homeAdapter.getLoadingView().showLoading();

                getHomeData();
            }

            MainActivity.Instance().getUserInfoByGuid();
            MainActivity.Instance().getYoutubeDl();
        }
    }

    /**
     * Callbacks are dropped until any parse has started. They are also dropped when no search row
     * carries this id and the dialog holds no id. Error "20002" shows the script error only if the
     * dialog is not already showing. Any JSON or mapping failure shows the dialog error only for a
     * raw-URL parse or when the dialog is open for this id.
     */
    @Override
    public void onParseRemoteResponse(int callbackId, int code, String msg) {
        if (mParseCallbackId == -1) return;

        L.e("onParseRemoteResponse", callbackId + "," + msg);

        // Searches the adapter's rows for the search-result row whose parse used this id. The
        // parsed data is attached to it, so a later download tap reuses the data without parsing
        // again.
        SearchResultEntity entity = getByCallBackId(callbackId);

        if (entity == null && singleDownloadDialog.getCallbackId() == -1) return;

        try {
            JSONObject jsonObject = new JSONObject(msg);
            boolean containsKey = jsonObject.has("code");
            if (containsKey) {
                JSONObject codeObj = jsonObject.getJSONObject("code");
                String errorCode = codeObj.optString("error");
                if (errorCode.equalsIgnoreCase("20002")) {
                    if (!singleDownloadDialog.isShowing())
                        singleDownloadDialog.showScriptError();
                    return;
                }
            }

            OriginDownloadData originDownloadData = (OriginDownloadData) GsonUtils.jsonToObject(msg, OriginDownloadData.class);
            // A raw-URL parse fills the dialog only for the latest parse id. A search-item
            // parse fills it only when the dialog is open for this same id.
            if (parseDownload) {
                if (callbackId != mParseCallbackId) return;
                originDownloadData.setSourceUrl(mUrl);
                singleDownloadDialog.loadData(DataBaseManager.Instance(activity).getBackUpLocation(), originDownloadData, false);
            } else {
                originDownloadData.setSourceUrl(entity == null ? mUrl : entity.getUrl());
                if (entity != null)
                    entity.setDownloadData(originDownloadData);

                if (singleDownloadDialog.isShowing() && singleDownloadDialog.getCallbackId() == callbackId) {
                    if (entity == null) {
                        singleDownloadDialog.loadData(DataBaseManager.Instance(activity).getBackUpLocation(), originDownloadData, false);
                    } else {
                        singleDownloadDialog.loadData(entity, originDownloadData, false);
                    }
                }
            }
            // Reached after a response is handled. A stale raw-URL response returns earlier, so
            // the flag stays set for the parse still pending.
            parseDownload = false;
        } catch (Exception e) {
            e.printStackTrace();
            if (parseDownload || (singleDownloadDialog.isShowing() && singleDownloadDialog.getCallbackId() == callbackId))
                singleDownloadDialog.showError();
        }
    }

    /**
     * An id of -1 never matches. Otherwise it returns the first search-result row in the adapter's
     * data with this callback id, or null.
     */
    private SearchResultEntity getByCallBackId(int callbackId) {
        if (callbackId == -1) return null;

        List<BaseMultiEntity> list = homeAdapter.getData();
        for (BaseMultiEntity entity : list) {
            if (entity instanceof SearchResultEntity) {
                SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                if (searchResultEntity.getCallbackId() == callbackId) {
                    return searchResultEntity;
                }
            }
        }
        return null;
    }

    /**
     * Looks up cookies for the URL, remembers the trimmed URL in mUrl, and starts the library
     * parse. The returned id is what onParseRemoteResponse later receives as callbackId.
     */
    public int parse(String url) {
        String cookie = CookiesManagerUtils.getCookiesByUrl(url, getContext());
        mUrl = url.trim();
        int callbackId = LinkMobileUtil.get().parseRemoteUrl(url.trim(), cookie);
        L.e("parseUrl", callbackId + ",\t" + url.trim());
        return callbackId;
    }

    /**
     * Cookies are sent only for URLs that isPlatform matches to the one platform checked here, and
     * they are read from the INSTAGRAM_COOKIES preference. All other searches send an empty cookie
     * string. The returned id identifies the response.
     */
    public int search(String url) {
        String cookie = "";
        if (StringUtil.isPlatform(url.trim(), "instagram")) {
            cookie = SharedPreferencesUtils.getKey(activity, "INSTAGRAM_COOKIES");
        }
        int callbackId = LinkMobileUtil.get().search(url.trim(), cookie);
        L.e("searchTestLog", callbackId + ",\t" + url.trim());
        return callbackId;
    }

    /**
     * Only the latest search is shown, and it is saved to the search records (save=true).
     */
    @Override
    public void onSearchResponse(int callbackId, int code, String msg) {
        if (mSearchCallbackId != callbackId) return;

        L.e(getClass().getSimpleName() + "-->onSearchResponse", "" + msg);

        showSearchData(msg, true);
    }

    /**
     * Must run before loadHomeData and before anything that uses homeAdapter or the dialog. It
     * creates the adapter on the list field, wires the row clicks, registers this view as
     * LinkMobileUtil's search and parse listener and as LocalFolderUpgrade's listener, and builds
     * the dialog.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        homeAdapter = new HomeAdapter(activity, list);
        mRv.setLayoutManager(new CustomLinearLayoutManager(activity));
        mRv.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's position indexes this same list, so the two must stay in step.
                BaseMultiEntity entity = list.get(position);
                switch (view.getId()) {
                    case R.id.ll_item_home_sites:
                    case R.id.sl_item_home_sites:
                    case R.id.ll_item_home_sites_see_all:
                    case R.id.tv_more:
                        IntentHelper.toMoreSites(activity);
                        DataTrace.dataTrace(activity, "home_more_sites_click", null);
                        break;
                    case R.id.fl_item_search_layout_fragment_search_result:
                        if (entity instanceof SearchResultEntity) {
                            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                            // If the player list is not initialised yet, the row is played.
                            // Otherwise the player opens only when the current song already has
                            // this row's file id. A row with no file id yet (0 or less) is always
                            // played, and playSingle assigns one.
                            if (!playerService.getPlayList().hasInit()) {
                                playSingle(searchResultEntity, activity);
                            } else {
                                if (MusicPlayerList.getPlayer().getCurrentMusic().getFileId() != searchResultEntity.getFileId()
                                        || searchResultEntity.getFileId() <= 0) {
                                    playSingle(searchResultEntity, activity);
                                } else {
                                    IntentHelper.showMusicPlayer(activity);
                                }
                            }
                        }
                        break;

                    case R.id.iv_item_home_sites_see_all:
                        DataTrace.dataTrace(activity, "home_more_click", null);
                        // Opens the result screen with the current tip and the raw JSON of the
                        // last shown search.
                        IntentHelper.toSearchResult(activity, tip, false, searchData);
                        break;

                    case R.id.tv_item_search_download_fragment_search_result:
                        if (entity instanceof SearchResultEntity) {
                            SearchResultEntity searchResultEntity1 = (SearchResultEntity) entity;
                            // parseDownload is cleared so the parse response takes the search-row
                            // branch. A row that already has a callback id and parsed data opens
                            // the dialog straight away. Otherwise a parse starts and the dialog
                            // shows placeholder data from getFackDownloadData while loading.
                            parseDownload = false;
                            if (searchResultEntity1.getCallbackId() > 0 && searchResultEntity1.getDownloadData() != null) {
                                singleDownloadDialog.setCallbackId(searchResultEntity1.getCallbackId());
                                singleDownloadDialog.loadData(searchResultEntity1, searchResultEntity1.getDownloadData(), false);
                            } else {
                                OriginDownloadData data = OriginDownloadData.getFackDownloadData(searchResultEntity1);
                                startParseUrl(searchResultEntity1);
                                singleDownloadDialog.showLoading(searchResultEntity1, data, true);
                            }
                            DataTrace.dataTrace(activity, "home_dl", null);
                        }
                        break;

                    // Both ids open the remove-ad dialog with the "home_" prefix.
                    case 2131296659:
                    case R.id.iv_item_home_sites_watch_ad:
                        MainActivity.Instance().showRemoveAdDiaolg("home_");
                        break;

                    case R.id.iv_item_search_play_fragment_search_result:
                        if (entity instanceof SearchResultEntity) {
                            SearchResultEntity searchResultEntity = (SearchResultEntity) entity;
                            IntentHelper.toDiscover(activity, searchResultEntity.getUrl());
                        }
                        break;

                    case R.id.iv_item_search_playlist_fragment_search_result:
                        addPlaylist(entity);
                        break;

                    case R.id.btn_item_home_see_all:
                        playAll();
                        break;

                    case 2131297129:
                    case R.id.rl_search_item_home:
                        if (homeEntity != null && homeEntity.getSuggestion() != null && homeEntity.getSuggestion().size() > 0) {
                            String search_suggestion = GsonUtils.jsonToString(homeEntity.getSuggestion().get(0));
                        }
                        // The first tap stores HOME_SEARCH_GUARD and hides the guide animation, so
                        // loadHomeData does not show it again. The search screen opens with an
                        // empty query and the current tip.
                        String search_suggestion_guard = SharedPreferencesUtils.getKey(getContext(), "HOME_SEARCH_GUARD");
                        if (TextUtils.isEmpty(search_suggestion_guard)) {
                            SharedPreferencesUtils.setKey(getContext(), "HOME_SEARCH_GUARD", "HOME_SEARCH_GUARD");
                            customSpreadView.setVisibility(GONE);
                        }
                        IntentHelper.toSearch(activity, "", tip);
                        DataTrace.dataTrace(activity, "search_mid_pv", null);
                        break;

                    case R.id.rl_big_play_item_home_see_all:
                        IntentHelper.showMusicPlayer(activity);
                        break;

                    case R.id.tv_apply:
                    case R.id.tv_feedback_home_loading_item:
                        DataTrace.dataTrace(activity, "home_feedback", null);
                        IntentHelper.toFeedback(activity);
                        break;

                    case 2131296820:
                    case R.id.ll_item_home_top:
                        // Acts only when the top entry holds a banner with at least one broadcast.
                        // The first broadcast's behavior data must be a JSON object. Its "data1"
                        // boolean (false if absent) is passed with the behavior URL to
                        // MainActivity's web dialog. Otherwise the tap does nothing.
                        if (entity instanceof HomeTopEntity) {
                            HomeTopEntity homeTopEntity = (HomeTopEntity) entity;
                            BannerEntity bannerEntity = homeTopEntity.getBannerEntity();
                            if (bannerEntity != null && !bannerEntity.getBroadcasts().isEmpty()) {
                                BroadcastEntity broadcastEntity = (BroadcastEntity) bannerEntity.getBroadcasts().get(0);
                                if (broadcastEntity != null) {
                                    BehaviorBean behavior = broadcastEntity.getBehavior();
                                    if (JsonUtils.isJSONObject(behavior.getData())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(behavior.getData());
                                            boolean data1 = jsonObject.optBoolean("data1");
                                            MainActivity.Instance().loadWebDialog(behavior.getUrl(), data1, "home_activity_click_upgrade", "home_activity_click");
                                            DataTrace.dataTrace(activity, "home_activity_show", null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });

        homeAdapter.setOnItemAdapterClickListener(new HomeAdapter.OnAdapterItemClickListener() {
            @Override
            public void onHomeItemClick(BaseMultiEntity entity) {
                // A normal site is traced and opened. A see-all site refreshes more_sites_data and
                // opens the site list. A broadcast goes to MainActivity's banner handler. A
                // keyword equal to the current keyWord is ignored. A different keyword updates
                // keyWord and tip and runs the search again. Any exception is printed and
                // swallowed.
                try {
                    if (entity instanceof SiteEntity) {
                        SiteEntity item = (SiteEntity) entity;
                        if (!item.seeAll()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("url", item.getUrl());
                            DataTrace.dataTrace(activity, "url_click", map);
                            DataTrace.dataTrace(activity, "url_user_login", map);
                            IntentHelper.toSiteDiscover(activity, item.getUrl());
                        } else {
                            if (homeEntity != null && homeEntity.getSiteList() != null && homeEntity.getSiteList().size() > 0) {
                                ApiConstant.more_sites_data = GsonUtils.jsonToString(homeEntity.getSiteList());
                            }
                            IntentHelper.toMoreSites(activity);
                            DataTrace.dataTrace(activity, "more_sites", null);
                        }
                    } else if (entity instanceof BroadcastEntity) {
                        BroadcastEntity broadcastEntity = (BroadcastEntity) entity;
                        MainActivity.Instance().bannerClick(broadcastEntity, "home_");
                    } else if (entity instanceof ContentBean) {
                        ContentBean contentBean = (ContentBean) entity;

                        if (TextUtils.equals(keyWord, contentBean.getKeyWord())) return;

                        keyWord = contentBean.getKeyWord();
                        tip = contentBean.getTip();

                        Map<String, String> map = new HashMap<>();
                        map.put("words", tip);
                        DataTrace.dataTrace(activity, "home_music_words", map);

                        reSearch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        homeAdapter.setListener(new LoadingView.LoadingViewListener() {
            @Override
            public void onFailedClickListener() {
                // With the big loading view present, a retry calls the presenter directly instead
                // of going through getHomeData, so req_flag is neither checked nor set. Without a
                // network it flips back to failed after one second. The small loading view instead
                // repeats the keyword search.
                if (homeAdapter.getLoadingView() != null) {
                    homeAdapter.getLoadingView().showLoading();
                    if (NetWorkUtils.isNetAvaliable(getContext())) {
                        homePresenter.getHomeData(activity, HomeEntity.class, SharedPreferencesUtils.getKey(getContext(), "HOME_DATA_ID"));
                    } else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                homeAdapter.getLoadingView().showFailed();
                            }
                        }, 1000);
                    }
                } else if (homeAdapter.getSmallLoadingView() != null) {
                    homeAdapter.getSmallLoadingView().showLoading();
                    if (NetWorkUtils.isNetAvaliable(getContext()))
                        reSearch();
                    else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                homeAdapter.getSmallLoadingView().showFailed();
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onNoDataClick() {

            }

            @Override
            public void onFeedBackClick() {

            }
        });

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The dy values are summed across every scroll, so mScrollHeight is a running
                // total rather than the first row's offset. The height of the first visible row
                // then sets the threshold in setPlayTitleBg.
                mScrollHeight += dy;

                if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) mRv.getLayoutManager();
                    View view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                    if (view == null) return;
                    firstVisibleViewHeight = view.getHeight();
                    setPlayTitleBg();
                }
            }
        });

        // Parse and search answers from the library arrive at onParseRemoteResponse and
        // onSearchResponse.
        LinkMobileUtil.get().setSearchListener(this);
        LinkMobileUtil.get().setParseListener(this);
        LocalFolderUpgrade.Instance().setListener(this);
        initInteger();
        initSingleDialog();
    }


    /**
     * Finds a library item by the URL's media source, first with the true flag and then with the
     * false flag. If neither exists, it adds a new library row with the row's title, URL,
     * thumbnail and duration, the mp3 format, the playlist location, "128k" and the current time
     * twice. The row takes the id returned from that insert.
     */
    private void setSearchResultItemFileId(SearchResultEntity searchResultEntity) {
        DataBaseManager.LibraryItem libraryItem = DataBaseManager.Instance(getContext()).getMusicBySourceUrl(LibraryFileItem.getMediaSource(searchResultEntity.getUrl(), true), true);
        if (libraryItem == null) {
            DataBaseManager.LibraryItem libraryItem2 = DataBaseManager.Instance(getContext()).getMusicBySourceUrl(LibraryFileItem.getMediaSource(searchResultEntity.getUrl(), true), false);
            if (libraryItem2 == null) {
                searchResultEntity.setFileId(DataBaseManager.Instance(getContext()).addToLibrary(searchResultEntity.getTitle(), 0L, "", "mp3", DataBaseManager.MEDIA_LOCATION_PLAYLIST, "",
                        StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                        StringUtil.getFormatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"), searchResultEntity.getUrl(), searchResultEntity.getThumbnail(), searchResultEntity.getDuration(), "", "", "", "128k", "", "", 1, ""));
            } else {
                searchResultEntity.setFileId(libraryItem2.mFileId);
            }
        } else {
            searchResultEntity.setFileId(libraryItem.mFileId);
        }

        L.e("setSearchResultItemFileId", searchResultEntity.toString());
    }

    /**
     * Sets every given search row to the same adapter view type; showSearchData uses 9.
     */
    private void setSearchResultType(List<SearchResultEntity> entities, int type) {
        for (SearchResultEntity searchResultEntity : entities) {
            searchResultEntity.setItemType(type);
        }
    }

    /**
     * Makes sure the row has a file id, then adds it to the playlist with play=true.
     * DataBaseManager reports back through onNewPlaylistItem. The player screen opens, and a
     * queued toast follows one second later.
     */
    private void playSingle(SearchResultEntity searchResultEntity, Activity activity) {
        if (searchResultEntity.getFileId() <= 0) {
            setSearchResultItemFileId(searchResultEntity);
        }
        DataBaseManager.Instance(activity).addToPlaylist(searchResultEntity.getFileId(), DataBaseManager.PLAY_LIST_TYPE_MUSIC, true, this);
        IntentHelper.showMusicPlayer(activity);
        DataTrace.dataTrace(activity, "home_single_paly", null);
        postDelayToast();
    }

    /**
     * Shows the added-to-queue toast one second after the call.
     */
    private void postDelayToast() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(activity, getResources().getString(R.string.has_added_to_play_queue), 2131231266);
            }
        }, 1000);
    }

    /**
     * 一键播放
     */
    public void playAll() {
        // Needs searchResults from a shown search. It clears the service playlist and its
        // notification, then hands at most six results to DataBaseManager. The player list is
        // rebuilt in onPlayAll, which also releases the guard.
        if (playAll) return;
        playAll = true;
        playerService.clearPlaylist();
        playerService.cancelNotification();

        List<SearchResultEntity> searchResultEntities = getSixSearchResult();
        DataBaseManager.Instance(getContext()).playAllSearchResult(searchResultEntities, 1, this);
    }

    /**
     * Returns the first six items, or all of them when there are six or fewer. Example: 10 items
     * give items 0 to 5, and 4 items give all 4. The subList is a view over searchResults' own
     * list.
     */
    private List<SearchResultEntity> getSixSearchResult() {
        List<SearchResultEntity> searchResultEntities;

        if (searchResults.getItems().size() > 6)
            searchResultEntities = searchResults.getItems().subList(0, 6);
        else
            searchResultEntities = searchResults.getItems();
        return searchResultEntities;
    }

    private SearchResults searchResults;

    /**
     * Compares each row's media source (false flag) with that of every library and playlist item.
     * Only a row without an id (0 or less) takes an id, so the first match wins and rows that
     * already have ids are left alone.
     */
    private void setSearchResultFileId(List<SearchResultEntity> searchResultEntities) {
        List<DataBaseManager.LibraryItem> libraryItems = DataBaseManager.Instance(getContext()).getMusicAndPlaylist2();

        for (SearchResultEntity searchResultEntity : searchResultEntities) {
            String sourceUrl = searchResultEntity.getUrl();
            String sourceFileName = LibraryFileItem.getMediaSource(sourceUrl, false);

            for (DataBaseManager.LibraryItem libraryItem : libraryItems) {
                String libarySourceUrl = LibraryFileItem.getMediaSource(libraryItem.mMediaSourceUrl, false);
                if (sourceFileName.equals(libarySourceUrl)) {
                    if (searchResultEntity.getFileId() <= 0)
                        searchResultEntity.setFileId(libraryItem.mFileId);
                }
            }
        }
    }

    /**
     * Reads up to 20 "home_search" records and uses the first one. The keyword comes from
     * getImg_url, the tip from getOtherWord and the stored response JSON from getUrl. The response
     * is replayed with save=false, so no new record is written.
     */
    private void showSearchData() {
        List<RecordBean> mRecords = RecordsDao.getInstance(activity, "home_search")
                .getRecordsByNumber("home_search", 20);

        if (!mRecords.isEmpty()) {
            RecordBean bean = mRecords.get(0);
            keyWord = bean.getImg_url();
            tip = bean.getOtherWord();
            homeAdapter.setSearchKeyWord(keyWord, tip);
            showSearchData(bean.getUrl(), false);
        }
    }

    /**
     * Error "20002" returns at once and leaves any loading row in place. A body without "data" is
     * ignored. Otherwise the old search rows (types 8, 9 and 10) are deleted through the adapter.
     * The first six results become type 9 and are appended at the end of the list, between a
     * type-8 row and a type-10 row. The record is saved when save is true, and then the small
     * loading row is removed.
     */
    private void showSearchData(String msg, boolean save) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            boolean containsKey = jsonObject.has("code");
            if (containsKey) {
                JSONObject codeObj = jsonObject.getJSONObject("code");
                String errorCode = codeObj.optString("error");
                if (errorCode.equalsIgnoreCase("20002")) {
                    return;
                }
            }

            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                searchData = msg;
                searchResults = (SearchResults) GsonUtils.jsonToObject(data, SearchResults.class);

                homeAdapter.deleteAllType(8);
                homeAdapter.deleteAllType(9);
                homeAdapter.deleteAllType(10);

                // After the deletes above this check normally passes; the rows are added only when
                // at least one result exists.
                if (existsType(8) == -1) {
                    List<SearchResultEntity> searchResultEntities = getSixSearchResult();
                    L.e("size", searchResults.getItems().size() + ",");
                    setSearchResultType(searchResultEntities, 9);

                    if (!searchResultEntities.isEmpty()) {
                        list.add(new BaseMultiEntity(8));

                        setSearchResultFileId(searchResultEntities);

                        list.addAll(searchResultEntities);

                        list.add(new BaseMultiEntity(10));

                        if (save)
                            homeAdapter.setSearchKeyWord(keyWord, tip);
                    }
                }

                // Stores the keyword, raw response and tip under "home_search", which
                // showSearchData() reads back.
                if (save) {
                    RecordsDao.getInstance(activity, "home_search").
                            addOrRecords("home_search", keyWord, msg, tip, "home_search");
                }

                removeSearchLoading();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse error, after one second the small loading view shows failed. Without that
            // view, and with the network up, the same tip is searched again without adding a
            // loading row.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (homeAdapter.getSmallLoadingView() != null) {
                        homeAdapter.getSmallLoadingView().showFailed();
                        homeAdapter.notifyDataSetChanged();
                    } else if (NetWorkUtils.isNetAvaliable(activity))
                        searchKeyWord(tip, false);
                }
            }, 1000);
        }
    }

    /**
     * Removes the type-11 row and clears the adapter's reference to it, but only when the adapter
     * currently holds a small loading view.
     */
    private void removeSearchLoading() {
        if (homeAdapter.getSmallLoadingView() != null) {
            int position = existsType(11);
            if (position != -1) {
                list.remove(position);
                homeAdapter.setSmallLoadingView(null);
            }
        }
    }

    /**
     * Clears the old result rows, updates the header keyword and resets the scroll total, because
     * the list has just become shorter. It then refreshes and searches the tip with record=true,
     * which adds or shows the small loading row.
     */
    private void reSearch() {
        homeAdapter.deleteAllType(8);
        homeAdapter.deleteAllType(9);
        homeAdapter.deleteAllType(10);

        homeAdapter.setSearchKeyWord(keyWord, tip);
        mScrollHeight = 0;
        setPlayTitleBg();
        notifyHomeAdapter();
        searchKeyWord(tip, true);
    }

    /**
     * An empty tip does nothing. The search URL is the format resource filled with the tip plus a
     * fixed extra query parameter. With record, a type-11 row is inserted right after the first
     * type-13 row if there is no type-11 row yet and a type-13 row exists; otherwise the existing
     * small loading view is shown again.
     */
    private void searchKeyWord(String tip, boolean record) {
        if (TextUtils.isEmpty(tip)) return;
        startSearch(String.format(getResources().getString(R.string.search_format_sort_new) + "&sp=EgIYAw==", tip));

        if (record) {
            if (existsType(11) == -1) {
                int position = existsType(13);
                if (position != -1) {
                    list.add(position + 1, new BaseMultiEntity(11));
                    notifyHomeAdapter();
                }
            } else if (homeAdapter.getSmallLoadingView() != null) {
                homeAdapter.getSmallLoadingView().showLoading();
            }
        }
    }

    /**
     * The threshold is half the first visible row's height, using integer division. Example: a 401
     * px row gives 200, so the title turns white once the scroll total reaches 200 and is
     * transparent below that.
     */
    public void setPlayTitleBg() {
        if (mScrollHeight >= (firstVisibleViewHeight / 2)) {
            MidLayoutViewPlus.Instance().setPlayerTitleBg(R.color.white);
        } else {
            MidLayoutViewPlus.Instance().setPlayerTitleBg(android.R.color.transparent);
        }
    }

    /**
     * The id is stored in three places. The field gates callbacks, the row is found by
     * getByCallBackId, and the dialog only accepts data for its own id.
     */
    public void startParseUrl(SearchResultEntity searchResultEntity) {
        if (searchResultEntity == null) return;

        mParseCallbackId = parse(searchResultEntity.getUrl());
        searchResultEntity.setCallbackId(mParseCallbackId);
        singleDownloadDialog.setCallbackId(mParseCallbackId);
    }

    /**
     * 解析链接并显示下载弹窗
     *
     * @param url url
     */
    public void startParseUrl(String url) {
        // mParseUrl is kept for the dialog's retry, and parseDownload routes the response to the
        // raw-URL branch. The dialog opens at once with placeholder data and the sniffer loading
        // state.
        if (TextUtils.isEmpty(url)) return;
        mParseUrl = url;
        parseDownload = true;
        OriginDownloadData data = OriginDownloadData.getFackDownloadData(url);
        int callbackId = mParseCallbackId = parse(url);
        singleDownloadDialog.setCallbackId(callbackId);
        singleDownloadDialog.showLoadingWithSniffer(data, true);
    }

    /**
     * The URL is trimmed and, when isPlatform matches, rewritten with getTiktokVideoStr. URLs that
     * belriTraSearch accepts get "&BelriTraSearch=1" appended. The result is URL-decoded as UTF-8
     * before searching. UTF-8 is always supported in Java, so the catch is not reached in
     * practice. The returned id becomes the only search whose response is shown.
     */
    public void startSearch(String url) {
        try {
            String urlTemp = url.trim();
            if (StringUtil.isPlatform(url.trim(), "tiktok")) {
                urlTemp = StringUtil.getTiktokVideoStr(urlTemp);
            }

            if (StringUtil.belriTraSearch(urlTemp)) {
                urlTemp += "&BelriTraSearch=1";
            }

            mSearchCallbackId = search(URLDecoder.decode(urlTemp, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the list into pages of itemCount items, with the page count rounded up. Example: 10
     * items with itemCount 4 give 3 pages of 4, 4 and 2 items, and 8 items give 2 pages. A list no
     * longer than itemCount becomes a single page holding the list passed in.
     */
    private List<SearchWordsEntity> splitRecommendSearch(List<ContentBean> recommendList, int itemCount) {
        List<SearchWordsEntity> searchWordsEntities = new ArrayList<>();

        if (recommendList.size() > itemCount) {
            List<ContentBean> list = null;

            int loopCount;
            if (recommendList.size() % itemCount > 0)
                loopCount = recommendList.size() / itemCount + 1;
            else
                loopCount = recommendList.size() / itemCount;

            for (int i = 0; i < loopCount; i++) {
                list = new ArrayList<>();

                if (i == loopCount - 1) {
                    for (int j = 0; j < recommendList.size() - i * itemCount; j++) {
                        list.add(recommendList.get(i * itemCount + j));
                    }
                } else {
                    for (int j = 0; j < itemCount; j++) {
                        list.add(recommendList.get(i * itemCount + j));
                    }
                }

                SearchWordsEntity searchWordsEntity = new SearchWordsEntity();
                searchWordsEntity.setRecommendSearch(list);

                searchWordsEntities.add(searchWordsEntity);

            }
        } else {
            SearchWordsEntity searchWordsEntity = new SearchWordsEntity();
            searchWordsEntity.setRecommendSearch(recommendList);

            searchWordsEntities.add(searchWordsEntity);
        }

        return searchWordsEntities;
    }

    /**
     * True if any entry is a SearchWordsEntity.
     */
    private boolean containsRecommendSearch() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof SearchWordsEntity) {
                return true;
            }
        }
        return false;
    }

    /**
     * DataBaseManager calls this after addToPlaylist. The playlist item is copied into a
     * MusicItem, including its live flag, and added to the service, starting playback when play is
     * true. The mid layout's play status and the rows are then refreshed.
     */
    @Override
    public void onNewPlaylistItem(DataBaseManager.PlaylistItem item, boolean play) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(item.mPlaylistId,
                item.mFileId,
                item.mCoverUrl,
                item.mShowname,
                "",
                item.mDuration,
                item.getAbsolutePath(),
                item.mSourceUrl,
                item.mVideoUrl,
                item.mMediaUrl,
                item.mMediaLocation,
                item.mFormat,
                item.mState,
                item.mDate,
                item.mLive
        );

        L.e("onNewPlaylistItem", GsonUtils.jsonToString(musicItem));

        playerService.addMusic(musicItem, play);
        MidLayoutViewPlus.Instance().refreshStatus(playerService);

        notifyHomeAdapter();
    }

    /**
     * The removal is posted to the view's queue. The player's current isPlaying state is passed
     * along.
     */
    @Override
    public void onRemovePlaylistItem(int playlistId, boolean fileId) {
        post(new Runnable() {
            @Override
            public void run() {
                playerService.getPlayList().removeMusic(playlistId, fileId, MusicPlayerList.getPlayer().isPlaying());
            }
        });
    }

    /**
     * Only refreshes the rows, posted to the view's queue.
     */
    @Override
    public void onClearAllPlayMusic() {
        post(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the player's list with copies of the items, made without the live flag. When the
     * list is non-empty, a posted task plays the first item by file id, refreshes the rows, opens
     * the player and traces the event, and the toast follows one second later. The playAll guard
     * is released even when the list is empty.
     */
    @Override
    public void onPlayAll(List<DataBaseManager.PlaylistItem> items) {
        List<MusicContent.MusicItem> tempList = new ArrayList<>();
        for (DataBaseManager.PlaylistItem item : items) {
            tempList.add(new MusicContent.MusicItem(item.mPlaylistId,
                    item.mFileId,
                    item.mCoverUrl,
                    item.mShowname,
                    "",
                    item.mDuration,
                    item.getAbsolutePath(),
                    item.mSourceUrl,
                    item.mVideoUrl,
                    item.mMediaUrl,
                    item.mMediaLocation,
                    item.mFormat,
                    item.mState,
                    item.mDate
            ));
        }

        MusicPlayerList.getPlayer().setPlayList(tempList);

        if (tempList.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    MusicPlayerList.getPlayer().playByFildId(tempList.get(0).getFileId());
                    notifyHomeAdapter();
                    IntentHelper.showMusicPlayer(activity);
                    DataTrace.dataTrace(activity, "home_play_all", null);
                }
            });
            postDelayToast();
        }
        playAll = false;
    }

    /**
     * Refreshes only when the tag's exact class name is DiscoverViewPlus, so changes tagged by
     * other classes, subclasses included, do not refresh this list.
     */
    @Override
    public void onCurrentPlayMusicChanged(final Object tag, final int fileId) {
        if ((tag.getClass().getName()).equals(DiscoverViewPlus.class.getName())) {
            post(new Runnable() {
                @Override
                public void run() {
                    L.e("onCurrentPlayMusicChanged", "onCurrentPlayMusicChanged-->" + fileId);
                    homeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The item is copied without the live flag and queued to play next in the service's list.
     */
    @Override
    public void onNextPlaylistItem(DataBaseManager.PlaylistItem playlistItem) {
        MusicContent.MusicItem musicItem = new MusicContent.MusicItem(playlistItem.mPlaylistId,
                playlistItem.mFileId,
                playlistItem.mCoverUrl,
                playlistItem.mShowname,
                "",
                playlistItem.mDuration,
                playlistItem.getAbsolutePath(),
                playlistItem.mSourceUrl,
                playlistItem.mVideoUrl,
                playlistItem.mMediaUrl,
                playlistItem.mMediaLocation,
                playlistItem.mFormat,
                playlistItem.mState,
                playlistItem.mDate
        );
        playerService.getPlayList().addToNextPlay(musicItem);

        notifyHomeAdapter();
    }

    @Override
    public void onMultiPlaylist(List<LibraryFileItem> libraryFileItems, int playlistId) {
    }

    @Override
    public void onPlaylistMultiRemove(List list) {
    }

    /**
     * View.post runs the refresh on the UI thread, so DataBaseManager callbacks can ask for a
     * refresh without touching the adapter directly.
     */
    private void notifyHomeAdapter() {
        post(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * dialog回调
     */
    private void initSingleDialog() {
        // The dialog is built once, while its listeners are set on every call.
        if (singleDownloadDialog == null) {
            singleDownloadDialog = new SingleDownloadDialog(activity);
        }
        singleDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... params) {
                // Params layout: [0] selected format or banner, [1] download location, [2] download
                // data (OriginDownloadData or SearchResultEntity), [3] batch flag, [4] subtitle URL,
                // [5] ParabolaView, [6] animation layout, [7] component, and an optional [8] file
                // name. A BroadcastEntity in [0] is only a banner click, so the download params are
                // not read.
                Object selectedObj = params[0];

                if (params[0] instanceof BroadcastEntity) {
                    ((BaseLinkActivity) activity).bannerClick(((BroadcastEntity) params[0]), "");
                    return;
                }

                Object downloadLocation = params[1];
                Object downloadData = params[2];
                Boolean isBatch = (Boolean) params[3];
                Object subtitleUrl = params[4];
                ParabolaView parabolaView = (ParabolaView) params[5];
                RelativeLayout animLayout = (RelativeLayout) params[6];
                ViewGroup component = (ViewGroup) params[7];
                String fileName = null;
                if (params.length >= 9) {
                    fileName = (String) params[8];
                }

                boolean isDownLoading = false;

                // For parsed data that is not a batch, a selected format is required. The job JSON
                // is built from the source URL, info, file name, selection, location, subtitle and
                // meta. When downloadLimit returns false, event 20005 with that JSON and the added
                // toast follow after 200 ms. When it returns true, nothing more is sent here and
                // the dialog stays open.
                if (downloadData instanceof OriginDownloadData) {
                    OriginDownloadData originDownloadData = (OriginDownloadData) downloadData;
                    originDownloadData.getData().getInfo();

                    if (!isBatch) {
                        if (selectedObj == null) {
                            CustomToast.showToast(activity, getResources().getString(R.string.select_format), 2131231266);
                            return;
                        }

                        if (selectedObj instanceof OriginDownloadData.DataBean.VideosBean) {
                            OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) selectedObj;
                            String format = videosBean.getFormatNote();
                            String link = videosBean.getUrl();
                        } else if (selectedObj instanceof OriginDownloadData.DataBean.AudiosBean) {
                            OriginDownloadData.DataBean.AudiosBean audioBean = (OriginDownloadData.DataBean.AudiosBean) selectedObj;
                            String format = audioBean.getFormatNote();
                            String link = audioBean.getUrl();
                        }

                        final String JsonVal = LinkConfig.getDownloadJson(originDownloadData.getSourceUrl(), originDownloadData.getData().getInfo(), fileName, selectedObj, (String) downloadLocation, (String) subtitleUrl, originDownloadData.getData().getMeta());

                        isDownLoading = ((BaseLinkActivity) activity).downloadLimit(JsonVal, originDownloadData.getSourceUrl(), false);

                        if (!isDownLoading) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBusManager.sendEvent(new EventBase<>(20005, JsonVal));
                                    CustomToast.showToast(activity, getResources().getString(R.string.has_added_to_download), 2131231266);
                                }
                            }, 200);
                        }
                    } else {
                        // The optional file name from params[8] is passed in the parseUrl slot,
                        // which batchDownload stores as the entry's file name.
                        isDownLoading = batchDownload(null, selectedObj, originDownloadData, fileName, (String) downloadLocation, parabolaView, animLayout, component);
                    }
                } else if (downloadData instanceof SearchResultEntity) {
                    // A batch download here needs a selection and builds its JSON from the row's
                    // URL, file name, duration and thumbnail. Event 20005 is delayed 400 ms.
                    SearchResultEntity searchResultEntity = (SearchResultEntity) downloadData;

                    // For search-result data only the batch path builds and queues a job. With
                    // the flag false nothing is queued, isDownLoading stays false and the dialog
                    // still closes below.
                    if (isBatch) {

                        if (selectedObj == null) {
                            CustomToast.showToast(activity, getResources().getString(R.string.select_format), 2131231266);
                            return;
                        }

                        if (selectedObj instanceof OriginDownloadData.DataBean.VideosBean) {
                            OriginDownloadData.DataBean.VideosBean videosBean = (OriginDownloadData.DataBean.VideosBean) selectedObj;
                            String format = videosBean.getFormatNote();
                            String link = videosBean.getUrl();
                        } else if (selectedObj instanceof OriginDownloadData.DataBean.AudiosBean) {
                            OriginDownloadData.DataBean.AudiosBean audioBean = (OriginDownloadData.DataBean.AudiosBean) selectedObj;
                            String format = audioBean.getFormatNote();
                            String link = audioBean.getUrl();
                        }

                        final String JsonVal = LinkConfig.getDownloadJson(searchResultEntity.getUrl(),
                                searchResultEntity.getFileName(),
                                searchResultEntity.getDuration()
                                , searchResultEntity.getThumbnail()
                                , selectedObj, (String) downloadLocation, (String) subtitleUrl);

                        isDownLoading = ((BaseLinkActivity) activity).downloadLimit(JsonVal, searchResultEntity.getUrl(), false);
                        if (!isDownLoading) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBusManager.sendEvent(new EventBase<>(20005, JsonVal));
                                    CustomToast.showToast(activity, getResources().getString(R.string.has_added_to_download), 2131231266);
                                }
                            }, 400);
                        }
                    }
                }

                // The dialog closes 400 ms later only when no download limit was reported. It also
                // closes when nothing was queued.
                if (!isDownLoading)
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            singleDownloadDialog.dismiss();
                        }
                    }, 400);
            }

            @Override
            public void onCancel() {
            }
        });

        // Stores the tapped row and its position, then forwards them through setSelectData.
        singleDownloadDialog.setOnItemClickLitener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object obj = adapter.getData().get(position);
                selectPosition = position;
                selectObj = obj;
                setSelectData(position, obj);
            }
        });

        singleDownloadDialog.setListener(new LoadingView.LoadingViewListener() {
            @Override
            public void onFailedClickListener() {
                // Retry re-parses a raw-URL parse, or the search item the dialog is open for.
                if (parseDownload)
                    startParseUrl(mParseUrl);
                else {
                    SearchResultEntity entity = getByCallBackId(singleDownloadDialog.getCallbackId());
                    if (entity != null) {
                        startParseUrl(entity);
                        singleDownloadDialog.showLoading(entity, OriginDownloadData.getFackDownloadData(entity), true);
                    }
                }
            }

            @Override
            public void onNoDataClick() {

            }

            @Override
            public void onFeedBackClick() {

            }
        });
    }

    /**
     * Builds a one-entry batch job. A SearchResultEntity uses "music" with the default quality and
     * must have its audio present. An AudiosBean or VideosBean builds a new entry from the parsed
     * info and location, using the bean's format note. Any other type gives null JSON. A missing
     * selection or missing audio shows a toast and returns true, so the dialog stays open. When
     * downloadLimit returns false, the download_limit toast and event 20007 follow after 400 ms.
     * The method returns downloadLimit's result.
     */
    public boolean batchDownload(View view, Object selectedObj, OriginDownloadData originDownloadData
            , String parseUrl, String location, ParabolaView parabolaView, ViewGroup animLayout, ViewGroup component) {
        final String JsonVal;
        boolean isDownLoading;

        if (selectedObj == null) {
            CustomToast.showToast(activity, getResources().getString(R.string.select_format), 2131231266);
            return true;
        }

        String location1 = location;

        if (selectedObj instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) selectedObj;

            if (!searchResultEntity.isAudioExist()) {
                CustomToast.showToast(activity, getResources().getString(NPFog.d(2124634051)), 2131231266);
                return true;
            }

            List<SearchResultEntity> entities = new ArrayList<>();
            searchResultEntity.setFileName(parseUrl);
            entities.add(searchResultEntity);
            JsonVal = LinkConfig.getBatchDownloadJson(activity, entities, "music", LinkApplication.getApplication().getDefaultQuality());
        } else if (selectedObj instanceof OriginDownloadData.DataBean.AudiosBean) {
            OriginDownloadData.DataBean.AudiosBean bean = (OriginDownloadData.DataBean.AudiosBean) selectedObj;
            OriginDownloadData.DataBean.InfoBean infoBean = originDownloadData.getData().getInfo();
            List<SearchResultEntity> entities = new ArrayList<>();
            SearchResultEntity searchResultEntity = new SearchResultEntity(infoBean.getTitle(), infoBean.getThumbnail(), originDownloadData.getSourceUrl(), infoBean.getDuration());
            searchResultEntity.setDownloadLocation(location1);
            searchResultEntity.setFileName(parseUrl);
            entities.add(searchResultEntity);
            JsonVal = LinkConfig.getBatchDownloadJson(activity, entities, "music", bean.getFormatNote());
        } else if (selectedObj instanceof OriginDownloadData.DataBean.VideosBean) {
            OriginDownloadData.DataBean.VideosBean bean = (OriginDownloadData.DataBean.VideosBean) selectedObj;
            OriginDownloadData.DataBean.InfoBean infoBean = originDownloadData.getData().getInfo();
            List<SearchResultEntity> entities = new ArrayList<>();
            SearchResultEntity searchResultEntity = new SearchResultEntity(infoBean.getTitle(), infoBean.getThumbnail(), originDownloadData.getSourceUrl(), infoBean.getDuration());
            searchResultEntity.setDownloadLocation(location1);
            searchResultEntity.setFileName(parseUrl);
            entities.add(searchResultEntity);
            JsonVal = LinkConfig.getBatchDownloadJson(activity, entities, "video", bean.getFormatNote());
        } else {
            JsonVal = null;
        }

        isDownLoading = ((BaseLinkActivity) activity).downloadLimit(JsonVal, originDownloadData.getSourceUrl(), true);

        if (!isDownLoading) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showToast(activity, getResources().getString(R.string.download_limit), 2131231266);
                    EventBusManager.sendEvent(new EventBase<>(20007, JsonVal));
                }
            }, 400);
        }

        return isDownLoading;
    }

    /**
     * obj must be the job JSON string built for a download event. Null is ignored. The event is
     * always 20007, and only the toast text depends on isVideoWatched.
     */
    public void onDownloadLimitAdsWatched(Object obj, boolean isVideoWatched) {
        if (obj == null) {
            return;
        }

        final String JsonVal = (String) obj;

        EventBusManager.sendEvent(new EventBase<>(20007, JsonVal));
        CustomToast.showToast(activity, isVideoWatched ? getResources().getString(R.string.has_added_to_download) : getResources().getString(R.string.download_limit_selected), 2131231266);
    }

    /**
     * Only code "00000" with String data is used. The JSON is cached under HOME_ADV_CACHE_NEW for
     * the next loadHomeData, kept in bannerList and merged into the list. Other responses are
     * ignored, and exceptions are printed and swallowed.
     */
    @Override
    public void onAdvResponse(Object object) {
        ResponseBean responseBean = (ResponseBean) object;
        try {
            if (responseBean.getCode().getError().equals("00000")) {
                Object data = responseBean.getData();
                if (data instanceof String) {
                    String json = (String) data;
                    Log.d("sjkljflksjklfhskjhfkj", "onAdvResponse: " + json);
                    SharedPreferencesUtils.setKey(activity, "HOME_ADV_CACHE_NEW", json);
                    bannerList = LinkConfig.getBannerData(json);
                    mergeHomeList(bannerList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the dialog is showing. The new location is set on the search row the dialog
     * is open for, if there is one, and on the dialog's path. needToast is only logged.
     */
    @Override
    public void onResetLocation(String location, boolean needToast) {
        L.e("onResetLocation", "onResetLocation," + needToast);
        if (!singleDownloadDialog.isShowing()) return;

        SearchResultEntity searchResultEntity = getByCallBackId(singleDownloadDialog.getCallbackId());
        if (searchResultEntity != null)
            searchResultEntity.setDownloadLocation(location);

        singleDownloadDialog.resetDownloadPath(location);
    }
}
