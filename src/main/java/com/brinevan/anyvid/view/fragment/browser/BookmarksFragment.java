/*
 * Lists saved bookmarks, the browser items of type 1, in a RecyclerView with an empty-state view.
 * initEvent registers the fragment with the database manager, builds the adapter over mList and
 * starts initData. initData reads the items on a background thread and swaps them into mList.
 * Tapping a row's remove icon asks the manager to delete it, and mList drops the row when
 * onRemoveBrowserItem reports that id. A static instance is shared through getInstance; onCreate
 * sets it and onDestroy clears it only if it still points to this fragment.
 */
package com.brinevan.anyvid.view.fragment.browser;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.LoadingView;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.view.base.KyoBaseFragment;
import com.brinevan.anyvid.view.fragment.browser.adapter.BookmarksAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevia.lib.presenter.base.KyoBasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.recyclerview_inside)
public class BookmarksFragment extends KyoBaseFragment implements DataBaseManager.BrowserListener {

    /**
     * Read and written under the class lock in getInstance, onCreate and onDestroy.
     */
    private static BookmarksFragment instance;

    /**
     * Once created, the same fragment is returned until it is destroyed; creation is guarded by the
     * class lock.
     */
    public static BookmarksFragment getInstance() {
        if (instance == null) {
            synchronized (BookmarksFragment.class) {
                if (instance == null) {
                    instance = new BookmarksFragment();
                }
            }
        }
        return instance;
    }
    @ViewInject(R.id.rv)
    public RecyclerView rv;

    @ViewInject(R.id.loading_view)
    public LoadingView mLoadingView;

    /**
     * The same list object the adapter displays; it is cleared and refilled in place rather than
     * replaced, so the adapter sees each change.
     */
    private List mList;

    private BookmarksAdapter mAdapter;

    /**
     * Call after each change to mList. With zero items the list hides and the loading view shows
     * the no-data image, a tip and an empty second line; otherwise the list shows and the loading
     * view hides.
     */
    private void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
        if (mList.size() == 0) {
            rv.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoData();
            mLoadingView.showNoDataBg(R.drawable.ic_list_nodata);
           mLoadingView.showFirstTip(getResources().getString(NPFog.d(2124633490)));
           mLoadingView.showSecondTip("");
        } else {
            rv.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    public void initData() {
        // mList is the adapter's own list. The items are loaded off the main thread,
        // and the list is refilled and the adapter told in onPostExecute.
        new AsyncTask<Void, Integer, Integer>() {
            private ArrayList<BrowserItem> bookmarkItems;

            @Override
            protected Integer doInBackground(Void... voids) {
                // Runs off the main thread; the result is held in a field until onPostExecute.
                bookmarkItems = DataBaseManager.Instance(getActivity()).getAllBrowserItems(1);

                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Runs on the main thread, where mList and the adapter may be touched.
                mList.clear();
                mList.addAll(bookmarkItems);
                notifyAdapter();
            }
        }.execute();
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        DataBaseManager.Instance(getActivity()).addBrowserListener(this);
        mList = new ArrayList();
        mAdapter = new BookmarksAdapter(getActivity(), mList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the remove icon acts here; the database call leaves mList itself unchanged.
                if (view.getId() == R.id.iv_remove) {
                    BrowserItem item = (BrowserItem) mList.get(position);
                    DataBaseManager.Instance(getActivity()).removeFromBrowser(item.getId(), 1, item.getSourceUrl());
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BrowserItem item = (BrowserItem) mList.get(position);
                // Opens the bookmark's URL and closes the host activity.
                IntentHelper.toDiscover(getActivity(), item.getSourceUrl());
                getActivity().finish();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mAdapter);
        setRecyclerViewDivider(rv, 20, 0, 0, 2, R.color.gray_CDCDCD);
        initData();

    }

    @Override
    public void onAddBrowserItem(BrowserItem item) {
    }

    @Override
    public void onRemoveBrowserItem(int id, int type, String sourceUrl) {
            // Matches on id alone; type and sourceUrl are not checked.
            removeBrowserBookRemarks(id);
    }

    @Override
    public void onRemoveAllBrowserItem(int type) {

    }

    /**
     * Removes the first item with the id and stops, so no later index is skipped. With no match
     * the list is unchanged, but the view still refreshes.
     */
    private void removeBrowserBookRemarks(int id) {
        for (int i = 0; i < mList.size(); i++) {
            BrowserItem item = (BrowserItem) mList.get(i);
            if (item.getId() == id) {
                mList.remove(i);
                break;
            }
        }
        notifyAdapter();
    }

    @Override
    protected void onReceiveActivityMessage(Activity message, Bundle data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so the manager's callbacks stop reaching this fragment.
        DataBaseManager.Instance(getActivity()).removeBrowserListener(this);
        synchronized (BookmarksFragment.class) {
            // A newer fragment already stored by onCreate is left in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored with its activity becomes the shared one.
        synchronized (BookmarksFragment.class) {
            // Replaces any earlier instance, whether or not getInstance built it.
            instance = this;
        }
    }

    public void removeAllBrowserBookRemarks() {
        // Clears type 1 in the database and empties mList directly, without waiting for a
        // callback.
        DataBaseManager.Instance(getActivity()).clearBrowser(1);
        mList.clear();
        notifyAdapter();
    }

    public List getList() {
        // Returns the live list, not a copy; changes made by callers show only after the next
        // notifyAdapter.
        return mList;
    }
}
