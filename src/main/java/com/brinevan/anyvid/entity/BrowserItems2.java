package com.brinevan.anyvid.entity;

/**
 * A day header of the flat browser history list (item type 1). date is the start of that day in
 * milliseconds (0 for the catch-all group), title the text shown; the inherited expand flag says
 * whether the rows below it are shown.
 */
public class BrowserItems2 extends BaseMultiEntity {

    private String title;
    private long date;

    public BrowserItems2() {
        super(1);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
