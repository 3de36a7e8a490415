// Stand-in for haibin's CalendarView library (com.haibin:calendarview), not served here: holds only the members this
// project calls. A month grid (weeks start on Sunday) built in code: each day shows its number and the marks of the
// Calendar handed in for it through setSchemeDate; a tap selects the day (OnDateSelectedListener, isClick true);
// scrollToPre/scrollToNext or a horizontal fling show another month, select its first day (today in the current
// month) and report it (onDateSelected with isClick false, then OnMonthChangeListener); a new OnMonthChangeListener
// is told the month shown.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final TextView[] mCells = new TextView[42];
    private final LinearLayout[] mRows = new LinearLayout[6];
    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    private int mYear, mMonth;
    private final Calendar mSelected = new Calendar();
    private Map<String, Calendar> mSchemeMap = new HashMap<>();
    private OnDateSelectedListener mDateSelectedListener;
    private OnMonthChangeListener mMonthChangeListener;
    private final GestureDetector mGestureDetector;

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Only the plain LinearLayout attributes take effect here. The library's own XML attributes,
     * such as its colours, week start and month view class, are not read in this stub.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        for (String week : WEEK) header.addView(cell(week), new LayoutParams(0, dp(32), 1));
        addView(header);
        for (int r = 0; r < 6; r++) {
            mRows[r] = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                final int index = r * 7 + c;
                mCells[index] = cell("");
                mCells[index].setMinHeight(dp(44));
                mCells[index].setOnClickListener(v -> onCellClick(index));
                mRows[r].addView(mCells[index], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(mRows[r]);
        }
        mYear = mToday.get(java.util.Calendar.YEAR);
        mMonth = mToday.get(java.util.Calendar.MONTH) + 1;
        select(mYear, mMonth, mToday.get(java.util.Calendar.DAY_OF_MONTH));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < dp(50) || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                changeMonth(dx < 0 ? 1 : -1);
                return true;
            }
        });
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(Color.DKGRAY);
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    /** The listener is told at once the month shown, and then each month shown after it. */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
        if (listener != null) listener.onMonthChange(mYear, mMonth);
    }

    /** Marks the days of the map (keyed by Calendar.toString()), replacing the marks set before. */
    public void setSchemeDate(Map<String, Calendar> mSchemeDates) {
        mSchemeMap = mSchemeDates == null ? new HashMap<>() : new HashMap<>(mSchemeDates);
        refresh();
    }

    /** The selected day, carrying the marks set for it. */
    public Calendar getSelectedCalendar() {
        Calendar calendar = new Calendar();
        calendar.setYear(mSelected.getYear());
        calendar.setMonth(mSelected.getMonth());
        calendar.setDay(mSelected.getDay());
        Calendar marks = mSchemeMap.get(calendar.toString());
        if (marks != null) {
            calendar.setScheme(marks.getScheme());
            if (marks.getSchemes() != null) {
                for (Calendar.Scheme s : marks.getSchemes()) calendar.addScheme(s.getShcemeColor(), s.getScheme());
            }
        }
        return calendar;
    }

    /**
     * smoothScroll is ignored here, so the month always switches at once. In the library, true
     * animates the change.
     */
    public void scrollToPre(boolean smoothScroll) {
        changeMonth(-1);
    }

    /**
     * smoothScroll is ignored here, just as in scrollToPre.
     */
    public void scrollToNext(boolean smoothScroll) {
        changeMonth(1);
    }

    /**
     * A horizontal fling changes the month here with no page animation. The library instead holds
     * its months in a ViewPager that the user swipes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void changeMonth(int delta) {
        mMonth += delta;
        if (mMonth < 1) {
            mMonth = 12;
            mYear--;
        } else if (mMonth > 12) {
            mMonth = 1;
            mYear++;
        }
        boolean current = mYear == mToday.get(java.util.Calendar.YEAR) && mMonth == mToday.get(java.util.Calendar.MONTH) + 1;
        select(mYear, mMonth, current ? mToday.get(java.util.Calendar.DAY_OF_MONTH) : 1);
        if (mDateSelectedListener != null) mDateSelectedListener.onDateSelected(getSelectedCalendar(), false);
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(mYear, mMonth);
    }

    private int firstCell() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private void onCellClick(int index) {
        int day = index - firstCell() + 1;
        if (day < 1 || day > daysInMonth()) return;
        select(mYear, mMonth, day);
        if (mDateSelectedListener != null) mDateSelectedListener.onDateSelected(getSelectedCalendar(), true);
    }

    private void select(int year, int month, int day) {
        mSelected.setYear(year);
        mSelected.setMonth(month);
        mSelected.setDay(day);
        refresh();
    }

    private void refresh() {
        int first = firstCell(), days = daysInMonth();
        Calendar key = new Calendar();
        key.setYear(mYear);
        key.setMonth(mMonth);
        for (int i = 0; i < 42; i++) {
            int day = i - first + 1;
            TextView tv = mCells[i];
            tv.setBackground(null);
            if (day < 1 || day > days) {
                tv.setText("");
                continue;
            }
            key.setDay(day);
            SpannableStringBuilder text = new SpannableStringBuilder(String.valueOf(day));
            Calendar marks = mSchemeMap.get(key.toString());
            if (marks != null) {
                if (marks.getScheme() != null) mark(text, marks.getScheme(), Color.RED);
                if (marks.getSchemes() != null) {
                    for (Calendar.Scheme s : marks.getSchemes()) mark(text, s.getScheme(), s.getShcemeColor());
                }
            }
            tv.setText(text);
            boolean today = mYear == mToday.get(java.util.Calendar.YEAR)
                    && mMonth == mToday.get(java.util.Calendar.MONTH) + 1 && day == mToday.get(java.util.Calendar.DAY_OF_MONTH);
            tv.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
            if (key.toString().equals(mSelected.toString())) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0x334A90E2);
                bg.setCornerRadius(dp(6));
                tv.setBackground(bg);
            }
        }
        for (int r = 0; r < 6; r++) mRows[r].setVisibility(r * 7 < first + days ? VISIBLE : GONE);
    }

    private static void mark(SpannableStringBuilder text, String scheme, int color) {
        int start = text.length();
        text.append('\n').append(scheme);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.7f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
