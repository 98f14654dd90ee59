package com.brinevan.anyvid.entity;

/**
 * One featured playlist on the home page: its cover image (src), the links it opens and its
 * title (text). It is a list row of the home playlist grid, whose clicks report it as an entity.
 */
public class FeaturePlaylistItem extends BaseMultiEntity {

    private String src;
    private String url;
    private String href;
    private String text;

    public FeaturePlaylistItem(String src, String url, String href, String text) {
        this.src = src;
        this.url = url;
        this.href = href;
        this.text = text;
    }

    public String getSrc() {
        return src;
    }

    public String getText() {
        return text;
    }
}
