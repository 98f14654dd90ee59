package com.brinevan.anyvid.entity.search;

import com.brinevan.anyvid.entity.BaseMultiEntity;

import java.util.List;

/**
 * A group of suggestions under one title. type "keyword" shows its content as search-word tags;
 * any other type shows it as a list of sites.
 */
public class TipsBean extends BaseMultiEntity {

    private String type;
    private String title;
    private List<ContentBean> content;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<ContentBean> getContent() {
        return content;
    }
}
