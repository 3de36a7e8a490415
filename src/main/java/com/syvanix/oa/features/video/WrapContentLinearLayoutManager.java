/*
 * A LinearLayoutManager that lays out children as usual, but catches an IndexOutOfBoundsException
 * thrown during child layout and prints its stack trace, so that layout pass is abandoned rather
 * than crashing the list.
 */
package com.syvanix.oa.features.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据在刷新时变化会让 RecyclerView 抛出 IndexOutOfBoundsException，这里忽略这次布局。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
