// Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper) com.chad.library.adapter.base.entity.IExpandable,
// written from this project's callers (BaseQuickAdapter.expand/collapse act on rows that implement it).
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A group row whose sub-items the adapter inserts below it on expand and removes on collapse.
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
