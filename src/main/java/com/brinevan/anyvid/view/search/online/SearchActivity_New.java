/*
 * Runs a search entry screen with an edit box in the title, recent search history shown as
 * tappable tags, a horizontal list of recommended products, and a bottom banner ad for non-pro
 * users. Every way of starting a query goes through beginSearch: the keyboard action, the title's
 * right button, the paste shortcut, a history tag or a suggestion pick. With intent type 1,
 * beginSearch opens a URL in the discover browser; otherwise searchFile picks the target and
 * records the term 500 ms later through postRecord. History changes come back through the records
 * DAO callback, which rebuilds the tags. initEvent must bind the views before any of this runs.
 */
package com.brinevan.anyvid.view.search.online;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LinkApplication;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.flow.FlowLayout;
import com.brinevan.anyvid.custom.flow.TagAdapter;
import com.brinevan.anyvid.custom.flow.TagFlowLayout;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.presenter.productRecommend.ProductRecommendPresenter;
import com.brinevan.anyvid.presenter.productRecommend.ProductRecommendView;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.BrowserUtils;
import com.brinevan.anyvid.utils.ClipBoardHelper;
import com.brinevan.anyvid.utils.KeyBoardHelper;
import com.brinevan.anyvid.utils.Platform;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.search.ProductRecommendEntity;
import com.brinevan.anyvid.view.search.adapter.ProductRecommendAdapter;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.utils.DoubleClickUtils;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.permission.PermissionUtils;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;

