/*
 * Lists staff members found by a search. Each row shows the department and name, the employee
 * number after a fixed label, and an avatar loaded by AvatarUtils from the head image and sex.
 * Unless isShowAll is set, getCount limits the list to three rows. A null list gives zero rows.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.List;

public class SearchStaffListAdapter extends BaseAdapter {

    private List<StaffBean> filterFriendList;
    private String mFilterString;
    private Context context;
    /**
     * When false, at most the first three staff are shown. When true, the full list is shown.
     */
    private boolean isShowAll;

    public SearchStaffListAdapter(List<StaffBean> filterFriendList,
                                  String mFilterString,
                                  Context context,
                                  boolean isShowAll) {
        this.filterFriendList = filterFriendList;
        this.mFilterString = mFilterString;
        this.context = context;
        this.isShowAll = isShowAll;
    }

    @Override
    public int getCount() {
        if (filterFriendList != null) {
            if (isShowAll) {
                return filterFriendList.size();
            } else {
                return filterFriendList.size() <= 3 ? filterFriendList.size() : 3;
            }
        }
        return 0;
    }

    /**
     * Returns null for a null list or an index past the end. getView then leaves the row's views
     * as they were.
     */
    @Override
    public Object getItem(int i) {
        if (filterFriendList == null) {
            return null;
        }

        if (i >= filterFriendList.size()) {
            return null;
        }
        return filterFriendList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StaffBean info = (StaffBean) getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_filter_friend_list, null);
            viewHolder.portraitImageView = (CircleImageView) convertView.findViewById(R.id.item_aiv_friend_image);
            viewHolder.nameSingleTextView = (TextView) convertView.findViewById(R.id.item_tv_friend_name_single);
            viewHolder.noTextView = (TextView) convertView.findViewById(R.id.item_tv_friend_no);
            // The number view is made visible once, at inflation. getView never hides it again.
            viewHolder.noTextView.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (info != null) {
            viewHolder.nameSingleTextView.setVisibility(View.VISIBLE);
            // A department "D" and name "N" produce "D-N".
            viewHolder.nameSingleTextView.setText(info.getDeptName()+"-"+info.name);
            viewHolder.noTextView.setText("工号:" + info.getEmployeeNo());
            AvatarUtils.displayServerAvatar(viewHolder.portraitImageView, info.getHeadImg(), info.getSex());
        }
        return convertView;
    }

    /**
     * Static because it holds only view references and needs no link to the adapter.
     */
    private static class ViewHolder {
        CircleImageView portraitImageView;
        TextView nameSingleTextView;
        TextView noTextView;
    }
}
