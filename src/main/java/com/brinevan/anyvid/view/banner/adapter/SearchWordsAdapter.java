/*
 * A banner adapter whose pages are each a four-column grid of recommended search words. Every bind
 * builds a new SearchWordAdapter over the page's ContentBean list and attaches it to the holder's
 * RecyclerView. Taps in that grid are forwarded to the listener set through
 * setOnItemAdapterClickListener. The keyword from setKeyWord is handed to each inner adapter at
 * bind time. Setting it calls notifyDataSetChanged so that bound pages rebind and pick it up.
 */
package com.brinevan.anyvid.view.banner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevan.anyvid.custom.manager.CustomGridLayoutManager;
import com.brinevan.anyvid.entity.BaseMultiEntity;
import com.brinevan.anyvid.entity.SearchWordsEntity;
import com.brinevan.anyvid.view.banner.holder.SearchWordsHolder;
import com.brinevan.anyvid.view.home.adapter.HomeAdapter;
import com.brinevan.anyvid.view.home.adapter.SearchWordAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class SearchWordsAdapter extends BannerAdapter<SearchWordsEntity, SearchWordsHolder> {
    private HomeAdapter.OnAdapterItemClickListener onHomeItemClickListener;
    private String mKeyWord;
    private SearchWordAdapter searchWordAdapter;
    private Context mContext;

    public SearchWordsAdapter(List<SearchWordsEntity> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }


    @Override
    public void onBindView(SearchWordsHolder holder, SearchWordsEntity data, int position, int size) {
        RecyclerView recyclerView = holder.recyclerView;
        List<com.brinevan.anyvid.entity.search.ContentBean> searchWords = data.getRecommendSearch();
        // A fresh inner adapter and layout manager on every bind, so a recycled page never keeps
        // the previous page's words.
        SearchWordAdapter adapter = new SearchWordAdapter(mContext, searchWords);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(recyclerView.getContext(), 4));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes the list captured for this page at bind time. Assigning it to
                // BaseMultiEntity means ContentBean must be a subtype of it.
                BaseMultiEntity multiEntity = searchWords.get(position);
                // Taps are dropped while no listener has been set.
                if (onHomeItemClickListener != null) {
                    onHomeItemClickListener.onHomeItemClick(multiEntity);
                }
            }
        });
        // The keyword is set after the adapter is attached. The following notifyDataSetChanged
        // redraws the grid with it, for example to mark the matching word.
        adapter.setSelectKeyWord(mKeyWord);
        adapter.notifyDataSetChanged();
    }

    @Override
    public SearchWordsHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The RecyclerView itself is the page root, which is what SearchWordsHolder casts itemView
        // to.
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        return new SearchWordsHolder(recyclerView);
    }


    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
        notifyDataSetChanged();
    }

    public void setOnItemAdapterClickListener(HomeAdapter.OnAdapterItemClickListener onHomeItemClickListener) {
        this.onHomeItemClickListener = onHomeItemClickListener;
    }


    public void updateData(List<SearchWordsEntity> data) {
        //更新数据
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
