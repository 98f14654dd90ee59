/*
 * Bottom sheet that lists sites in a three-column grid and filters them by name as the user types.
 * initView finds the views, then builds the adapter before calling setSitesData, which needs it.
 * setSitesData loads the full list and attaches the filter watcher. Tapping a site passes it, with
 * the search field, to the OnSearchSiteKeyListener, which is cleared when the view is destroyed.
 */
package com.brinevan.anyvid.dialog;

import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.custom.manager.CustomGridLayoutManager;
import com.brinevan.anyvid.custom.text.CustomEditText;
import com.brinevan.anyvid.dialog.adapter.SearchSiteAdapter;
import com.brinevan.anyvid.dialog.bottom.BaseBottomSheetFragment;
import com.brinevan.anyvid.entity.MoreSiteEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.tcking.viewquery.ViewQuery;

import java.util.ArrayList;
import java.util.List;

import app.decode.NPFog;

public class SearchSiteFragmentDialog extends BaseBottomSheetFragment {

    private CustomEditText etSearchSite;
    private RecyclerView rvSearchSite;
    private SearchSiteAdapter searchSiteAdapter;
    private OnSearchSiteKeyListener mListener;
    /**
     * Full list given to the constructor; filtering reads it but never changes it, so clearing the
     * query brings back every site.
     */
    private final List<MoreSiteEntity.SitesBean> mSitesBean;

    public interface OnSearchSiteKeyListener {
        /**
         * Receives the tapped site together with the search field.
         */
        void onConfirm(MoreSiteEntity.SitesBean sitesBean, CustomEditText editText);
    }

    public SearchSiteFragmentDialog(List<MoreSiteEntity.SitesBean> sitesBeanList) {
        mSitesBean = sitesBeanList;
    }

    @Override
    protected int initLayout() {
        return 2131493142;
    }

    @Override
    protected void initView(View view) {
        etSearchSite = view.findViewById(NPFog.d(2126206673));
        rvSearchSite = view.findViewById(NPFog.d(2126206113));
        initAdapter();
        setSitesData();
    }

    private void initAdapter() {
        searchSiteAdapter = new SearchSiteAdapter(2131493042, this.getContext());
        // Three columns per row.
        rvSearchSite.setLayoutManager(new CustomGridLayoutManager(getContext(), 3));
        rvSearchSite.setAdapter(searchSiteAdapter);

        searchSiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position refers to the adapter's current data, which is the filtered list
                // while a query is active.
                MoreSiteEntity.SitesBean sitesBean = (MoreSiteEntity.SitesBean) searchSiteAdapter.getItem(position);
                if (mListener != null)
                    mListener.onConfirm(sitesBean, etSearchSite);
            }
        });

    }

    private View getEmptyDataView() {
        return getLayoutInflater().inflate(NPFog.d(2126403398), rvSearchSite, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener goes with the view, so it has to be set again for a new view.
        mListener = null;
    }

    public void setOnSearchSiteKeyListener(OnSearchSiteKeyListener mListener) {
        this.mListener = mListener;
    }

    public void setSitesData() {
        // One list object serves every keystroke: it is cleared, refilled and handed to the
        // adapter again.
        final List<MoreSiteEntity.SitesBean> filterSiteList = new ArrayList<>();
        searchSiteAdapter.setNewData(mSitesBean);

        etSearchSite.addTextChangedListener(new ViewQuery.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterSiteList.clear();
                for (MoreSiteEntity.SitesBean site : mSitesBean) {
                    // A case-insensitive substring test on the trimmed query, so " hub " matches a
                    // site named "Video Hub". An empty query matches every site.
                    if (site.getName().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                        filterSiteList.add(site);
                    }
                }

                searchSiteAdapter.setNewData(filterSiteList);

                // The empty view is set only when no site matches; showing it is up to the
                // adapter.
                if (searchSiteAdapter.getData() == null || searchSiteAdapter.getData().size() == 0) {
                    searchSiteAdapter.setEmptyView(getEmptyDataView());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
