/*
 * Holds the paging state for a refreshable list. initEvent attaches refresh and load-more
 * listeners only when the subclass enables them, then resets the state through init. A pull to
 * refresh restarts at the first page with clearing on. A load-more advances the page and calls
 * loadData, and canOperate blocks any further load-more until finishRefresh runs.
 */
package com.brinevan.anyvid.view.site;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.view.base.BaseLinkActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ViewInject;

public abstract class BaseSitesListActivity extends BaseLinkActivity implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.mRefreshLayout)
    public SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.mRv)
    public RecyclerView mRv;
    /**
     * Paging is 1-based, so init and onRefresh always restart at page 1.
     */
    private static int DEFAULT_PAGE = 1;
    protected int page;
    protected boolean hasPage;
    /**
     * This is false from the start of a load-more until finishRefresh, so repeated load-more
     * callbacks in that window are ignored.
     */
    private boolean canOperate;
    protected boolean loadMore;
    protected boolean clear;

    /**
     * 是否可以刷新
     */
    protected abstract boolean refreshEnable();

    /**
     * 是否可以加载更多
     */
    protected abstract boolean loadMoreEnable();

    /**
     * 加载数据
     *
     * @param clean    是否需要清除
     * @param loadMore 是否加载更更多
     * @param page     页码

     */
    protected void loadData(boolean clean, boolean loadMore, int page) {
        // Only the request flags are recorded here; subclasses override this to do the actual
        // fetch.
        clear = clean;
        this.loadMore = loadMore;
        this.page = page;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // When a feature is disabled, no listener is attached and the layout's own default is left
        // unchanged.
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

    /**
     * 初始化默认值
     */
    public void init() {
        page = DEFAULT_PAGE; //从第一页开始
        hasPage = true;
        canOperate = true;
    }


    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // init sets page back to 1 and reopens canOperate, so the reload asks for page 1 with
        // clearing on.
        init();
        loadMore = false;
        loadData(true, false, page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (canOperate) {
            canOperate = false;
            loadMore = true;
            // Example: starting at page 1 with hasPage true, the page becomes 2 before loadData
            // runs; when hasPage is false, the spinners are just closed and canOperate reopens.
            if (hasPage) {
                page++;
                loadData(false, true, page);
            } else {
                finishRefresh();
            }
        }
    }


    protected void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        canOperate = true;
    }

    public boolean isCanOperate() {
        return canOperate;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }
}
