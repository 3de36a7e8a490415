/*
 * Binds home-screen app menu entries to item views, fading each item in as it appears. Each bind
 * first hides the badge and the extra icon, then takes one of two routes. An entry that asks for a
 * corner mark gets a fixed to-do icon and a count badge. Any other entry loads its own icon, or a
 * default icon when it has none. updateTodoCount stores the latest count and rebinds only the
 * first position.
 */
package com.syvanix.oa.features.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.utils.ImageUtils;

public class TopAppAdapter extends BaseQuickAdapter<AppMenusResponse, BaseViewHolder> {
    private int todoCount = -1;

    public TopAppAdapter() {
        super(R.layout.item_home_app);
        this.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMenusResponse item) {
        helper.setText(R.id.name, item.getName());
        final TextView todoCountTv = helper.getView(R.id.tv_count);
        // Views are recycled, so the badge and the extra icon are hidden again on every bind
        // before the checks below decide what to show.
        todoCountTv.setVisibility(View.GONE);
        helper.getView(R.id.icon_more).setVisibility(View.GONE);
        helper.getView(R.id.icon).setVisibility(View.VISIBLE);
        if (item.getIsShowCornerMarkNum() == 1) {
            int cornerMarkNum = item.getCornerMarkNum();
            ImageUtils.displayAppHomeTodo(mContext, (ImageView) helper.getView(R.id.icon), 15, 15);
            // Counts above 99 show "99+", so 150 shows "99+" and 7 shows "7"; a count of zero or
            // less keeps the badge hidden.
            if (cornerMarkNum > 99) {
                todoCountTv.setVisibility(View.VISIBLE);
                todoCountTv.setText("99+");
            } else if (cornerMarkNum > 0) {
                todoCountTv.setVisibility(View.VISIBLE);
                todoCountTv.setText(String.valueOf(cornerMarkNum));
            }
            // size 控制
            todoCountTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int width = todoCountTv.getWidth();
                    int height = todoCountTv.getHeight();
                    if (height >= width) {
                        todoCountTv.setWidth(height);
                    } else {
                        todoCountTv.setHeight(width);
                    }
                }
            }, 500);
        } else {
            if (TextUtils.isEmpty(item.getIcon())) {
                ImageUtils.displayAppDefault(mContext, (ImageView) helper.getView(R.id.icon), 15, 15);
            } else {
                ImageUtils.displayApp(mContext, (ImageView) helper.getView(R.id.icon), item.getIcon(), 15, 15);
            }
        }
        if ("更多".equals(item.getName())) {
            helper.getView(R.id.icon_more).setVisibility(View.VISIBLE);
        }
    }

    public void updateTodoCount(int todoCount) {
        // An unchanged count returns early, so repeated calls with the same value cause no rebind.
        if (this.todoCount == todoCount) return;
        this.todoCount = todoCount;
        notifyItemChanged(0);
    }
}
