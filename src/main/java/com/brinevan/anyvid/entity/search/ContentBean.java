package com.brinevan.anyvid.entity.search;

import com.brinevan.anyvid.entity.BaseMultiEntity;

/**
 * One suggested search word or site: the keyword searched, the tip shown, a tag label, the text
 * colour ("#RRGGBB") and a background gradient ("start,end").
 */
public class ContentBean extends BaseMultiEntity {

    private String keyWord;
    private String tip;
    private String tag;
    private String color;
    private String gradient;

    public String getKeyWord() {
        return keyWord;
    }

    public String getTip() {
        return tip;
    }

    public String getTag() {
        return tag;
    }

    public String getColor() {
        return color;
    }

    public String getGradient() {
        return gradient;
    }
}
