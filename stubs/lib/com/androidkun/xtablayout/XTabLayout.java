// Stand-in for androidkun's XTabLayout (com.androidkun:XTabLayout), not served here: holds only the members this
// project calls. A row of equal-width tabs (a text or a custom view each) with a line under the selected one; the
// first tab added is selected, a tap selects a tab and reports it (unselected / selected / reselected).
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private Tab mSelectedTab;
    private OnTabSelectedListener mOnTabSelectedListener;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The indicator colour here is fixed and attrs are not read for it, unlike XTabLayout,
        // which takes the indicator's colour and height from its XML attributes.
        mIndicatorPaint.setColor(0xFF4A90E2);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mSelectedTab == null) selectTab(tab);
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }

    private void selectTab(Tab tab) {
        Tab old = mSelectedTab;
        if (old == tab) {
            if (mOnTabSelectedListener != null) mOnTabSelectedListener.onTabReselected(tab);
            return;
        }
        mSelectedTab = tab;
        if (old != null) {
            old.mView.setSelected(false);
            if (mOnTabSelectedListener != null) mOnTabSelectedListener.onTabUnselected(old);
        }
        tab.mView.setSelected(true);
        if (mOnTabSelectedListener != null) mOnTabSelectedListener.onTabSelected(tab);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelectedTab != null) {
            View v = mSelectedTab.mView;
            // The indicator is always 2dp tall in this stub, however the layout is styled.
            float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            canvas.drawRect(v.getLeft(), getHeight() - h, v.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public final class Tab {
        private final FrameLayout mView = new FrameLayout(getContext());
        private final TextView mText = new TextView(getContext());
        private View mCustomView;
        private int mPosition = -1;

        Tab() {
            mText.setGravity(Gravity.CENTER);
            mView.addView(mText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mView.setOnClickListener(v -> selectTab(this));
        }

        public Tab setText(CharSequence text) {
            mText.setText(text);
            return this;
        }

        public Tab setCustomView(View view) {
            mView.removeAllViews();
            mCustomView = view;
            mView.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }
    }
}
