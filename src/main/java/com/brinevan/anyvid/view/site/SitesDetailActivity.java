/*
 * Shows the site-update history as a paged list of typed rows. initEvent shows the loading view
 * and asks the presenter for page 1. onSitesDetail hands a successful response to loadData, which
 * turns the JSON array of day groups into flat SiteDetailEntity rows and appends a type-10 marker
 * when another page may follow. Scrolling past half the list calls loadMore, but only when no
 * request is in flight and the last row is that marker. The shared loadMore flag is set before
 * each request and cleared when its response arrives. The same flag tells loadData whether to
 * replace the list or append to it.
 */
package com.brinevan.anyvid.view.site;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.custom.manager.CustomLinearLayoutManager;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.ReleaseSiteEntity;
import com.brinevan.anyvid.entity.SiteDetailEntity;
import com.brinevan.anyvid.presenter.sites.SitesPresenter;
import com.brinevan.anyvid.presenter.sites.SitesView;
import com.brinevan.anyvid.share.SharedPreferencesUtils;
import com.brinevan.anyvid.view.home.adapter.HomeAdapter;
import com.brinevan.anyvid.view.site.adapter.SitesDetailAdapter;
import com.belritra.linkutil.PostHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brimevia.lib.bean.ResponseBean;
import com.brimevia.lib.event.EventBase;
import com.brimevia.lib.event.EventBusManager;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.PixelUtils;
import com.brimevia.lib.utils.StringUtil;
import com.brimevia.lib.utils.http.JsonUtils;

import java.util.ArrayList;

