// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry here serves for the
// old support library. Holds only the members this project calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** A row whose sub items BaseQuickAdapter.expand inserts below it and collapse takes out again. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
