package com.brinevan.anyvid.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A day group of the expandable browser history list (item type 1) with its history entries as
 * sub-items. date is the start of that day in milliseconds (0 for the catch-all groups).
 * isExpanded reads the inherited expand flag.
 */
public class BrowserItems extends BaseMultiEntity {

    private String title;
    private long date;
    private List<BrowserItem> subItems;

    public BrowserItems() {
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

    public void addSubItem(BrowserItem item) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(item);
    }

    public boolean isExpanded() {
        return isExpand();
    }
}
