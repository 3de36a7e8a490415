// Stand-in for TopRightMenu (com.zaaach.toprightmenu), which no registry here serves.
// Holds only the members this project calls.
package com.zaaach.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/** A drop-down list of menu entries shown under a view; a tap closes it and reports the entry's position. */
public class TopRightMenu {
    private final Activity mContext;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnMenuItemClickListener mListener;
    private PopupWindow mPopupWindow;

    public TopRightMenu(Activity context) {
        mContext = context;
    }

    /** Height of the list in pixels. */
    public TopRightMenu setHeight(int height) {
        mHeight = height;
        return this;
    }

    /** Width of the list in pixels. */
    public TopRightMenu setWidth(int width) {
        mWidth = width;
        return this;
    }

    /** Entries here are text only (no icons), so there is nothing to show or hide. */
    public TopRightMenu showIcon(boolean show) {
        return this;
    }

    /** Appends these entries to the menu. */
    public TopRightMenu addMenuList(List<MenuItem> items) {
        mMenuItems.addAll(items);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        List<String> texts = new ArrayList<>();
        for (MenuItem item : mMenuItems) {
            texts.add(item.getText());
        }
        ListView list = new ListView(mContext);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mListener != null) {
                mListener.onMenuItemClick(position);
            }
        });
        mPopupWindow = new PopupWindow(list, mWidth, mHeight, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        return this;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
