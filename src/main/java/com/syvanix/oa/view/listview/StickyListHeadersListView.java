/*
 * FrameLayout holding a ListView without dividers, with an overlay container on top. setAdapter
 * wraps the caller's adapter in SectionAdapter, which puts each row in a vertical LinearLayout and
 * adds the group header above the first row of each group. The inner scroll listener pins the
 * header of the first visible row's group, then passes events on to the caller's listener.
 * stickyHeaderId lets the header be rebuilt only when the group changes, and it is cleared when
 * the adapter or its data changes.
 */
package com.syvanix.oa.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：每组第一个条目上方显示分组标题，当前分组的标题吸附在列表顶部。
 * 条目位置与适配器中的位置一一对应。
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView list;
    private final FrameLayout stickyContainer;
    private StickyListHeadersAdapter adapter;
    private View stickyHeader;
    /**
     * Group id of the pinned header, or null to force a rebuild on the next scroll.
     */
    private Long stickyHeaderId;
    private AbsListView.OnScrollListener onScrollListener;
    private OnStickyHeaderChangedListener onStickyHeaderChangedListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setDivider(null);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickyContainer = new FrameLayout(context);
        // Added after the list, so FrameLayout draws it on top of the rows.
        addView(stickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This stays the inner list's only scroll listener; the public setter stores the caller's
        // listener separately, so pinning keeps working.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (list.getAdapter() instanceof SectionAdapter) {
            SectionAdapter old = (SectionAdapter) list.getAdapter();
            // Unregisters the old wrapper's observer, so changes in the previous adapter stop
            // resetting this view.
            old.delegate.unregisterDataSetObserver(old.observer);
        }
        this.adapter = adapter;
        stickyHeaderId = null;
        list.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        this.onStickyHeaderChangedListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Puts the listener on the inner list, which receives the row touches, rather than on this
        // frame.
        list.setOnTouchListener(listener);
    }

    public void setSelection(int position) {
        list.setSelection(position);
    }

    private void updateStickyHeader(int firstVisibleItem) {
        if (adapter == null || adapter.getCount() == 0 || firstVisibleItem >= adapter.getCount()) {
            stickyContainer.removeAllViews();
            stickyHeaderId = null;
            return;
        }
        long headerId = adapter.getHeaderId(firstVisibleItem);
        // The Long unboxes for a numeric compare, and the same group keeps the current header;
        // e.g. ids [1,1,2] rebuild only at positions 0 and 2.
        if (stickyHeaderId != null && stickyHeaderId == headerId) {
            return;
        }
        stickyHeaderId = headerId;
        // The previous pinned view is passed as convertView, so the adapter can rebind it.
        stickyHeader = adapter.getHeaderView(firstVisibleItem, stickyHeader, stickyContainer);
        // A different view, or one still inside a row wrapper, is detached first, because addView
        // rejects a view that already has a parent.
        if (stickyHeader.getParent() != stickyContainer) {
            stickyContainer.removeAllViews();
            if (stickyHeader.getParent() != null) {
                ((ViewGroup) stickyHeader.getParent()).removeView(stickyHeader);
            }
            stickyContainer.addView(stickyHeader);
        }
        // Called only when the pinned group changes.
        if (onStickyHeaderChangedListener != null) {
            onStickyHeaderChangedListener.onStickyHeaderChanged(this, stickyHeader, firstVisibleItem, headerId);
        }
    }

    /** 每个条目外包一层，组首条目上方加分组标题。 */
    private class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;
        /**
         * Kept so that setAdapter can unregister it when the adapter is replaced.
         */
        private DataSetObserver observer;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Clearing the id makes the next scroll rebuild the pinned header from the new
                    // data.
                    stickyHeaderId = null;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // Every wrapper is a LinearLayout, but reporting the delegate's view types keeps
            // recycled wrappers holding item views of the same type.
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only wrappers tagged by this adapter are reused; any other convertView is ignored.
            LinearLayout wrapper = convertView instanceof LinearLayout && convertView.getTag() == SectionAdapter.class
                    ? (LinearLayout) convertView : new LinearLayout(getContext());
            wrapper.setTag(SectionAdapter.class);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            // Two children mean a header plus a row; the row is always the last child.
            View oldHeader = wrapper.getChildCount() == 2 ? wrapper.getChildAt(0) : null;
            View oldItem = wrapper.getChildCount() > 0 ? wrapper.getChildAt(wrapper.getChildCount() - 1) : null;
            // Cleared so a recycled wrapper drops a header its new position may not need; the old
            // views still go back to the delegate as convertView.
            wrapper.removeAllViews();
            // A row starts a group at position 0 or where its id differs from the row above; e.g.
            // ids [1,1,2] put headers on rows 0 and 2.
            if (position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1)) {
                wrapper.addView(delegate.getHeaderView(position, oldHeader, wrapper));
            }
            wrapper.addView(delegate.getView(position, oldItem, wrapper));
            return wrapper;
        }
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }
}
