package com.brinevan.anyvid.entity;

/**
 * One row of the site release notes: the row kind as item type, its text and, for a site row,
 * the site's url.
 */
public class SiteDetailEntity extends BaseMultiEntity {

    private String content;
    private String url;

    public SiteDetailEntity(int itemType, String content, String url) {
        super(itemType);
        this.content = content;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
