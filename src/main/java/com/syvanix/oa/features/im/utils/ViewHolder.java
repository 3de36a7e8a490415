/*
 * Caches each child view found by id in a SparseArray stored as the row view's tag, so
 * findViewById runs once per id for each row view.
 */
package com.syvanix.oa.features.im.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子 View 缓存在 convertView 的 tag 中。
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be unset or already this SparseArray; any other tag type makes the
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // An id that is not found is cached as null and looked up again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
