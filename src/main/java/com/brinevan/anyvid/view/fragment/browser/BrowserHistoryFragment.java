/*
 * Shows stored browsing history as one flat list in which each day header is followed by the
 * entries it groups. initEvent registers with DataBaseManager as a browser listener, builds
 * BrowserHistoryAdapter2 over mList and calls initData, which loads type 2 items and arranges them
 * through getBrowserHistory3 under two dated headers and a third titled by R.string.bf2d. Tapping
 * an entry opens its URL and finishes the activity; tapping a header switches its entries between
 * item types 2 and 3 so the adapter swaps their layout. A removal callback deletes the matching
 * row, and onDestroy unregisters the fragment and releases the shared instance.
 */
package com.brinevan.anyvid.view.fragment.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.DataBaseManager;
import com.brinevan.anyvid.R;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.BrowserItem;
import com.brinevan.anyvid.entity.BrowserItems;
import com.brinevan.anyvid.entity.BrowserItems2;
import com.brinevan.anyvid.router.IntentHelper;
import com.brinevan.anyvid.view.base.KyoBaseFragment;
import com.brinevan.anyvid.view.fragment.browser.adapter.BrowserHistoryAdapter2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brimevia.lib.log.L;
import com.brimevia.lib.presenter.base.KyoBasePresenter;
import com.brimevia.lib.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 最近浏览
 */
@ContentView(R.layout.fragment_history_recycler)
public class BrowserHistoryFragment extends KyoBaseFragment implements DataBaseManager.BrowserListener {

    /**
     * Shared fragment returned by getInstance; onCreate overwrites it with whichever fragment the
     * system creates, and onDestroy clears it only while it still points at the destroyed
     * fragment.
     */
    private static BrowserHistoryFragment instance = null;

    /**
     * Flat list the adapter draws: a BrowserItems2 header followed directly by its BrowserItem
     * entries. It stays null until initEvent runs, so hasHistoryItem, initData and the removal
     * methods need initEvent to have run first.
     */
    private List<BaseMultiEntity> mList;
    private BrowserHistoryAdapter2 mAdapter;

    @ViewInject(R.id.rv)
    public RecyclerView rv;

