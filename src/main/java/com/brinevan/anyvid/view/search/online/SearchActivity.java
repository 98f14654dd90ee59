/*
 * Runs the search screen. Keywords come from the title's edit box, the IME action, a paste
 * shortcut, list items, a popup suggestion or the right title button. Each one goes through
 * beginSearch. When launched with type 1, beginSearch sends a URL to IntentHelper.toDiscover and
 * finishes; otherwise it calls searchFile. searchFile chooses between an Instagram login tip, a
 * broadcast for YouTube links and the result screen. postRecord then stores the keyword in the
 * "search" records table after a delay. initData fills the list from up to five saved records, the
 * stored suggestion JSON and a type-4 item. It runs again whenever RecordsDao reports that the
 * "search" table changed.
 */
package com.brinevan.anyvid.view.search.online;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.custom.title.CustomTitleSkinView;
import com.brinevan.anyvid.db.search.RecordsDao;
import com.brinevan.anyvid.dialog.ConfirmDialog;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BroadcastEntity;
import com.brinevan.anyvid.entity.RecordBean;
import com.brinevan.anyvid.entity.SearchSuggestionEntity;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.utils.ClipBoardHelper;
import com.brinevan.anyvid.utils.KeyBoardHelper;
import com.brinevan.anyvid.utils.Platform;
import com.brinevan.anyvid.view.browser.DiscoverActivity;
import com.brinevan.anyvid.view.search.adapter.SearchAdapter;
import com.brinevan.anyvid.view.search.adapter.SearchSuggestionAdapter;
import com.belritra.linkutil.LinkMobileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.base.dialog.BaseDialog;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.DoubleClickUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.gson.GsonUtils;
import com.brimevia.lib.utils.permission.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 搜索界面
 */

public class SearchActivity extends BaseSearchActivity implements CustomTitleSkinView.TitleListener, RecordsDao.NotifyDataChanged {