import app.decode.NPFog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SitesDetailActivity extends BaseSitesActivity implements SitesView, LoadingView.LoadingViewListener {
    @ViewInject(R.id.mToTop)
    private ImageView mToTop;
    @ViewInject(R.id.mLoading)
    private LoadingView mLoading;

    /**
     * This field hides the inherited sitesPresenter; getPresenters here returns only this
     * instance, while the add-site dialog set up by the base class calls the inherited one.
     */
    private SitesPresenter sitesPresenter = new SitesPresenter<>(this);
    private SitesDetailAdapter sitesDetailAdapter;
    private PostHandler handler = new PostHandler();

    /**
     * Holds the sum of every vertical scroll delta in pixels; toTop resets it to zero.
     */
    private int mScrollHeight = 0;//滚动距离

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected boolean loading() {
        return true;
    }

    @Override
    protected boolean loadMoreEnable() {
        return false;
    }

    @Override
    protected boolean refreshEnable() {
        return false;
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sites_detail;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[]{sitesPresenter};
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The super call wires the title bar, the dialog and the badges, and resets paging; page
        // is then set to 1 again before the first request.
        super.initEvent(savedInstanceState);
        mTitle.hideDetail();
        initAdapter();
        showLoading();
        mLoading.setListener(this);
        page = 1;
        getDetail();
    }

    /**
     * 获取详情
     */
    public void getDetail() {
        // The result comes back through onSitesDetail; page moves forward only in loadData, after
        // a successful non-empty response.
        sitesPresenter.getSiteDetail(this, page, ReleaseSiteEntity.class);

    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mList = new ArrayList<>();
        linearLayoutManager = new CustomLinearLayoutManager(this);
        sitesDetailAdapter = new SitesDetailAdapter(this, mList);
        mRv.setLayoutManager(linearLayoutManager);
        mRv.setAdapter(sitesDetailAdapter);
        sitesDetailAdapter.setOnSiteItemClickListener(new HomeAdapter.OnAdapterItemClickListener() {
            @Override
            public void onHomeItemClick(BaseMultiEntity entity) {
                // Only SiteDetailEntity rows respond to clicks; their url and content become the
                // site and name given to openSite.
                if (entity instanceof SiteDetailEntity) {
                    SiteDetailEntity t = (SiteDetailEntity) entity;
                    openSite(t.getUrl(), t.getContent());
                }
            }

        });

        // 滚动事件监听
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The top button appears once the total scroll, minus a 15dp margin, reaches the
                // height of the first visible item. Example: with a 300px item and a 45px margin,
                // it shows once the sum reaches 345px.
                mScrollHeight += dy;
                if (recyclerView.getLayoutManager() instanceof CustomLinearLayoutManager) {
                    CustomLinearLayoutManager layoutManager = (CustomLinearLayoutManager) mRv.getLayoutManager();
                    View view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                    if (view == null) {
                        return;
                    }
                    int height = view.getHeight();
                    int dymargin = PixelUtils.dp2px(SitesDetailActivity.this, 15);
                    if (mScrollHeight - dymargin >= height) {
                        mToTop.setVisibility(View.VISIBLE);
                    } else {
                        mToTop.setVisibility(View.GONE);
                    }
                    // Example: with 40 rows, reaching position 20 posts loadMore after 200ms; each
                    // scroll event can post again, and loadMore's own checks drop the extra calls.
                    int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastPos >= mList.size() / 2) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        }, 200);
                    }


                }


            }
        });
    }

    /**
     * 展示数据加载完成
     */
    private void showDataComplete() {
        mRv.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        // Turns off the adapter's bottom loading indicator.
        sitesDetailAdapter.searchMore(false);
    }

    /**
     * 展示正在加载
     */
    private void showLoading() {
        mRv.setVisibility(View.GONE);

        mLoading.setVisibility(View.VISIBLE);
        mLoading.showLoading();
        mLoading.initRetryText();
    }

    /**
     * 展示无数据界面
     */
    private void showNoData() {
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showNoData();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633450)));
        mLoading.showNoDataBg(R.drawable.sites_detail_empty);
    }

    /**
     * 网络错误界面
     */
    protected void showNetWorkError() {
        mLoading.setVisibility(View.VISIBLE);
        mLoading.showFailed();
        mLoading.showFirstTip(getResources().getString(NPFog.d(2124633497)));
        mLoading.showSecondTip(getResources().getString(NPFog.d(2124633405)));
        mLoading.showNoDataBg(R.drawable.no_network);
    }


    /**
     * 展示到顶部
     */
    private void toTop() {
        mRv.scrollToPosition(0);
        // The counter must be reset here, because onScrolled only ever adds deltas to it.
        mScrollHeight = 0;
        mToTop.setVisibility(View.GONE);
    }

    /**
     * 点击回到顶部
     */
    @Event(R.id.mToTop)
    private void toTop(View view) {
        toTop();
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // The request is skipped while one is in flight, or when the last row is not the type-10
        // marker; loadData removes that marker when a page comes back empty.
        if (loadMore) {
            return;
        }
        if (mList.get(mList.size() - 1).getItemType() != 10) {
            return;
        }
        // The flag is set before the request and cleared in onSitesDetail, whatever the outcome.
        loadMore = true;
        sitesDetailAdapter.searchMore(true);
        getDetail();
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * 获取详情的返回值
     */
    @Override
    public void onSitesDetail(Object o) {
        super.onSitesDetail(o);
        ResponseBean bean = (ResponseBean) o;
        // On success the data is the JSON text. On failure only an Exception payload is handled:
        // with an empty list the network error screen shows, otherwise just the footer spinner is
        // hidden.
        if (bean.getCode().getError().equals("00000")) {
            String str = (String) bean.getData();
            loadData(str);
        } else {
            if (bean.getData() instanceof Exception) {
                if (mList.size() == 0) {
                    showNetWorkError();
                } else {
                    sitesDetailAdapter.searchMore(false);
                }
            }
        }
        loadMore = false;
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData(String data) {
        super.loadData(data);
        try {
            long start = System.currentTimeMillis();
            L.e("diff", start + ",");
            // After escaping, only a JSON array is parsed; any other text leaves the list
            // unchanged, and any exception thrown while parsing is printed and then ignored.
            data = StringUtil.getEscape(data);
            if (JsonUtils.isJSONArray(data)) {
                JsonArray dataArray = JsonUtils.getJsonArray(data);
                // The old type-10 marker is removed first, so that at most one marker can sit at
                // the end after new rows are added.
                int pos = sitesDetailAdapter.getIndex(10);
                if (pos != -1) {
                    mList.remove(pos);
                }
                // An empty page leaves page unchanged and the marker removed, so loadMore stops
                // asking for more; the no-data screen shows only if the list is also empty.
                if (dataArray.size() == 0) {
                    if (mList.size() == 0) {
                        showNoData();
                    } else {
                        sitesDetailAdapter.notifyDataSetChanged();
                    }
                    return;
                } else {
                    // A first load replaces everything, starting with a type-2 header row; each
                    // later page begins with a type-9 separator.
                    if (!loadMore) {
                        mList.clear();
                        mList.add(new SiteDetailEntity(2, "", ""));
                    } else {
                        mList.add(new SiteDetailEntity(9, "", ""));
                    }

                    for (int i = 0; i < dataArray.size(); i++) {
                        JsonObject object = dataArray.get(i).getAsJsonObject();
                        String date = object.get("date").getAsString();
                        mList.add(new SiteDetailEntity(3, date, ""));
                        // The first date on a first load is stored as DETAIL_SITE_UNREAD_DATE, and
                        // event 7001 is sent; the base class compares that date when it sets the
                        // detail badge.
                        if (i == 0 && !loadMore) {  // 最新时间
                            SharedPreferencesUtils.setKey(this, "DETAIL_SITE_UNREAD_DATE", date);
                            EventBusManager.sendEvent(new EventBase(7001));
                        }

                        JsonArray releaseArray = JsonUtils.getJsonArray(object, "release");
                        L.e("releaseArr", releaseArray.size() + ",");
                        for (JsonElement item : releaseArray) {
                            JsonObject release = item.getAsJsonObject();
                            // Type codes 1, 2 and 3 become labels; any other code gives an empty
                            // label row.
                            int t = release.get("type").getAsInt();
                            String type = "";
                            if (t == 1) {
                                type = "New:";
                            } else if (t == 2) {
                                type = "Update:";
                            } else if (t == 3) {
                                type = "Fixed:";
                            }

                            // Each release adds a type-4 label row. Each content item then adds a
                            // type-5 row with name and url, and a type-6 title row. A type-7
                            // header is added only when examples exist, followed by one type-8 row
                            // per example.
                            mList.add(new SiteDetailEntity(4, type, ""));
                            JsonArray contentArr = JsonUtils.getJsonArray(release, "content");
                            for (JsonElement child : contentArr) {
                                JsonObject content = child.getAsJsonObject();
                                String url = content.get("url").getAsString();
                                String siteName = content.get("siteName").getAsString();
                                mList.add(new SiteDetailEntity(5, siteName, url));
                                String title = content.get("title").getAsString();
                                mList.add(new SiteDetailEntity(6, title, ""));
                                JsonArray example = JsonUtils.getJsonArray(content, "example");
                                if (example.size() > 0) {
                                    mList.add(new SiteDetailEntity(7, "", ""));
                                }
                                for (JsonElement child2 : example) {
                                    JsonObject object1 = child2.getAsJsonObject();
                                    JsonArray urls = JsonUtils.getJsonArray(object1, "urls");
                                    // Example: typeStr "Video" with urls [a, b] builds
                                    // "Video\na\nb"; an empty typeStr leaves out its line.
                                    StringBuilder builder = new StringBuilder();

                                    String typeStr = object1.get("typeStr").getAsString();
                                    if (!TextUtils.isEmpty(typeStr)) {
                                        builder.append(typeStr).append("\n");
                                    }
                                    for (int j = 0; j < urls.size(); j++) {
                                        String s = urls.get(j).getAsString();
                                        if (j != 0) {
                                            builder.append("\n").append(s);
                                        } else {
                                            builder.append(s);
                                        }
                                    }
                                    mList.add(new SiteDetailEntity(8, builder.toString(), ""));

                                }

                            }

                        }
                        // Separators go between day groups but not after the last group.
                        if (i != dataArray.size() - 1) {
                            mList.add(new SiteDetailEntity(9, "", ""));
                        }

                    }
                    // If the last row is not a date row, page moves up by one and the marker is
                    // added, so loadMore can ask for the next page. Example: after page 1, the
                    // next request is for page 2.
                    if (mList.get(mList.size() - 1).getItemType() != 3) {
                        if (dataArray.size() > 0) {
                            page = page + 1;
                            mList.add(new BaseMultiEntity(10));
                        }
                    }
                    showDataComplete();

                    L.e("diff", System.currentTimeMillis() - start + ",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载失败后的重新加载
     */
    @Override
    public void onFailedClickListener() {
        // A retry shows the loading view again and asks for the current page.
        showLoading();
        getDetail();
    }

    /**
     * 点击反馈的按钮
     */
    @Override
    public void onFeedBackClick() {

    }

    /**
     * 点击暂无数据的按钮
     */
    @Override
    public void onNoDataClick() {

    }

}
