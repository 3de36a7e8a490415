/*
 * Binds a list of past work statuses to rows that show the status text and a check mark when the
 * row is selected. A tap on a row reports its position, and the delete button reports the bean
 * itself; either report is sent only when its listener is set.
 */
package com.syvanix.oa.features.workstate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.workstate.bean.WorkStatusBean;

import java.util.List;

/**
 * 历史工作状态列表：点击选中，删除按钮删除该条历史。
 */
public class HistoryWorkStatusAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, and refreshData swaps in a new list before
     * redrawing.
     */
    private List<WorkStatusBean> list;
    private final Context context;
    private DeleteWorkStatusListener deleteWorkStatusListener;
    private OnItemWorkStatusListener onItemWorkStatusListener;

    public HistoryWorkStatusAdapter(List<WorkStatusBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void refreshData(List<WorkStatusBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setDeleteWorkStatusListener(DeleteWorkStatusListener listener) {
        this.deleteWorkStatusListener = listener;
    }

    public void setOnItemWorkStatusListener(OnItemWorkStatusListener listener) {
        this.onItemWorkStatusListener = listener;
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
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is inflated only when no recycled view is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.core_item_work_status, parent, false);
        }
        WorkStatusBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_work_status)).setText(bean.getWorkstatus());
        // A selected row shows the check mark; an unselected one uses GONE, so the mark takes no
        // space.
        convertView.findViewById(R.id.img_work_status_check).setVisibility(bean.isSelect() ? View.VISIBLE : View.GONE);
        // Both listeners are set again on every bind, because a recycled view would otherwise keep
        // the old row's position and bean.
        convertView.setOnClickListener(v -> {
            if (onItemWorkStatusListener != null) {
                onItemWorkStatusListener.onItemPosition(position);
            }
        });
        convertView.findViewById(R.id.tv_work_status_delete).setOnClickListener(v -> {
            if (deleteWorkStatusListener != null) {
                // The delete callback receives the bean and not the position, so the receiver must
                // find and remove it in its own list.
                deleteWorkStatusListener.deleteWorkStatus(bean);
            }
        });
        return convertView;
    }

    public interface DeleteWorkStatusListener {
        void deleteWorkStatus(WorkStatusBean bean);
    }

    public interface OnItemWorkStatusListener {
        void onItemPosition(int position);
    }
}
