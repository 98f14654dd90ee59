/*
 * A browser entry with id, source URL, title, cover URL, date and a type code, plus two public int
 * constants named for type values.
 */
package com.brinevan.anyvid.entity;

import app.decode.NPFog;

public class BrowserItem extends BaseMultiEntity {

    private int mId;
    private String mSourceUrl;
    private String mTitle;
    private String coverUrl;

    /**
     * Leaves every field at its Java default: 0 for id, date and type, null for the strings.
     */
    public BrowserItem() {}

    public BrowserItem(int id, String sourceUrl, String title, String coverUrl, long date, int type) {
        mId =id;
        mSourceUrl =sourceUrl;
        mTitle = title;
        this.coverUrl = coverUrl;
        this.date = date;
        this.type = type;
    }

    /**
     * Declared after the constructor, but field position has no effect; the constructor still
     * assigns both.
     */
    private long date;
    private int type;

    /**
     * Computed by a method call when the class loads, so these are not compile-time constants and
     * cannot be used as switch case labels.
     */
    public static final int TYPE_BOOK_REMARK=NPFog.d(28465129);
    public static final int TYPE_HISTORY=NPFog.d(28465130);

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDate() {
        return date;
    }

    public int getId() {
        return mId;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return type;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lists all six fields with the three strings in single quotes; a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "BrowserItem{" +
                "mId=" + mId +
                ", mSourceUrl='" + mSourceUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", date=" + date +
                ", type=" + type +
                '}';
    }
}
