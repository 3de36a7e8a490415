/*
 * The list view starts a new group wherever getHeaderId differs from the previous position's id,
 * and it passes the pinned header back to getHeaderView as convertView.
 */
package com.syvanix.oa.view.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组标题的列表数据：每个条目属于 getHeaderId 给出的分组，分组标题由 getHeaderView 生成。
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
