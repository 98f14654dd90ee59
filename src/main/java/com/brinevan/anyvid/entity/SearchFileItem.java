package com.brinevan.anyvid.entity;

import com.brinevan.anyvid.DataBaseManager;

/**
 * A library file shown in the local search results. It is a LibraryFileItem, so the row binders
 * and click handlers treat it as one, but its item type is the row kind chosen by the search
 * (2 for a music row, 4 for a video row) rather than the one derived from its media location.
 */
public class SearchFileItem extends LibraryFileItem {

    private final int type;

    public SearchFileItem(DataBaseManager.LibraryItem item, int type) {
        super(item);
        this.type = type;
        this.itemType = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
