// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's frame: a container at the bottom of the activity (over a dimmed backdrop that closes it
 * when tapped), or inside a Dialog in dialog mode. The container holds the custom layout (else a title
 * bar with 取消 and 确定) and the wheels; the wheels are the WheelViews the custom layout holds, else a row
 * of new ones below it.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final List<WheelView> mWheels = new ArrayList<>();
    private FrameLayout mRootView;
    private LinearLayout mContentContainer;
    private Dialog mDialog;
    private View mClickView;
    private OnDismissListener mOnDismissListener;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
    }

    /** Builds the frame with the given number of wheels. */
    protected void initViews(int wheelCount) {
        Context context = mPickerOptions.context;
        mRootView = new FrameLayout(context);
        mContentContainer = new LinearLayout(context);
        mContentContainer.setOrientation(LinearLayout.VERTICAL);
        mContentContainer.setBackgroundColor(Color.WHITE);
        mContentContainer.setClickable(true);
        mRootView.addView(mContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mRootView.setOnClickListener(v -> {
            if (mPickerOptions.cancelable) {
                dismiss();
            }
        });
        // Here a nonzero layoutRes alone brings in the custom layout, and customListener is
        // optional. In Android-PickerView, the custom layout is inflated only when a
        // customListener is set.
        if (mPickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, mContentContainer, false);
            mContentContainer.addView(custom);
            // Every WheelView in the custom layout becomes a wheel, in tree order.
            // Android-PickerView looks its wheels up by its own view ids instead.
            collectWheels(custom);
            if (mPickerOptions.customListener != null) {
                mPickerOptions.customListener.customLayout(custom);
            }
        } else {
            mContentContainer.addView(createTitleBar(context));
        }
        if (mWheels.size() < wheelCount) {
            mWheels.clear();
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            for (int i = 0; i < wheelCount; i++) {
                WheelView wheel = new WheelView(context);
                mWheels.add(wheel);
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            mContentContainer.addView(row);
        }
        for (WheelView wheel : mWheels) {
            wheel.setTextColor(mPickerOptions.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                    context.getResources().getDisplayMetrics()));
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        if (mPickerOptions.isDialog) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mRootView);
            mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
            mDialog.setOnDismissListener(dialog -> onDismissed());
        } else {
            mRootView.setBackgroundColor(0x60000000);
        }
    }

    private void collectWheels(View view) {
        if (view instanceof WheelView) {
            mWheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    private View createTitleBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(mPickerOptions.bgColorTitle);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(mPickerOptions.textColorCancel);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(context);
        title.setText(mPickerOptions.textContentTitle);
        title.setTextColor(mPickerOptions.textColorTitle);
        title.setTextSize(mPickerOptions.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(mPickerOptions.textColorConfirm);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    /** Hands the wheels' choice to the select listener; the subclass knows what it is. */
    public abstract void returnData();

    /** The view given to show(), handed back to the select listener. */
    protected View getClickView() {
        return mClickView;
    }

    /** Shows the choices of a wheel and keeps its selection in range. */
    protected static void setWheelValues(NumberPicker wheel, int min, List<String> values, boolean cyclic) {
        int old = wheel.getValue();
        wheel.setDisplayedValues(null);
        if (values.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setDisplayedValues(new String[]{""});
            wheel.setEnabled(false);
            return;
        }
        wheel.setEnabled(true);
        wheel.setMinValue(min);
        wheel.setMaxValue(min + values.size() - 1);
        wheel.setDisplayedValues(values.toArray(new String[0]));
        wheel.setValue(Math.max(min, Math.min(min + values.size() - 1, old)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void show() {
        show(null);
    }

    /** Shows the picker; v comes back to the select listener. */
    public void show(View v) {
        mClickView = v;
        if (isShowing()) {
            return;
        }
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        // The frame goes into the activity's content view. When the context leads to no Activity,
        // nothing shows and no error is raised. Android-PickerView casts the context to Activity
        // and adds the frame to the window's decor view, or to a decorView set in the options.
        Activity activity = activityOf(mPickerOptions.context);
        if (activity != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Same as show(v); the picker appears without a slide. */
    public void show(View v, boolean withAnim) {
        show(v);
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return mRootView != null && mRootView.getParent() != null;
    }

    /**
     * Outside dialog mode, this removes the frame at once and calls the dismiss listener right
     * away. Android-PickerView removes it only after its exit animation ends, when the animation
     * is on.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            return;
        }
        ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        onDismissed();
    }

    private void onDismissed() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    /** The dialog in dialog mode, else null. */
    public Dialog getDialog() {
        return mDialog;
    }

    /** The container of the picker's views, placed in a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return mContentContainer;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
