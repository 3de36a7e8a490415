/*
 * Binds each app category as a title plus a nested four-column grid of its apps.
 */
package com.syvanix.oa.features.main.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.SmallH5AppBean;
import com.syvanix.oa.features.main.helper.WorkHelper;

/**
 * 工作台应用分类：每个分类一个标题和四列应用格子，点击应用打开
 */
public class CategoryAdapter extends BaseQuickAdapter<SmallH5AppBean, BaseViewHolder> {

    public CategoryAdapter() {
        super(R.layout.item_work_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmallH5AppBean item) {
        helper.setText(R.id.name, item.name);
        RecyclerView appRecyclerView = helper.getView(R.id.appRecyclerView);
        // A fresh grid layout and TopAppAdapter are created on every bind, so a recycled row never
        // keeps the previous category's apps or click handler; a tap opens the app at that grid
        // position through WorkHelper.openApp.
        appRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        TopAppAdapter appAdapter = new TopAppAdapter();
        appAdapter.setNewData(item.app);
        appAdapter.setOnItemClickListener((adapter, view, position) ->
                WorkHelper.openApp(mContext, appAdapter.getItem(position)));
        appRecyclerView.setAdapter(appAdapter);
    }
}
