// Stand-in for loopeer's CardStackView (com.loopeer.library:cardstack), not served here: holds only the members this
// project calls. Shows one card per item of its StackAdapter, one under the other; performItemClick expands the
// tapped card (collapsing the one expanded before) or collapses it when it was expanded, telling the card's
// ViewHolder through onAnimationStateChange (start/end, whether it becomes the selected card).
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CardStackView extends LinearLayout {
    public static final int ANIMATION_STATE_START = 0;
    public static final int ANIMATION_STATE_END = 1;
    private StackAdapter<?> mAdapter;
    private ViewHolder mSelected;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(StackAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.mCardStackView = this;
        refresh();
    }

    void refresh() {
        removeAllViews();
        mSelected = null;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ViewHolder holder = mAdapter.onCreateView(this, mAdapter.getItemViewType(i));
            mAdapter.bind(i, holder);
            addView(holder.itemView);
        }
    }

    public void performItemClick(ViewHolder holder) {
        ViewHolder old = mSelected;
        if (old != null) {
            old.onAnimationStateChange(ANIMATION_STATE_START, false);
            old.onAnimationStateChange(ANIMATION_STATE_END, false);
            mSelected = null;
        }
        if (old != holder) {
            holder.onAnimationStateChange(ANIMATION_STATE_START, true);
            holder.onAnimationStateChange(ANIMATION_STATE_END, true);
            mSelected = holder;
        }
    }

    public abstract static class ViewHolder {
        public View itemView;

        public ViewHolder(View view) {
            itemView = view;
        }

        public abstract void onItemExpand(boolean b);

        protected void onAnimationStateChange(int state, boolean willBeSelect) {
        }
    }
}
