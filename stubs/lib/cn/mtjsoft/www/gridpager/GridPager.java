// Stand-in for mtjsoft's GridPager (com.github.mtjsoft:GridPager), not served here: holds only the members this
// project calls. Pages of a grid (2 rows of 4 items each page) in a ViewPager with page points below; each item is an
// icon with a badge text over its corner and a caption, filled by the ItemBindDataListener; a tap reports the
// item's position. Sizes given to the setters are in dp.
package cn.mtjsoft.www.gridpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPager extends LinearLayout {
    /**
     * Rows and columns per page are fixed at two and four in this stub, while the GridPager
     * library lets a caller set both counts.
     */
    private static final int ROWS = 2, COLUMNS = 4;
    private int dataAllCount, pointMarginPage = 10, verticalSpacing = 10;
    private int pointChildWidth = 6, pointChildHeight = 6, pointChildMargin = 4;
    private boolean pointIsCircle = true;
    private int pointNormalColor = Color.LTGRAY, pointSelectColor = Color.DKGRAY;
    private ItemBindDataListener itemBindDataListener;
    private GridItemClickListener gridItemClickListener;
    private final ViewPager mPager;
    private final LinearLayout mPoints;

    public interface ItemBindDataListener {
        void BindData(ImageView item_img, TextView item_tips, TextView distributionTextView, int position);
    }

    public interface GridItemClickListener {
        void click(int position);
    }

    public GridPager(Context context) {
        this(context, null);
    }

    public GridPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPoints = new LinearLayout(context);
        mPoints.setGravity(Gravity.CENTER);
        addView(mPoints, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public GridPager setDataAllCount(int dataAllCount) {
        this.dataAllCount = dataAllCount;
        return this;
    }

    public GridPager setPointMarginPage(int pointMarginPage) {
        this.pointMarginPage = pointMarginPage;
        return this;
    }

    public GridPager setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        return this;
    }

    public GridPager setPointChildWidth(int pointChildWidth) {
        this.pointChildWidth = pointChildWidth;
        return this;
    }

    public GridPager setPointChildHeight(int pointChildHeight) {
        this.pointChildHeight = pointChildHeight;
        return this;
    }

    public GridPager setPointChildMargin(int pointChildMargin) {
        this.pointChildMargin = pointChildMargin;
        return this;
    }

    public GridPager setPointIsCircle(boolean pointIsCircle) {
        this.pointIsCircle = pointIsCircle;
        return this;
    }

    public GridPager setPointNormalColor(int pointNormalColor) {
        this.pointNormalColor = pointNormalColor;
        return this;
    }

    public GridPager setPointSelectColor(int pointSelectColor) {
        this.pointSelectColor = pointSelectColor;
        return this;
    }

    public GridPager setItemBindDataListener(ItemBindDataListener itemBindDataListener) {
        this.itemBindDataListener = itemBindDataListener;
        return this;
    }

    public GridPager setGridItemClickListener(GridItemClickListener gridItemClickListener) {
        this.gridItemClickListener = gridItemClickListener;
        return this;
    }

    /** Builds the pages for dataAllCount items, binding each through the ItemBindDataListener. */
    public void show() {
        final int pageCount = (dataAllCount + ROWS * COLUMNS - 1) / (ROWS * COLUMNS);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                View view = buildPage(page);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPoints.removeAllViews();
        LayoutParams lp = (LayoutParams) mPoints.getLayoutParams();
        lp.bottomMargin = dp(pointMarginPage);
        mPoints.setLayoutParams(lp);
        for (int i = 0; pageCount > 1 && i < pageCount; i++) {
            LayoutParams pointLp = new LayoutParams(dp(pointChildWidth), dp(pointChildHeight));
            pointLp.setMargins(dp(pointChildMargin), 0, dp(pointChildMargin), 0);
            mPoints.addView(new View(getContext()), pointLp);
        }
        updatePoints(mPager.getCurrentItem());
    }

    private void updatePoints(int page) {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            GradientDrawable point = new GradientDrawable();
            point.setShape(pointIsCircle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            point.setColor(i == page ? pointSelectColor : pointNormalColor);
            mPoints.getChildAt(i).setBackground(point);
        }
    }

    private View buildPage(int page) {
        LinearLayout pageView = new LinearLayout(getContext());
        pageView.setOrientation(VERTICAL);
        int first = page * ROWS * COLUMNS;
        for (int row = 0; row < ROWS && first + row * COLUMNS < dataAllCount; row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            for (int column = 0; column < COLUMNS; column++) {
                int position = first + row * COLUMNS + column;
                View item = position < dataAllCount ? buildItem(position) : new View(getContext());
                rowView.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            pageView.addView(rowView);
        }
        return pageView;
    }

    private View buildItem(final int position) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp(verticalSpacing) / 2, 0, dp(verticalSpacing) / 2);
        FrameLayout iconFrame = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(44), dp(44), Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setVisibility(GONE);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(dp(8));
        badge.setBackground(badgeBg);
        iconFrame.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END));
        item.addView(iconFrame, new LayoutParams(dp(56), dp(48)));
        TextView tips = new TextView(getContext());
        tips.setSingleLine(true);
        tips.setEllipsize(TextUtils.TruncateAt.END);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tips.setTextColor(0xFF333333);
        tips.setGravity(Gravity.CENTER);
        item.addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (itemBindDataListener != null) itemBindDataListener.BindData(icon, tips, badge, position);
        item.setOnClickListener(v -> {
            if (gridItemClickListener != null) gridItemClickListener.click(position);
        });
        return item;
    }
}
