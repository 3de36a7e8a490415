/*
 * A 50 dp title bar that inflates a layout and adds it as the only child of this frame, with a
 * title, a divider line, a close image, and a left and right slot. Each slot shows either text or
 * an image, and the setters switch which one is visible. Click handlers are attached once in the
 * constructor and read the listener fields when a click happens, so listeners can be set or
 * replaced at any later time. Each setter returns this, so calls can be chained, e.g.
 * setTitle(...).setRightTxt(...).setOnRightListener(...).
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ljy.devring.util.DensityUtil;
import com.syvanix.oa.R;
import com.syvanix.oa.utils.ImageUtils;

public class OAToolBar extends FrameLayout {

    private RelativeLayout mToolBar;
    private FrameLayout mLeftBtn;
    private FrameLayout mRightBtn;
    private TextView mRightTxt;
    private ImageView mLeftImg;
    private ImageView mRightImg;
    private TextView mTitleTxt;
    private View mLine;
    private OnRightListener mOnRightListener;
    private OnLeftListener mOnLeftListener;
    private OnRightListener2 mOnRightListener2;
    private OnCloseListener mOnCloseListener;
    private TextView mLeftTxt;
    private ImageView mCloseImg;

    /**
     * Inflating with a null root ignores the layout root's own size attributes, so the bar's
     * height comes only from the LayoutParams given to addView below.
     */
    public OAToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, null);
        mToolBar = view.findViewById(R.id.toolbar);
        mLeftBtn = view.findViewById(R.id.leftBtn);
        mRightBtn = view.findViewById(R.id.rightBtn);
        mLeftTxt = view.findViewById(R.id.leftTxt);
        mRightTxt = view.findViewById(R.id.rightTxt);
        mLeftImg = view.findViewById(R.id.leftImage);
        mCloseImg = view.findViewById(R.id.closeBtn);
        mRightImg = view.findViewById(R.id.rightImage);
        mTitleTxt = view.findViewById(R.id.title);
        mLine = view.findViewById(R.id.line);
        // A null listener makes the tap do nothing; because the field is read at click time, a
        // listener set after construction still takes effect.
        mLeftBtn.setOnClickListener(view1 -> {
            if (mOnLeftListener != null) {
                mOnLeftListener.onLeftClick();
            }
        });
        mCloseImg.setOnClickListener(view1 -> {
            if (mOnCloseListener != null) {
                mOnCloseListener.onCloseClick();
            }
        });
        // When both right listeners are set, both run: the no-argument one first, then the one
        // that receives the tapped right button frame.
        mRightBtn.setOnClickListener(view1 -> {
            if (mOnRightListener != null) {
                mOnRightListener.onRightClik();
            }
            if (mOnRightListener2 != null) {
                mOnRightListener2.onRightClik(view1);
            }
        });
        // Fills the parent's width, and the fixed 50 dp height is converted to pixels, e.g. 150 px
        // at density 3.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50)));
    }

    public OAToolBar toggleCloseBtn(boolean show) {
        mCloseImg.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A color of 0 keeps the current text color, so fully transparent (ColorInt 0) cannot be
     * chosen here; the left image is hidden so only the text shows.
     */
    public OAToolBar setLeftTxt(String text, int color) {
        mLeftTxt.setText(text);
        mLeftTxt.setVisibility(View.VISIBLE);
        mLeftImg.setVisibility(View.GONE);
        if (color != 0) mLeftTxt.setTextColor(color);
        return this;
    }

    /**
     * Same rule as the left side: a color of 0 leaves the color unchanged, and the right image is
     * hidden.
     */
    public OAToolBar setRightTxt(String text, int color) {
        mRightTxt.setText(text);
        mRightTxt.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        if (color != 0) mRightTxt.setTextColor(color);
        return this;
    }

    /**
     * Hides both right children; the right button frame's own visibility is not changed.
     */
    public OAToolBar setRightGone() {
        mRightTxt.setVisibility(View.GONE);
        mRightImg.setVisibility(View.GONE);
        return this;
    }

    /**
     * res is a drawable resource id; the left text is hidden so only the image shows.
     */
    public OAToolBar setLeftImg(int res) {
        mLeftImg.setImageResource(res);
        mLeftTxt.setVisibility(View.GONE);
        mLeftImg.setVisibility(View.VISIBLE);
        return this;
    }

    public OAToolBar setRightImg(int res) {
        mRightImg.setImageResource(res);
        mRightTxt.setVisibility(View.GONE);
        mRightImg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Loading the url into the right image is delegated to ImageUtils, then the right slot
     * switches to image mode as in the resource overload.
     */
    public OAToolBar setRightImg(String url) {
        ImageUtils.displayImage(mRightImg, url);
        mRightTxt.setVisibility(View.GONE);
        mRightImg.setVisibility(View.VISIBLE);
        return this;
    }

    public OAToolBar setTitle(String text) {
        mTitleTxt.setText(text);
        return this;
    }

    public OAToolBar setTitleColor(int color) {
        mTitleTxt.setTextColor(color);
        return this;
    }

    /**
     * This takes an int, so it overloads rather than overrides View.setBackground(Drawable); it
     * colors the inflated toolbar layout, not this outer frame.
     */
    public OAToolBar setBackground(@ColorInt int color) {
        mToolBar.setBackgroundColor(color);
        return this;
    }

    public OAToolBar setBackgroundImg(@DrawableRes int res) {
        mToolBar.setBackgroundResource(res);
        return this;
    }

    /**
     * Shows or hides the divider line under the bar.
     */
    public OAToolBar isShowLine(boolean isShow) {
        mLine.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    public OAToolBar setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
        return this;
    }

    public OAToolBar setOnLeftListener(OnLeftListener listener) {
        mOnLeftListener = listener;
        return this;
    }

    public OAToolBar setOnRightListener(OnRightListener listener) {
        mOnRightListener = listener;
        return this;
    }

    public OAToolBar setOnRightListener2(OnRightListener2 listener) {
        mOnRightListener2 = listener;
        return this;
    }

    /**
     * Returns the same right button frame that is passed to OnRightListener2.
     */
    public FrameLayout getRightBtn() {
        return mRightBtn;
    }

    public interface OnLeftListener {
        void onLeftClick();
    }

    public interface OnCloseListener {
        void onCloseClick();
    }

    public interface OnRightListener {
        void onRightClik();
    }

    public interface OnRightListener2 {
        void onRightClik(View view);
    }
}
