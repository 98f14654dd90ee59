package com.brinevan.anyvid.entity;

import com.brinevan.anyvid.entity.search.TipsBean;

import java.util.List;

/**
 * The search suggestion block: a title and its groups of tips.
 */
public class SearchSuggestionEntity extends BaseMultiEntity {

    private String title;
    private List<TipsBean> tips;

    public String getTitle() {
        return title;
    }

    public List<TipsBean> getTips() {
        return tips;
    }
}
