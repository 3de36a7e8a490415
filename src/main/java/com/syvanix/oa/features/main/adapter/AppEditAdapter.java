/*
 * Shows the chosen common apps on the edit page. A long press starts a drag through the supplied
 * ItemTouchHelper, and the delete button hands the item and its position back through
 * OnOptClickListener. The adapter keeps the list it is given rather than a copy, so the swaps made
 * by onItemMove reorder that same list and the caller reads the new order from it. Removing the
 * item is left to the listener.
 */
package com.syvanix.oa.features.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.base.view.draghelper.OnDragVHListener;
import com.ralvelor.base.view.draghelper.OnItemMoveListener;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.utils.ImageUtils;

import java.util.Collections;
import java.util.List;

/**
 * 编辑页常用应用：长按拖动排序，右上角按钮移除
 */
public class AppEditAdapter extends RecyclerView.Adapter<AppEditAdapter.AppViewHolder> implements OnItemMoveListener {
    private final Context mContext;
    private final ItemTouchHelper mItemTouchHelper;
    private List<AppMenusResponse> mData;
    private OnOptClickListener mOnOptClickListener;

    public AppEditAdapter(Context context, ItemTouchHelper helper, List<AppMenusResponse> data) {
        mContext = context;
        mItemTouchHelper = helper;
        mData = data;
    }

    public void setData(List<AppMenusResponse> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnOptClickListener(OnOptClickListener listener) {
        mOnOptClickListener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_work_menu_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppMenusResponse item = mData.get(position);
        holder.name.setText(item.getName());
        // An app with no icon url gets the default image; otherwise the icon is loaded from its
        // url.
        if (TextUtils.isEmpty(item.getIcon())) {
            ImageUtils.displayAppDefault(mContext, holder.icon, 15, 15);
        } else {
            ImageUtils.displayApp(mContext, holder.icon, item.getIcon(), 15, 15);
        }
        holder.optBtn.setImageResource(android.R.drawable.ic_delete);
        holder.optBtn.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, because dragged
            // rows are moved with notifyItemMoved and not rebound, so a bound position would be
            // stale; NO_POSITION means the row is no longer laid out in the adapter.
            int pos = holder.getAdapterPosition();
            if (mOnOptClickListener != null && pos != RecyclerView.NO_POSITION) {
                mOnOptClickListener.onOptClick(mData.get(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no ordinary click follows the drag start.
            mItemTouchHelper.startDrag(holder);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with no data.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the shared list and moves the row to match, e.g. [A, B, C]
        // moved from 0 to 1 becomes [B, A, C].
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public interface OnOptClickListener {
        void onOptClick(AppMenusResponse appMenusResponse, int position);
    }

    static class AppViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        final ImageView icon;
        final TextView name;
        final ImageView optBtn;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            optBtn = itemView.findViewById(R.id.optBtn);
        }

        @Override
        public void onItemSelected() {
            // Drag feedback: the held row is dimmed to 60% opacity and restored to full opacity
            // when the drag ends.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemFinish() {
            itemView.setAlpha(1f);
        }
    }
}
