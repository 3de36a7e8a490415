/*
 * Wraps a PopupWindow around a view inflated from a layout, letting subclasses fill and wire that
 * view before the window exists. The constructor inflates the layout, calls initView and
 * initEvent, then builds the window and applies initWindow. Because the hooks run inside the
 * superclass constructor, they run before any subclass field initialisers. Builder instead creates
 * an anonymous subclass with empty hooks and hands the inflated view to a ViewInterface callback.
 */
package com.syvanix.oa.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口：子类给出布局并在 initView/initEvent 中设置内容；也可用 Builder 直接由布局创建。
 */
public abstract class CommonPopupWindow {
    protected final Context context;
    protected final View contentView;
    protected final PopupWindow mPopupWindow;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        this.context = context;
        // Inflated with no parent, so the root's layout size from XML is not applied; the window
        // size comes from width and height instead.
        this.contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        initView();
        initEvent();
        // The final true makes the window focusable, so it receives key input such as Back.
        mPopupWindow = new PopupWindow(contentView, width, height, true);
        initWindow();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected void initWindow() {
        // A background drawable is set so that dismissing on an outside touch also works on
        // platform versions that require one.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private ViewInterface viewInterface;
        /**
         * Defaults to true, matching what initWindow sets.
         */
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            // Both sizes wrap the content. layoutResId must have been set through setView, because
            // the default 0 names no layout.
            CommonPopupWindow popup = new CommonPopupWindow(context, layoutResId,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                @Override
                protected void initView() {
                }

                @Override
                protected void initEvent() {
                }
            };
            // Runs after construction, so it overrides the true set by initWindow.
            popup.mPopupWindow.setOutsideTouchable(outsideTouchable);
            if (viewInterface != null) {
                // The callback gets the already inflated content view to find and wire child
                // views, before the window is shown.
                viewInterface.getChildView(popup.contentView, layoutResId);
            }
            return popup;
        }
    }
}