    public static final int OTHER_2_SEARCH = 0;
    /**
     * Resolved at runtime through NPFog.d; the type checks in this class compare against the
     * literal 1, not this constant.
     */
    public static final int DISCOVER_2_SEARCH = NPFog.d(28465129);
    @ViewInject(R.id.rl_parent)
    protected RelativeLayout mRlParent;
    private SearchAdapter mSearchAdapter;
    /**
     * Hint from EXTRA_HINT, searched in place of the box text when the box is empty on the IME
     * action or when the right title button's search is rejected.
     */
    private String mTextHint;
    /**
     * JSON read from the SEARCH_SUGGESTION preference; initData parses it into a
     * SearchSuggestionEntity.
     */
    private String mSuggestion;
    private String mSuggestionNew;
    /**
     * Trimmed keyword of the latest searchFile call; toDiscoverLogin passes it as the url when the
     * Instagram login tip is tapped.
     */
    private String mKeyWord;
    private String mText;
    /**
     * Read from EXTRA_TYPE with a default of 0; only beginSearch looks at it, for the value 1.
     */
    private int type;        // 0:正常搜索，1:发现页进入
    private ConfirmDialog mConfirmDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Override
    protected void onInitPresenters() {
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        mTitle.getEdit_search().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 2 and 6 are EditorInfo IME_ACTION_GO and IME_ACTION_DONE. With an empty box the
                // hint is searched instead, and the event is consumed only if that search starts;
                // a non-empty box always consumes it.
                if (actionId == 2 || actionId == 6) {
                    if (TextUtils.isEmpty(mTitle.getText().trim())) {
                        if (!TextUtils.isEmpty(mTextHint)) {
                            if (beginSearch(true, mTextHint)) {
                                return true;
                            }
                        }
                    } else {
                        beginSearch(true, mTitle.getText().trim());
                        return true;
                    }
                }
                return false;
            }
        });
        // The paste listener is attached only if the clipboard holds text when the screen is set
        // up; the click reads the clipboard again, so it searches whatever is there at click time.
        if (!TextUtils.isEmpty(ClipBoardHelper.getInstance(this).getClipText())) {
            mTitle.getTvSearchPaste().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DoubleClickUtils.isFastClick()) {
                        mTitle.getEdit_search().setText(ClipBoardHelper.getInstance(SearchActivity.this).getClipText());
                        beginSearch(true, ClipBoardHelper.getInstance(SearchActivity.this).getClipText());
                    }
                }
            });
        }
        KeyBoardHelper.showKeyBoard(this, mTitle.getEdit_search());
        initSearchAdapter();
        // Registers this activity for table-change callbacks; onDestroy removes it again.
        RecordsDao.getInstance(this, "search").setNotifyDataChanged(this);
        initDialog();
        // getDiscoverParams runs before initData, so mSuggestion is already loaded when the list
        // is built.
        getDiscoverParams();
        initData();
    }

    private void initSearchAdapter() {
        mList = new ArrayList<>();
        mSearchAdapter = new SearchAdapter(this, mList, new SearchSuggestionAdapter.onItemDataListener() {
            @Override
            public void onItemData(Object item) {
                // String items are searched with search=false, so postRecord also copies the
                // keyword into the title box.
                if (item instanceof String) {
                    String key = (String) item;
                    beginSearch(false, key);
                } else if (item instanceof BroadcastEntity) {
                    BroadcastEntity bean = (BroadcastEntity) item;
                    bannerClick(bean, "search_mid_");
                }
            }
        });
        mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.consen_delete:
                        showRemoveAdDiaolg("search_mid_");
                        break;
                    case R.id.tv_clear:
                        showConfirmDialog();
                        break;
                }
            }
        });
        mRv.setLayoutManager(new CustomLinearLayoutManager(getApplicationContext()));
        mRv.setAdapter(mSearchAdapter);
    }

    private void initDialog() {
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(Object... data) {
                RecordsDao.getInstance(SearchActivity.this, "search").deleteUsernameAllRecords("search");
            }
        });
    }

    private void getDiscoverParams() {
        // Every extra is read again on onNewIntent; a missing EXTRA_TYPE falls back to 0.
        mText = getIntent().getStringExtra("EXTRA_PARAMS");
        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        mTextHint = getIntent().getStringExtra("EXTRA_HINT");
        mSuggestion = SharedPreferencesUtils.getKey(this, "SEARCH_SUGGESTION");
        if (!TextUtils.isEmpty(mText)) {
            mTitle.setText(mText, true);
        }
        if (!TextUtils.isEmpty(mTextHint)) {
            mTitle.setTextHint(mTextHint);
        }
    }

    private void initData() {
        Observable.create(new ObservableOnSubscribe<List<RecordBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordBean>> e) throws Exception {
                // Up to five records are read on an io thread; mList is changed only on the main
                // thread, in accept.
                List<RecordBean> beans = RecordsDao.getInstance(SearchActivity.this, "search").getRecordsByNumber("search", 5);
                e.onNext(beans);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RecordBean>>() {
                    @Override
                    public void accept(List<RecordBean> records) throws Exception {
                        getBanner();
                        // With no records the history item is removed, but only if it sits at
                        // index 0 or 1; at any other index it stays.
                        if (records.size() == 0) {
                            int position = getItemIndex(2);
                            if (position == 1 || position == 0)
                                mList.remove(position);
                        } else {
                            // A new history item goes right after the type-1 item, or at index 0
                            // if there is none, e.g. [1, 3, 4] becomes [1, 2, 3, 4]. An existing
                            // one only gets the new records through notifyRecordHistory.
                            if (getItemIndex(2) == -1) {
                                BaseMultiEntity baseMultiEntity = new BaseMultiEntity(2);
                                baseMultiEntity.setData(records);
                                int position = getItemIndex(1);
                                if (position == -1) {
                                    mList.add(0, baseMultiEntity);
                                } else {
                                    mList.add(position + 1, baseMultiEntity);
                                }
                            } else {
                                mSearchAdapter.notifyRecordHistory(records);
                            }
                        }
                        // The suggestion and type-4 items are appended once; later reloads find
                        // them and skip parsing the JSON again.
                        if (!TextUtils.isEmpty(mSuggestion)) {
                            if (getItemIndex(3) == -1) {
                                SearchSuggestionEntity entity = (SearchSuggestionEntity) GsonUtils.jsonToObject(mSuggestion, SearchSuggestionEntity.class);
                                entity.setItemType(3);
                                mList.add(entity);
                            }
                        }
                        if (getItemIndex(4) == -1) {
                            mList.add(new BaseMultiEntity(4));
                        }
                        mSearchAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Linear scan returning the index of the first item with the given type, or -1 if none
     * matches.
     */
    private int getItemIndex(int type) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getItemType() == type) return i;
        }
        return -1;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        // Only events with code 6001 and a String payload are handled; the text is put into the
        // title box.
        if (event.getCode() == 6001) {
            if (event.getData() instanceof String) {
                final String data = (String) event.getData();
                mTitle.setText(data, true);
            }
        }
    }

    /**
     * Bound to tv_clear through xUtils; the adapter's child click on tv_clear opens the same
     * dialog.
     */
    @Event({R.id.tv_clear})
    private void clearAllHistory(View view) {
        showConfirmDialog();
    }

    public boolean beginSearch(boolean search, String str) {
        // Each search first replaces the primary clip with an empty plain-text clip.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData clipData = ClipData.newPlainText("", "");
            cm.setPrimaryClip(clipData);
        }
        // A URL keyword opens the discover page and ends this screen only when type is 1;
        // otherwise searchFile decides and its result is returned.
        if (type == 1 && StringUtil.isUrl(str)) {
            IntentHelper.toDiscover(this, str);
            finish();
            return true;
        } else {
            return searchFile(search, str);
        }
    }

    @Override
    public void onTitleLeft() {
        hideSoftInput(this);
    }

    @Override
    public void onTitleRight(int status) {
        // Status 2 searches the box text; if that returns false, e.g. for a blank box, the hint is
        // searched instead when one is set.
        if (status == 2) {
            if (beginSearch(false, mTitle.getText())) {
                return;
            } else if (!TextUtils.isEmpty(mTextHint)) {
                beginSearch(false, mTextHint);
            }
        }
    }

    private boolean searchFile(boolean search, String keyword) {
        // keyword must not be null, as trim would throw. A blank keyword returns false and changes
        // nothing.
        mKeyWord = keyword.trim();
        if (!TextUtils.isEmpty(mKeyWord)) {
            if (StringUtil.isPlatform(keyword.trim(), "instagram")) {
                // Instagram links need saved cookies: without them the login tip replaces the list
                // and, with isSearch false, the keyword is not recorded.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "INSTAGRAM_COOKIES"))) {
                    mLlIns.setVisibility(View.VISIBLE);
                    mRlParent.setVisibility(View.GONE);
                    postRecord(search, keyword, false);
                } else {
                    mLlIns.setVisibility(View.GONE);
                    mRlParent.setVisibility(View.VISIBLE);
                    jumpWithArgs(IntentHelper.dispatch(SearchActivity.this, SearchResultActivity_New.class)
                            .putExtra("EXTRA_KEYWORD", keyword.trim())
                            .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
                    postRecord(search, keyword, true);
                }
            } else {
                mLlIns.setVisibility(View.GONE);
                mRlParent.setVisibility(View.VISIBLE);
                postRecord(search, keyword, true);
                // A YouTube single or list link, with overlay permission granted, goes to a
                // broadcast instead of the result screen; the keyword is still recorded just
                // above.
                if (Platform.isYoutubeSingleAndEntireList(keyword.trim()) && PermissionUtils.hasOverLays(this)) {
                    sendBroadcast(new Intent("android.intent.action.com.brinevan.anyvid.action_show_search_tip").putExtra("EXTRA_URL", keyword.trim()));
                } else {
                    jumpWithArgs(IntentHelper.dispatch(SearchActivity.this, SearchResultActivity_New.class)
                            .putExtra("EXTRA_KEYWORD", keyword.trim())
                            .putExtra("EXTRA_AUTO_SEARCH", true), 0, 0);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPopItemSelect(int position, Object obj) {
        if (obj instanceof String) {
            String value = (String) obj;
            // The chosen popup value is saved through LinkMobileUtil before the search starts.
            LinkMobileUtil.get().saveAssociateHistory(value);
            beginSearch(false, value);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onPermissionNotGranted() {
    }

    private void postRecord(boolean search, String keyword, boolean isSearch) {
        // Runs 500 ms later on the shared handler. search=false copies the keyword into the title;
        // isSearch=true calls hideAssociate and searchWord, then adds the trimmed keyword to the
        // "search" table.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!search)
                    mTitle.setText(keyword.trim(), true);

                if (isSearch) {
                    hideAssociate();
                    searchWord(keyword.trim());
                    RecordsDao.getInstance(SearchActivity.this, "search").addRecords(keyword.trim(), "", "", "search");
                }
            }
        }, 500);
    }


    @Event({R.id.line_ins_login})
    private void toDiscoverLogin(View view) {
        // Opens DiscoverActivity on the last searched keyword with EXTRA_FLAG_AUTO_CLOSE set.
        jumpWithArgs(
                IntentHelper.dispatch(this, DiscoverActivity.class)
                        .putExtra("url_extra", mKeyWord)
                        .putExtra("EXTRA_FLAG_AUTO_CLOSE", true), 0, 0);
    }

    @Override
    protected void hideInsLoginTip() {
        super.hideInsLoginTip();
        // Undoes the no-cookie Instagram branch of searchFile: tip hidden, list shown again.
        mLlIns.setVisibility(View.GONE);
        mRlParent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Adds an adapter refresh after the base class's own refresh.
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void recoveryDataLayout() {
        super.recoveryDataLayout();
        mRlParent.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    public void notifyDataChanged(String table) {
        // Only changes to the "search" table reload the list, after the same 500 ms delay that
        // postRecord uses before writing.
        if ("search".equals(table)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 500);
        }
    }

    private void showConfirmDialog() {
        // Skips showing when the dialog is already visible, so repeated taps on the clear button
        // open it once; confirming deletes every "search" record.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.showDialog(getResources().getString(NPFog.d(2124633924)),
                    "",
                    getResources().getString(NPFog.d(2124633921)));
        }
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in initEvent before the base teardown runs.
        RecordsDao.getInstance(this, "search").removeNotifyDataChanged(this);
        KeyBoardHelper.hideSoftInput(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so getDiscoverParams reads its extras
        // rather than those of the launching intent.
        setIntent(intent);
        getDiscoverParams();
    }
}