    /**
     * Created lazily under a class lock, so every call returns the same object until it is destroyed.
     */
    public static BrowserHistoryFragment getInstance() {
        if (instance == null) {
            synchronized (BrowserHistoryFragment.class) {
                // The second null test inside the lock stops two threads that both saw null
                // outside it from each creating a fragment.
                if (instance == null) {
                    instance = new BrowserHistoryFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Reports true at the first BrowserItem found and ignores headers, so a list holding only the
     * three headers (as left by removeAllBrowserHistory) gives false.
     */
    public boolean hasHistoryItem(){
        boolean hasHistoryItem = false;

        for (int i = 0 ; i < mList.size() ; i ++){
            BaseMultiEntity baseMultiEntity = mList.get(i);
            if (baseMultiEntity instanceof BrowserItem){
                hasHistoryItem = true;
                break;
            }
        }

        return hasHistoryItem;
    }

    /**
     * Builds seven BrowserItems groups that hold entries as sub-items: indices 0 to 4 are dated by
     * beforeDate, index 5 takes entries with a day difference of 6 to 30 and index 6 those older
     * than 30. Each entry is tested against every group, so an entry 10 days old lands in the
     * index 5 group only.
     */
    private List<MultiItemEntity> getBrowserHistory(List<BrowserItem> list) {
        long currentTime = System.currentTimeMillis();
        List<MultiItemEntity> res = new ArrayList();
        for (int index = 0; index < 7; index++) {
            BrowserItems items = new BrowserItems();
            String title = "";
            if (index == 5) {
                title = getResources().getString(R.string.apld);
            } else if (index == 6) {
                title = getResources().getString(R.string.bf0apld);
            } else {
                title = DateTimeUtils.beforeDate(index);
                items.setDate(DateTimeUtils.beforeDateTime(index));
            }
            items.setTitle(title);
            for (BrowserItem item : list) {
                long diff = DateTimeUtils.dayDiff(currentTime, item.getDate(), "yyyy-MM-dd hh:mm:ss");
                if (items.getTitle().equals(getResources().getString(R.string.apld))) {
                    if (diff > 5 && diff <= 30) {
                        items.addSubItem(item);
                    }
                } else if (items.getTitle().equals(getResources().getString(R.string.bf0apld))) {
                    if (diff > 30) {
                        items.addSubItem(item);
                    }
                } else {
                    // The stored date is turned into text and reformatted as MM/dd/yyyy, so it
                    // matches a dated group only when beforeDate produced its title in that same
                    // format.
                    String itemTitle = "" + item.getDate();
                    String date = DateTimeUtils.getStrTime(itemTitle, "MM/dd/yyyy");
                    if (date.equals(items.getTitle())) {
                        items.addSubItem(item);
                    }
                }
            }

            res.add(items);
        }
        return res;
    }

    /**
     * Same grouping with three BrowserItems groups: the two most recent days by exact date match,
     * then the R.string.bf2d group for everything with a day difference of 2 or more; an entry 3
     * days old goes there.
     */
    private List<MultiItemEntity> getBrowserHistory2(List<BrowserItem> list) {
        long currentTime = System.currentTimeMillis();
        List<MultiItemEntity> res = new ArrayList();
        for (int index = 0; index < 3; index++) {
            BrowserItems items = new BrowserItems();
            String title = "";
            if (index == 2) {
                title = getResources().getString(R.string.bf2d);
            } else {
                title = DateTimeUtils.beforeDate(index);
                items.setDate(DateTimeUtils.beforeDateTime(index));
            }
            items.setTitle(title);
            for (BrowserItem item : list) {
                long diff = DateTimeUtils.dayDiff(currentTime, item.getDate(), "yyyy-MM-dd hh:mm:ss");
                if (items.getTitle().equals(getResources().getString(R.string.bf2d))) {
                    if (diff >= 2) {
                        items.addSubItem(item);
                    }
                } else {
                    String itemTitle = "" + item.getDate();
                    String date = DateTimeUtils.getStrTime(itemTitle, "MM/dd/yyyy");
                    if (date.equals(items.getTitle())) {
                        items.addSubItem(item);
                    }
                }
            }

            res.add(items);
        }
        return res;
    }

    /**
     * Flattened form of the three buckets used by initData: each header is added before its loop,
     * so its matching entries follow it directly. A header is marked expanded once it gets its
     * first entry, so an empty header stays collapsed. Example: entries A from today and B from 5
     * days ago give [today header (expanded), A, yesterday header (collapsed), bf2d header
     * (expanded), B].
     */
    private List<BaseMultiEntity> getBrowserHistory3(List<BrowserItem> list) {
        long currentTime = System.currentTimeMillis();
        List<BaseMultiEntity> res = new ArrayList();
        for (int index = 0; index < 3; index++) {
            BrowserItems2 items = new BrowserItems2();
            String title = "";
            if (index == 2) {
                title = getResources().getString(R.string.bf2d);
            } else {
                title = DateTimeUtils.beforeDate(index);
                items.setDate(DateTimeUtils.beforeDateTime(index));
            }
            items.setTitle(title);
            res.add(items);
            for (BrowserItem item : list) {
                long diff = DateTimeUtils.dayDiff(currentTime, item.getDate(), "yyyy-MM-dd hh:mm:ss");
                // Every loaded entry starts as type 2, the visible row layout, whether or not it
                // matches this header.
                item.setItemType(2);
                if (items.getTitle().equals(getResources().getString(R.string.bf2d))) {
                    if (diff >= 2) {
                        res.add(item);
                        if (!items.isExpand()) {
                            items.setExpand(true);
                        }
                    }
                } else {
                    String itemTitle = "" + item.getDate();
                    String date = DateTimeUtils.getStrTime(itemTitle, "MM/dd/yyyy");
                    if (date.equals(items.getTitle())) {
                        res.add(item);
                        if (!items.isExpand()) {
                            items.setExpand(true);
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Rebuilds mList in place rather than assigning a new list, because the adapter was built over
     * this same list object in initEvent. The elapsed milliseconds of the load are logged under
     * "diff".
     */
    public void initData() {
        mList.clear();

        long currentTime = System.currentTimeMillis();

        // The value 2 is also passed to removeFromBrowser and clearBrowser, so loading, single
        // removal and clearing all address the same stored set.
        List<BrowserItem> localItems = DataBaseManager.Instance(getActivity()).getAllBrowserItems(2);

        List<BaseMultiEntity> entities = getBrowserHistory3(localItems);

        mList.addAll(entities);

        L.e("diff", System.currentTimeMillis() - currentTime + "");
        notifyAdapter();
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored with its activity becomes the shared one.
        synchronized (BrowserHistoryFragment.class) {
            instance = this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addBrowserListener in initEvent so the database manager no longer calls back
        // into this fragment.
        DataBaseManager.Instance(getActivity()).removeBrowserListener( this);
        synchronized (BrowserHistoryFragment.class) {
            // The identity check keeps a newer fragment that onCreate already installed from being
            // cleared.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    protected void onReceiveActivityMessage(Activity sender, Bundle msg) {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

        DataBaseManager.Instance(getActivity()).addBrowserListener( this);

        // Created here and handed to the adapter; every later change edits this list and then
        // calls notifyAdapter.
        mList = new ArrayList();

        mAdapter = new BrowserHistoryAdapter2(getActivity(), mList);

        // The remove icon only deletes from the database here; the row itself is dropped in
        // onRemoveBrowserItem.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_remove) {
                    BrowserItem item = (BrowserItem) adapter.getData().get(position);

                    DataBaseManager.Instance(getActivity()).removeFromBrowser(item.getId(), 2, item.getSourceUrl());
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries open their URL in the discover screen and close the host activity;
                // headers toggle their group and redraw the whole list.
                if (mList.get(position) instanceof BrowserItem) {
                    BrowserItem item = (BrowserItem) adapter.getData().get(position);

                    IntentHelper.toDiscover(getActivity(), item.getSourceUrl());

                    getActivity().finish();

                } else if (mList.get(position) instanceof BrowserItems2) {
                    BrowserItems2 items2 = (BrowserItems2) adapter.getData().get(position);

                    setExpand(!items2.isExpand(), items2);

                    notifyAdapter();
                }
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        rv.setAdapter(mAdapter);

        initData();
    }

    /**
     * Returns the live list, so callers see and affect what the adapter shows.
     */
    public List getList() {

        return mList;
    }

    /**
     * Walks every entry and, for those belonging to the given header, sets the expand flag and
     * switches the item type: 3 (the empty layout) when collapsing, 2 when expanding. Membership
     * follows getBrowserHistory3: a header whose title equals the looked-up string resource claims
     * entries with a day difference of 2 or more, and any other header claims entries whose
     * MM/dd/yyyy date equals its title. Entries are never removed, so positions stay stable.
     */
    private void setExpand(boolean isExpand, BrowserItems2 items) {
        long currentTime = System.currentTimeMillis();

        items.setExpand(isExpand);

        for (int index = 0; index < mList.size(); index++) {
            BaseMultiEntity baseMultiEntity = mList.get(index);

            if (baseMultiEntity instanceof BrowserItem) {
                BrowserItem item = (BrowserItem) baseMultiEntity;

                long diff = DateTimeUtils.dayDiff(currentTime, item.getDate(), "yyyy-MM-dd hh:mm:ss");

                if (items.getTitle().equals(getResources().getString(NPFog.d(2124633769)))) {
                    if (diff >= 2) {
                        item.setExpand(isExpand);
                        if (!isExpand){
                            item.setItemType(3);
                        } else {
                            item.setItemType(2);
                        }
                    }
                } else {
                    String itemTitle = "" + item.getDate();
                    String date = DateTimeUtils.getStrTime(itemTitle, "MM/dd/yyyy");

                    if (date.equals(items.getTitle())) {
                        item.setExpand(isExpand);

                        if (!isExpand){
                            item.setItemType(3);
                        } else {
                            item.setItemType(2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Additions are not inserted into the list; they show only after initData runs again.
     */
    @Override
    public void onAddBrowserItem(BrowserItem item) {

    }

    /**
     * Only the id is used to find the row; the type and URL are ignored.
     */
    @Override
    public void onRemoveBrowserItem(int id, int type, String url) {
        removeBrowserHistory(id, mList);
    }

    /**
     * Clearing through removeAllBrowserHistory updates the list itself, so nothing is done here.
     */
    @Override
    public void onRemoveAllBrowserItem(int type) {

    }

    /**
     * Clears the stored history first, then strips the entries from the list, leaving the three
     * headers collapsed.
     */
    public void removeAllBrowserHistory() {
        DataBaseManager.Instance(getActivity()).clearBrowser(2);

        removeBrowserHistoryItems();

        notifyAdapter();
    }

    private void notifyAdapter(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only type 2 rows are checked, and the loop stops at the first id match, so with duplicate
     * ids one row is removed per call.
     */
    private void removeBrowserHistory (int id, List list){
        for (int index = 0 ; index < list.size() ; index++) {
            MultiItemEntity entity = (MultiItemEntity) list.get(index);

            int itemType = entity.getItemType();

            if (itemType == 2) {
                BrowserItem item = (BrowserItem) entity;

                if (item.getId() == id){
                    list.remove(item);

                    break;
                }
            }
        }

        notifyAdapter();
    }

    private void removeBrowserHistoryItems(){
        for (int i = 0; i < mList.size(); i++) {
            BaseMultiEntity entity = mList.get(i);
            int itemType = entity.getItemType();

            // Types 2 and 3 are both entries, shown or collapsed, so both are removed.
            if (itemType == 2 || itemType == 3) {
                BrowserItem item = (BrowserItem) entity;

                mList.remove(item);

                // Removal shifts later elements down by one, so the index steps back to recheck
                // the same slot. With [H, A, B], removing A at 1 moves B to 1; i returns to 0,
                // then the loop increment brings it back to 1 for B.
                i--;
            } else {
                // Headers stay and are marked collapsed.
                entity.setExpand(false);
            }
        }
    }
}
