/*
 * Feeds a grid with one cell per AppTable, showing its image resource and name. Each cell is
 * inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.model.AppTable;

/**
 * 九宫格adapter
 */

public class AppGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Kept by reference, and its size and contents are read on every getCount and getView call.
     */
    private List<AppTable> mTables;

    public AppGridAdapter(List<AppTable> tables, Context context) {
        mTables = tables;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mTables.size();
    }

    @Override
    public Object getItem(int position) {
        return mTables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A null convertView means no recycled cell is available. Inflating with the parent but
        // without attaching lets the parent's layout params apply while the view is returned
        // unattached.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_grid_list, parent, false);
            holder.mImageView = view.findViewById(R.id.iv_channel_logo);
            holder.mTextView = view.findViewById(R.id.tv_channel_name);
            view.setTag(holder);
        } else {
            // A recycled cell carries the holder stored in the branch above, so findViewById runs
            // once per cell.
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are always reset because a reused cell still shows the image and text of its
        // previous position.
        holder.mImageView.setImageResource(mTables.get(position).getImgRes());
        holder.mTextView.setText(mTables.get(position).getName());
        return view;
    }

    public static class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }
}
