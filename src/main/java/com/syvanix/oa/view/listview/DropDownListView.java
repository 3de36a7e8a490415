/*
 * ListView that asks for older content when scrolled at its top. The first scroll event with the
 * spinner header at position 0 shows the spinner and calls onDropDown. mLoading then blocks
 * further calls until the caller reports onDropDownComplete.
 */
package com.syvanix.oa.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 下拉加载更多的列表：滑到顶部时显示头部的转圈并回调 OnDropDownListener，加载完后调用 onDropDownComplete。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {
    private final ProgressBar mHeader;
    private OnDropDownListener mOnDropDownListener;
    /**
     * True from the trigger until onDropDownComplete; it stops repeat requests while scrolling
     * goes on.
     */
    private boolean mLoading;

    public interface OnDropDownListener {
        void onDropDown();
    }

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(View.GONE);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mHeader.setLayoutParams(params);
        // Added as a non-selectable header, so it takes position 0 and comes into view when the
        // list reaches its top.
        addHeaderView(mHeader, null, false);
        setOnScrollListener(this);
        setForegroundGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mOnDropDownListener = listener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void onDropDownComplete() {
        mLoading = false;
        mHeader.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs a non-idle scroll state, the header row at the top, a listener and at least one
        // laid-out child; without a listener, nothing is marked as loading.
        if (scrollState != SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && !mLoading
                && mOnDropDownListener != null && getChildCount() > 0) {
            mLoading = true;
            mHeader.setVisibility(View.VISIBLE);
            mOnDropDownListener.onDropDown();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
