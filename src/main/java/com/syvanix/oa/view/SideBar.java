/*
 * Vertical letter index drawn as evenly spaced slots down the view's height. A touch picks the
 * slot under the finger, highlights it, reports its letter to the listener and shows it in the
 * optional dialog text view, which is hidden again on release. update moves the highlight without
 * calling the listener, and updateLetter swaps the letter set.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引：触摸字母时回调并在提示框中放大显示；当前分组的字母高亮。
 */
public class SideBar extends View {
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 for none; release leaves it set, so the highlight
     * stays after the finger lifts.
     */
    private int choose = -1;
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** 索引中显示的字母（列表中的分组） */
    public void updateLetter(String[] letters) {
        // Null or empty arrays are ignored, so letters always keeps at least one entry for the
        // slot maths.
        if (letters != null && letters.length > 0) {
            this.letters = letters;
            requestLayout();
            invalidate();
        }
    }

    /** 列表顶部吸附的分组标题变化时，高亮其字母 */
    public void update(View header) {
        // The header may be the title itself or a container holding a TextView tagged "header";
        // with no exact trimmed-text match, choose stays unchanged.
        TextView title = header instanceof TextView ? (TextView) header : null;
        if (title == null && header != null) {
            View found = header.findViewWithTag("header");
            title = found instanceof TextView ? (TextView) found : null;
        }
        if (title != null) {
            String letter = title.getText().toString().trim();
            for (int i = 0; i < letters.length; i++) {
                if (letters[i].equals(letter)) {
                    choose = i;
                    invalidate();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float single = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2F6BE4") : Color.parseColor("#666666"));
            // Baseline is the slot centre plus a third of the text size, which centres the glyphs;
            // e.g. height 540 and 27 letters give 20px slots, so "C" is drawn at 50 + size/3.
            canvas.drawText(letters[i], getWidth() / 2f, single * i + single / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Computes y / height * count and truncates it, e.g. y 45 of 540 with 27 letters gives
        // 2.25, which is "C"; a y just above the top truncates toward zero to 0, and a y past the
        // bottom gives an index the range check drops.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        // Fires only when the slot differs from the highlighted one, so dragging within one letter
        // calls the listener once.
        if (index >= 0 && index < letters.length && index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            if (textDialog != null) {
                textDialog.setText(letters[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
