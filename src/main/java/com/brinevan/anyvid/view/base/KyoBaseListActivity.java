/*
 * Paging list screen that wires a SmartRefreshLayout to loadData(clear, loadMore, page).
 * Pull-to-refresh restarts at page 1 with clear set, while load-more advances one page. canOperate
 * blocks further load-more requests until finishRefresh or setCanOperate(true) reopens it, so each
 * load needs to end with finishRefresh for load-more to work again.
 */
package com.brinevan.anyvid.view.base;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ViewInject;

public abstract class KyoBaseListActivity extends KyoBaseActivity implements
        OnRefreshListener, OnLoadMoreListener {


    private static int DEFAULT_PAGE = 1;

    protected int page;

    /**
     * 是否在加载中
     */
    protected boolean loadMore;

    protected boolean clear;

    protected boolean hasPage;

    private boolean canOperate;

    @ViewInject(R.id.recycler_view)
    public RecyclerView mRv;

    @ViewInject(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;

    @Override
    protected void initEvent(Bundle bundle) {
        // Listeners are only registered for enabled features. init runs last, so page, hasPage and
        // canOperate start at 1, true and true.
        if (refreshEnable()) {
            mRefreshLayout.setEnableRefresh(refreshEnable());
            mRefreshLayout.setOnRefreshListener(this);
        }
        if (loadMoreEnable()) {
            mRefreshLayout.setEnableLoadMore(loadMoreEnable());
            mRefreshLayout.setOnLoadMoreListener(this);
        }
        init();
    }

    public void init() {
        page = DEFAULT_PAGE;
        hasPage = true;
        canOperate = true;
    }

    protected abstract boolean refreshEnable();

    protected abstract boolean loadMoreEnable();

    /**
     * The base version only records its arguments in the fields; any fetching happens in
     * overrides.
     */
    protected void loadData(boolean clear, boolean loadMore, int page) {
        this.clear = clear;
        this.loadMore = loadMore;
        this.page = page;
    }

    public boolean isCanOperate() {
        return canOperate;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    protected void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        canOperate = true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh does not check canOperate. init resets it to true and page to 1, so a refresh
        // always requests page 1 with clear set.
        init();
        loadMore = false;
        loadData(true, loadMore, page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (canOperate) {
            canOperate = false;
            loadMore = true;
            // For example, page 3 becomes 4 and is loaded without clearing. Once hasPage is false,
            // no request is made and the loading indicator stops at once.
            if (hasPage) {
                page += 1;
                loadData(false, loadMore, page);
            } else {
                finishRefresh();
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }
}
