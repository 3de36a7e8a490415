/*
 * Lists all apps on the edit page as category titles (type 0) and app rows (type 1), and asks the
 * owning FragmentWorkEdit whether each app is already added.
 */
package com.syvanix.oa.features.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.features.main.FragmentWorkEdit;
import com.syvanix.oa.utils.ImageUtils;

/**
 * 编辑页全部应用：类型0为分类标题，类型1为应用（按钮显示添加或移除）
 */
public class MenuAdapter extends BaseMultiItemQuickAdapter<AppMenusResponse, BaseViewHolder> {
    private final FragmentWorkEdit mFragment;

    public MenuAdapter(FragmentWorkEdit fragment) {
        // Starts with no data; items are supplied later through the base adapter.
        super(null);
        mFragment = fragment;
        addItemType(0, R.layout.item_work_menu_title);
        addItemType(1, R.layout.item_work_menu_app);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMenusResponse item) {
        helper.setText(R.id.name, item.getName());
        if (item.getItemType() == 1) {
            ImageView icon = helper.getView(R.id.icon);
            if (TextUtils.isEmpty(item.getIcon())) {
                ImageUtils.displayAppDefault(mContext, icon, 15, 15);
            } else {
                ImageUtils.displayApp(mContext, icon, item.getIcon(), 15, 15);
            }
            // The add/remove icon is chosen only when a row binds, so after the fragment's added
            // apps change the rows must be notified again for the icons to follow. Taps on the
            // button arrive through the item child click listener.
            helper.setImageResource(R.id.optBtn, mFragment.hasAdded(item) ? android.R.drawable.ic_delete : android.R.drawable.ic_input_add);
            helper.addOnClickListener(R.id.optBtn);
        }
    }
}
