/*
 * List item whose type is fixed at 13 whatever it holds. It carries a list of recommended search
 * content and a nested list of entries of its own type. Both lists are stored and returned by
 * reference and stay null until set.
 */
package com.brinevan.anyvid.entity;

import com.brinevan.anyvid.entity.search.ContentBean;

import java.util.List;

public class SearchWordsEntity  extends BaseMultiEntity {
    private List<ContentBean> recommendSearch;
    private List<SearchWordsEntity> searchWordsEntities;

    @Override
    public int getItemType() {
        return 13;
    }

    public List<ContentBean> getRecommendSearch() {
        return recommendSearch;
    }

    public List<SearchWordsEntity> getSearchWordsEntities() {
        return searchWordsEntities;
    }

    public void setRecommendSearch(List<ContentBean> recommendSearch) {
        this.recommendSearch = recommendSearch;
    }

    public void setSearchWordsEntities(List<SearchWordsEntity> searchWordsEntities) {
        this.searchWordsEntities = searchWordsEntities;
    }
}
