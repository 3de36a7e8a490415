/*
 * Draws the row of common app icons on the work page, choosing per item between the more icon, a
 * default circular image and the item's own icon.
 */
package com.syvanix.oa.features.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.utils.ImageUtils;

/**
 * 工作台顶部常用应用图标行；没有名称的占位项显示“更多”图标
 */
public class MyAppAdapter extends BaseQuickAdapter<AppMenusResponse, BaseViewHolder> {

    public MyAppAdapter() {
        super(R.layout.item_work_my_app);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMenusResponse item) {
        ImageView icon = helper.getView(R.id.icon);
        // An item with an empty name is the placeholder; an app without an icon url gets the
        // default circular image.
        if (TextUtils.isEmpty(item.getName())) {
            //占位
            icon.setImageResource(R.mipmap.ic_home_app_more);
        } else if (TextUtils.isEmpty(item.getIcon())) {
            ImageUtils.displayAppDefaultCirlce(mContext, icon, 15, 15);
        } else {
            ImageUtils.displayAppCirlce(mContext, icon, item.getIcon(), 15, 15);
        }
    }
}
