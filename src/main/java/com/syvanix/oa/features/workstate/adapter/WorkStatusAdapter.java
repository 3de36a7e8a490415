/*
 * Backs an adapter-driven list of work statuses. It holds a list of WorkStatusBean and inflates or
 * reuses one row per item. Each row shows a check mark only when that bean's select flag is set.
 * refreshData swaps in a new list, addData appends to the current one, and both call
 * notifyDataSetChanged so the list redraws.
 */
package com.syvanix.oa.features.workstate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.workstate.bean.WorkStatusBean;

import java.util.List;

/**
 * 常用工作状态列表，选中的一项显示勾选。
 */
public class WorkStatusAdapter extends BaseAdapter {
    /**
     * The list reference passed in is stored directly, so the caller and this adapter share one
     * list.
     */
    private List<WorkStatusBean> list;
    private final Context context;

    public WorkStatusAdapter(List<WorkStatusBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void refreshData(List<WorkStatusBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list was last passed in, so that list must be mutable.
     */
    public void addData(List<WorkStatusBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WorkStatusBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with an item when refreshData
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Text, check mark and delete visibility are
        // all set again below, so a reused row never keeps the previous item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.core_item_work_status, parent, false);
        }
        WorkStatusBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_work_status)).setText(bean.getWorkstatus());
        ImageView check = convertView.findViewById(R.id.img_work_status_check);
        check.setVisibility(bean.isSelect() ? View.VISIBLE : View.GONE);
        // The delete control in the shared row layout is always hidden in this list.
        convertView.findViewById(R.id.tv_work_status_delete).setVisibility(View.GONE);
        return convertView;
    }
}
