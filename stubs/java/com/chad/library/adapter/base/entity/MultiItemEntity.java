// Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper) com.chad.library.adapter.base.entity.MultiItemEntity,
// written from this project's callers.
package com.chad.library.adapter.base.entity;

/**
 * A row of a multi-type list: its item type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