public class SearchActivity_New extends BaseSearchActivity implements CustomTitleSkinView.TitleListener,
        RecordsDao.NotifyDataChanged, ProductRecommendView {
    private RelativeLayout rlSearchHistory;
    private RelativeLayout rlTop;
    private ImageView ivDeleteAll;
    private TagFlowLayout flSearchRecords;
    private RecyclerView rvMayNeed;
    private RelativeLayout rlSearcAd;
    private RelativeLayout rlBanner;
    private Banner banner;
    private TextView tvNeedTitle;
    private ConfirmDialog mConfirmDialog;
    /**
     * Last trimmed key passed to searchFile; the Instagram login row forwards it to the discover
     * browser as the page to load.
     */
    private String mKeyWord;
    /**
     * Equals the default that getDiscoverParams uses for EXTRA_TYPE, so an intent without that
     * extra gets this value.
     */
    public static final int OTHER_2_SEARCH = 0;
    /**
     * Read from EXTRA_TYPE; only the value 1 makes beginSearch open a URL in the discover browser
     * instead of searching for it.
     */
    private int type;
    //搜索参数
    private String mText;
    /**
     * Hint from EXTRA_HINT; when the edit box trims to empty, the keyboard action and the right
     * title button search this hint instead.
     */
    private String mTextHint;
    public static final int DISCOVER_2_SEARCH = NPFog.d(28465129);
    private ImageView ivClose;
    /**
     * Set once by initBanner and released in onDestroy; while it is non-null, later initData calls
     * do not attach another banner.
     */
    private BannerView mBottomBanner;

    /**
     * Created with this activity as its view, so the recommendation result comes back through
     * onProductRecommendView.
     */
    ProductRecommendPresenter productRecommendPresenter = new ProductRecommendPresenter(this);
    private ProductRecommendAdapter productRecommendAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_new;
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * Event code 6001 with String data replaces the edit box text; every event also reaches the
     * base handler first.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        if (event.getCode() == 6001 && event.getData() instanceof String) {
            String title = (String) event.getData();
            mTitle.setText(title, true);
        }
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    /**
     * initView must run first, because the listeners, initData and initAdapter all use the views
     * it looks up.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        initView();
        mTitle.getEdit_search().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // GO or DONE starts a search, and returning true consumes the action. Returning
                // false leaves the editor action to the system's default handling.
                if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_DONE) {
                    clearClipboardManager();
                    if (!TextUtils.isEmpty(mTitle.getText().trim())) {
                        beginSearch(true, mTitle.getText().trim());
                    } else {
                        // Falls back to the hint when the typed text is blank; returns false when
                        // the hint is empty or beginSearch rejects it.
                        if (!TextUtils.isEmpty(mTextHint) && beginSearch(true, mTextHint)) {
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

        // The paste shortcut is wired only if the clipboard holds text during setup; the click
        // reads the clipboard again, so it uses the content at tap time.
        if (!TextUtils.isEmpty(ClipBoardHelper.getInstance(SearchActivity_New.this).getClipText())) {
            mTitle.getTvSearchPaste().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick keeps a rapid double tap from starting two searches.
                    if (!DoubleClickUtils.isFastClick()) {
                        mTitle.getEdit_search().setText(ClipBoardHelper.getInstance(SearchActivity_New.this).getClipText());
                        beginSearch(true, ClipBoardHelper.getInstance(SearchActivity_New.this).getClipText());
                    }
                }
            });
        }
        KeyBoardHelper.showKeyBoard(this, mTitle.getEdit_search());
        productRecommendPresenter.productRecommend(this,ProductRecommendEntity.class);
        // Registers for history table changes, so notifyDataChanged can reload the tags; onDestroy
        // removes the registration.
        RecordsDao.getInstance(this, "search").setNotifyDataChanged(this);

        initDialog();
        getDiscoverParams();
        initData();
        initListener();
        initAdapter();
    }

    /**
     * setIntent must come before getDiscoverParams, which reads the extras through getIntent();
     * without it the first launch's extras would be read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getDiscoverParams();
    }


    /**
     * A failed load hides both the banner container and its close button, so no empty ad slot
     * stays on screen.
     */
    private BannerView.IListener bannerListener = new BannerView.IListener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {

        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            Log.v("UnityAdsExample 3", "onBannerClick: " + bannerView.getPlacementId());
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.e("UnityAdsExample 2", "Unity Ads failed to load banner for " + bannerView.getPlacementId() + " with error: [" + bannerErrorInfo.errorCode + "] " + bannerErrorInfo.errorMessage);
            rlBanner.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            Log.v("UnityAdsExample 4", "onBannerLeftApplication: " + bannerView.getPlacementId());
        }
    };

    /**
     * The early return stops repeated initData calls, which follow each history change, from
     * adding more banners. The banner spans the screen width with a height of dimen_92 in pixels,
     * and it is attached to rlBanner right after load() starts.
     */
    private void initBanner() {
        if (mBottomBanner != null) return;
        BannerView bottomBanner;
        int width = PixelUtils.getScreenWidth(this);
        bottomBanner = new BannerView(this, "banner_search", new UnityBannerSize(width, (int) getResources().getDimension(R.dimen.dimen_92)));
        bottomBanner.setListener(bannerListener);
        bottomBanner.load();
        rlBanner.addView(bottomBanner);
        mBottomBanner = bottomBanner;
    }

    @Override
    public void onPopItemSelect(int position, Object item) {
        if (item instanceof String) {
            String key = (String) item;
            LinkMobileUtil.get().saveAssociateHistory(key);
            beginSearch(false, key);
        }
    }


    /**
     * 开始搜索
     */
    private boolean beginSearch(boolean edit, String searchText) {
        if (type == 1 && StringUtil.isUrl(searchText)) {
            IntentHelper.toDiscover(this, searchText);
            finish();
            return true;
        } else {
            return searchFile(edit, searchText);
        }
    }


    @Override
    public void onTitleRight(int searchId) {
        // Only searchId 2 searches. If the typed text trims to empty, searchFile returns false and
        // the hint is tried instead.
        if (searchId == 2) {
            clearClipboardManager();
            if (beginSearch(false, mTitle.getText())) return;
            if (!TextUtils.isEmpty(mTextHint)) beginSearch(false, mTextHint);
        }
    }

    @Override
    public void onTitleLeft() {
        hideSoftInput(this);
    }

    /**
     * Reloads the history tags 500 ms after a change to the search table; changes to other tables
     * are ignored.
     */
    @Override
    public void notifyDataChanged(String tableName) {
        if ("search".equals(tableName)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the DAO, so it no longer holds this activity as its change listener
        // after destruction.
        RecordsDao.getInstance(SearchActivity_New.this, "search").removeNotifyDataChanged(this);
        KeyBoardHelper.hideSoftInput(this);
        if (mBottomBanner != null) {
            mBottomBanner.destroy();
            mBottomBanner = null;
        }
        super.onDestroy();
    }

    /**
     * Brings back the history panel and hides the Instagram login row that searchFile shows when
     * no cookies are stored.
     */
    @Override
    protected void hideInsLoginTip() {
        super.hideInsLoginTip();
        mLlIns.setVisibility(View.GONE);
        rlSearchHistory.setVisibility(View.VISIBLE);
    }

    @Override
    protected void recoveryDataLayout() {
        super.recoveryDataLayout();
        rlSearchHistory.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the text and hint into the title only when they are non-empty. The fields are
     * overwritten on every call, so an intent without a hint turns off the hint fallback.
     */
    private void getDiscoverParams() {
        mText = getIntent().getStringExtra("EXTRA_PARAMS");
        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        mTextHint = getIntent().getStringExtra("EXTRA_HINT");
        if (!TextUtils.isEmpty(mText)) {
            mTitle.setText(mText, true);
        }
        if (!TextUtils.isEmpty(mTextHint)) {
            mTitle.setTextHint(mTextHint);
        }
    }

    /**
     * Rebuilds the history tags each time it runs, using five records requested from the search
     * table, and creates the banner first for non-pro users.
     */
    private void initData() {

        if (!LinkApplication.getApplication().isPro()) {
            //bannar
            initBanner();
        }
        //search history
        final List<RecordBean> recordBeans = RecordsDao.getInstance(this, "search").getRecordsByNumber("search", 5);
        // A null or empty history hides both the header row and the tag layout.
        if (recordBeans == null || recordBeans.size() <= 0) {
            rlTop.setVisibility(View.GONE);
            flSearchRecords.setVisibility(View.GONE);
        } else {
            rlTop.setVisibility(View.VISIBLE);
            flSearchRecords.setVisibility(View.VISIBLE);

            TagAdapter tagAdapter = new TagAdapter<RecordBean>(recordBeans) {
                @Override
                public View getView(FlowLayout parent, int position, RecordBean recordBean) {
                    LayoutInflater mInflater = LayoutInflater.from(SearchActivity_New.this);
                    TextView tv = (TextView) mInflater.inflate(NPFog.d(2126403162),
                            flSearchRecords, false);
                    tv.setText(recordBean.getKeyWord());
                    return tv;
                }
            };
            flSearchRecords.setAdapter(tagAdapter);
            flSearchRecords.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public void onTagClick(View view, int position, FlowLayout parent) {
                    // Indexes into the same final list the adapter was built from, so a tag
                    // position maps directly to its record.
                    RecordBean bean = recordBeans.get(position);
                    beginSearch(false, bean.getKeyWord());
                }
            });

        }

    }


    private void initView() {
        rlSearchHistory = findViewById(NPFog.d(2126206175));
        rlTop = findViewById(NPFog.d(2126206165));
        ivDeleteAll = findViewById(NPFog.d(2126206577));
        flSearchRecords = findViewById(NPFog.d(2126206624));
        rvMayNeed = findViewById(NPFog.d(2126206112));
        rlSearcAd = findViewById(NPFog.d(2126206173));
        rlBanner = findViewById(NPFog.d(2126206179));
        banner = findViewById(NPFog.d(2126206840));
        ivClose = findViewById(NPFog.d(2126206587));
        tvNeedTitle = findViewById(NPFog.d(2126205849));
    }

    /**
     * Confirming deletes every record in the search table. The tags refresh only when the DAO
     * reports the change through notifyDataChanged.
     */
    private void initDialog() {
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... params) {
                RecordsDao.getInstance(SearchActivity_New.this, "search").deleteUsernameAllRecords("search");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initListener() {
        ivDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveAdDiaolg("search_mid_");
            }
        });
    }

    private void showConfirmDialog() {
        // The isShowing check keeps repeated delete-all taps from opening a second dialog.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.showDialog(getResources().getString(NPFog.d(2124633924)), "", getResources().getString(NPFog.d(2124633921)));
        }
    }


    /**
     * Runs 500 ms later on the handler. With edit false, the trimmed key is written into the edit
     * box. With hide true, it also hides suggestions, calls searchWord and adds the key to the
     * search history. The Instagram path without cookies passes false, so that key is never
     * recorded.
     */
    private void postRecord(final boolean edit, final String key, final boolean hide) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!edit) mTitle.setText(key.trim(), true);
                if (hide) {
                    hideAssociate();
                    searchWord(key.trim());
                    RecordsDao.getInstance(SearchActivity_New.this, "search")
                            .addRecords(key.trim(), "", "", "search");
                }
            }
        }, 500);
    }

    /**
     * Returns false only when the key trims to empty. For example, "  cats " sets mKeyWord to
     * "cats" and, if it is neither an Instagram key nor a YouTube list link, shows history, posts
     * the record and opens the result screen with keyword "cats" and auto-search on.
     */
    private boolean searchFile(final boolean edit, final String key) {
        mKeyWord = key.trim();
        // The empty check runs on the trimmed key.
        if (!TextUtils.isEmpty(key.trim())) {
            // Instagram keys need cookies stored under INSTAGRAM_COOKIES; without them the login
            // row replaces the history panel and no result screen opens.
            if (StringUtil.isPlatform(key.trim(), "instagram")) {
                if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "INSTAGRAM_COOKIES"))) {
                    Log.d("shjkfhsjkhfjks", "searchFile: 到这里");
                    mLlIns.setVisibility(View.VISIBLE);
                    rlSearchHistory.setVisibility(View.GONE);
                    postRecord(edit, key, false);
                } else {
                    mLlIns.setVisibility(View.GONE);
                    rlSearchHistory.setVisibility(View.VISIBLE);
                    jumpWithArgs(IntentHelper.dispatch(this, SearchResultActivity_New.class)
                            .putExtra("EXTRA_KEYWORD", key.trim())
                            .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
                    postRecord(edit, key, true);
                }
            } else {
                mLlIns.setVisibility(View.GONE);
                rlSearchHistory.setVisibility(View.VISIBLE);
                postRecord(edit, key, true);
                // A YouTube single-and-list link, when overlay permission is granted, is sent out
                // as a broadcast carrying the URL instead of opening the result screen. The record
                // is still posted just above.
                if (Platform.isYoutubeSingleAndEntireList(key.trim()) && PermissionUtils.hasOverLays(this)) {
                    sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_search_tip")
                            .putExtra("EXTRA_URL", key.trim()));
                    return true;
                } else {
                    jumpWithArgs(IntentHelper.dispatch(this, SearchResultActivity_New.class)
                            .putExtra("EXTRA_KEYWORD", key.trim())
                            .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bound to rl_login_ins through the xUtils Event annotation; it opens the discover browser on
     * the last searched key and asks it to close automatically.
     */
    @Event(R.id.rl_login_ins)
    private void toDiscoverLogin(View view) {
        jumpWithArgs(IntentHelper.dispatch(this, DiscoverActivity.class).putExtra("url_extra", mKeyWord)
                .putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
    }



    /**
     * 产品推荐
     */
    private void initAdapter() {
        productRecommendAdapter = new ProductRecommendAdapter(R.layout.item_may_need_new, productRecommendList, this);
        rvMayNeed.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        rvMayNeed.setAdapter(productRecommendAdapter);
        productRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ProductRecommendEntity productRecommendEntity = productRecommendAdapter.getItem(position);
                        BrowserUtils.openUrlInChrome(SearchActivity_New.this,productRecommendEntity.getDownload_page());
            }
        });
    }
    private List<ProductRecommendEntity> productRecommendList = new ArrayList<>();
    /**
     * Accepts the response only when its code's error string equals "00000"; a non-empty data list
     * then shows the section title and is appended to the shared list.
     */
    @Override
    public void onProductRecommendView(Object object) {
        ResponseBean responseBean = (ResponseBean) object;
        if (responseBean!=null&&responseBean.getCode()!=null&& !TextUtils.isEmpty(responseBean.getCode().getError())&&responseBean.getCode().getError().equals("00000")){
            List<ProductRecommendEntity> data = (List<ProductRecommendEntity>)responseBean.getData();
            if (data!=null&&data.size()>0){
                tvNeedTitle.setVisibility(View.VISIBLE);
                productRecommendList.addAll(data);
                productRecommendAdapter.notifyDataSetChanged();
            }
        }
    }

}
