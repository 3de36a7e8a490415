/*
 * Provides a toolbar in one of two layouts, chosen by the type attribute: type 0 is a search bar
 * and type 1 is a plain bar with a title, a left icon and a right button. The constructor reads
 * every attribute before inflating, so the init methods can apply the title and icons to the new
 * views. In search mode the search box animates between a collapsed width of 140dp and the root's
 * measured width. expand and close also swap the title's visibility and keep isClosed in step with
 * the box. The keyboard listener collapses an empty, open box when the keyboard hides, unless
 * expandAlways is set. Only the chosen layout's views are looked up, so et, searchLayout and
 * titleLayout stay null in plain mode, and rightBtn stays null in search mode.
 */
package com.ralvelor.iot.lock.features.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.view.ImageText;
import com.ralvelor.iot.R;

public class LockToolBar extends RelativeLayout {

    protected TextView title;
    protected LinearLayout titleLayout;
    protected ImageText rightBtn;
    protected EditText et;
    protected ImageView close;
    protected ImageView searchIcon;

    protected RelativeLayout searchLayout;
    protected RelativeLayout rootLayout;

    private Drawable mLeftIcon;
    private Drawable mRightIcon;
    private String mRightTxt;
    private String mTitle;
    private int mType;
    private boolean mExpandAlways;
    private int layoutWidth;
    private boolean isClosed = true;
    OnSearchListener mOnSearchListener;


    public LockToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LockToolBar);
            // If the attribute is absent, type defaults to 1, the plain bar. If attrs itself is
            // null, mType keeps its Java default of 0, which selects the search bar.
            mType = ta.getInt(R.styleable.LockToolBar_type, 1);
            mExpandAlways = ta.getBoolean(R.styleable.LockToolBar_expandAlways, false);
            mTitle = ta.getString(R.styleable.LockToolBar_title);
            mLeftIcon = ta.getDrawable(R.styleable.LockToolBar_leftIcon);
            mRightIcon = ta.getDrawable(R.styleable.LockToolBar_rightIcon);
            mRightTxt = ta.getString(R.styleable.LockToolBar_rightText);
            ta.recycle();
        }


        if (mType == 0) {
            View searchView = inflate(context, R.layout.layout_lock_search_toolbar, null);
            initSearchView(searchView);
            addView(searchView);

            // A permanently expanded box has no title and a MATCH_PARENT width, and the keyboard
            // listener skips auto-collapse for it.
            if (mExpandAlways) {
                titleLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (LayoutParams) searchLayout.getLayoutParams();
                params.width = LayoutParams.MATCH_PARENT;
                searchLayout.setLayoutParams(params);
            }

            // On the IME search action, the box's current text goes to the listener (if one is
            // set) and the keyboard is hidden.
            et.setOnEditorActionListener((v, actionId, event) -> {
                // Other actions return false so the editor handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mOnSearchListener != null) {
                        mOnSearchListener.onsearch(v.getText().toString());
                    }
                    KeyboardUtils.hideSoftInput(this);
                    return true;
                }
                return false;
            });

            // The width is read in a posted runnable so that it runs after layout, when getWidth
            // is non-zero. Until then layoutWidth is 0, so expand would animate to zero width.
            rootLayout.post(() -> layoutWidth = rootLayout.getWidth());

        } else if (mType == 1) {
            View normalView = inflate(context, R.layout.layout_lock_normal_toolbar, null);
            initNormalView(normalView);
            addView(normalView);
        }
    }

    /**
     * 开启或关闭
     */
    private void toggle() {
        int contentWidth = contentWidth();
        // The box counts as collapsed only when its width equals contentWidth exactly. A width
        // taken mid-animation, or MATCH_PARENT (-1) in always-expanded mode, falls into the else
        // branch, where the box closes only if it is empty.
        int width = ((LayoutParams) searchLayout.getLayoutParams()).width;

        if (width == contentWidth) {
            expand();
        } else {
            if (et.getText().toString().length() == 0) {
                close();
            }
        }

    }


    private void expand() {
        // Each animation frame writes the interpolated width back into the layout params, growing
        // the box from the collapsed width to the full root width.
        ValueAnimator animator = ValueAnimator.ofInt(contentWidth(), layoutWidth);
        animator.addUpdateListener(animation -> {
            LayoutParams params = (LayoutParams) searchLayout.getLayoutParams();
            params.width = (Integer) animation.getAnimatedValue();
            searchLayout.setLayoutParams(params);
        });
        animator.start();
        et.setCursorVisible(true);
        titleLayout.setVisibility(View.GONE);
        isClosed = false;
    }

    private void close() {
        int width = contentWidth();


        // This mirrors expand and runs from the full root width down to the collapsed width.
        // Clearing focus and hiding the keyboard stops further typing into the shrinking box.
        ValueAnimator animator = ValueAnimator.ofInt(layoutWidth, width);
        animator.addUpdateListener(animation -> {
            LayoutParams params = (LayoutParams) searchLayout.getLayoutParams();
            params.width = (Integer) animation.getAnimatedValue();
            searchLayout.setLayoutParams(params);
        });
        animator.start();
        et.clearFocus();
        et.setCursorVisible(false);
        titleLayout.setVisibility(View.VISIBLE);
        isClosed = true;
        KeyboardUtils.hideSoftInput(this);
    }


    /**
     * 自动关闭编辑框
     *
     * @param activity
     */
    public void registerSoftInputChangedListener(Activity activity) {
        // Only the search bar registers a listener; in plain mode this call does nothing.
        if (mType == 0) {
            KeyboardUtils.registerSoftInputChangedListener(activity, height -> {
                boolean visible = KeyboardUtils.isSoftInputVisible(activity);
                if (visible) {
                    et.setCursorVisible(true);
                } else {
                    // The box collapses when the keyboard hides only if it is empty, currently
                    // open and not pinned open.
                    if (et.getText().toString().length() == 0 && !isClosed && !mExpandAlways) {
                        close();
                    }
                    et.setCursorVisible(false);
                }
            });

        }
    }

    public void setTitle(String title) {
        // Both layouts have a title view, so this works in either mode.
        this.title.setText(title);
    }

    public void setOnTitleClick(OnClickListener listener) {
        title.setOnClickListener(listener);
    }

    /**
     * close is the left icon view in both layouts.
     */
    public void setOnCloseListenser(OnClickListener listenser) {
        close.setOnClickListener(listenser);
    }

    /**
     * rightBtn exists only in the plain layout.
     */
    public void setOnRightBtnListenser(OnClickListener listenser) {
        rightBtn.setOnClickListener(listenser);
    }


    public void setOnSearchListener(OnSearchListener onSearchListener) {
        mOnSearchListener = onSearchListener;
    }

    /**
     * Requires search mode, since et is set only there. Each call adds another watcher, and every
     * watcher gets the full current text on each change.
     */
    public void addInputChangedListener(OnInputChangedListener onInputListener) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputListener.onChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private int contentWidth() {
        // Converts 140dp to pixels, rounding to the nearest pixel: at density 3.0, 140 × 3.0 + 0.5
        // = 420.5, truncated to 420.
        return (int) (140 * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initSearchView(View convertView) {
        close = convertView.findViewById(R.id.close);
        title = convertView.findViewById(R.id.title);
        titleLayout = convertView.findViewById(R.id.titleLayout);
        et = convertView.findViewById(R.id.et);
        searchIcon = convertView.findViewById(R.id.searchIcon);
        searchLayout = convertView.findViewById(R.id.searchLayout);
        rootLayout = convertView.findViewById(R.id.layout);

        title.setText(mTitle);
        if (mLeftIcon != null) {
            close.setImageDrawable(mLeftIcon);
        }

    }

    private void initNormalView(View convertView) {
        close = convertView.findViewById(R.id.close);
        title = convertView.findViewById(R.id.title);
        rightBtn = convertView.findViewById(R.id.rightBtn);

        title.setText(mTitle);
        if (mLeftIcon != null) {
            close.setImageDrawable(mLeftIcon);
        }
        if (mRightIcon != null) {
            // ImageText.LEFT is passed as the placement argument together with the icon.
            rightBtn.setDrawable(mRightIcon, ImageText.LEFT);
        }
        // mRightTxt is null when the rightText attribute is not set.
        rightBtn.setText(mRightTxt);
    }


    /**
     * Receives the search box text when the IME search action fires.
     */
    public interface OnSearchListener {
        void onsearch(String input);
    }

    /**
     * Receives the whole box text after each edit, not just the changed part.
     */
    public interface OnInputChangedListener {
        void onChanged(String txt);
    }
}
