/*
 * Feeds a group-member grid with member cells first, then one add cell, then a remove cell that is
 * shown only to the creator when the group has more than one member. Action cells return null from
 * getItem, so click handlers tell them apart by comparing the position with the member list size.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * 群成员宫格：成员，之后是添加格，群主还有删除格。
 */
public class GroupGridViewAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Must not be null, because getCount and getView read it directly. setMemberList swaps it
     * without notifying the grid, so callers must refresh the grid themselves; refreshMemberList
     * does both.
     */
    private List<UserInfo> mMemberList;
    private final boolean mIsCreator;
    private final int mAvatarSize;

    public GroupGridViewAdapter(Context context, List<UserInfo> memberList, boolean isCreator, int avatarSize) {
        mContext = context;
        mMemberList = memberList;
        mIsCreator = isCreator;
        mAvatarSize = avatarSize;
    }

    public List<UserInfo> getmMemberList() {
        return mMemberList;
    }

    public void setMemberList(List<UserInfo> memberList) {
        mMemberList = memberList;
    }

    public void refreshMemberList(List<UserInfo> memberList) {
        mMemberList = memberList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 members and a creator give 5 cells (0-2 members, 3 add, 4 remove), a
        // non-creator sees 4, and a creator alone in the group sees 2.
        return mMemberList.size() + (mIsCreator && mMemberList.size() > 1 ? 2 : 1);
    }

    @Override
    public Object getItem(int position) {
        return position < mMemberList.size() ? mMemberList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_item_group_member, parent, false);
        }
        ImageView avatar = convertView.findViewById(R.id.im_member_avatar);
        TextView name = convertView.findViewById(R.id.im_member_name);
        // Reapplied on every bind, recycled views included, so each avatar is always mAvatarSize
        // square.
        avatar.setLayoutParams(new LinearLayout.LayoutParams(mAvatarSize, mAvatarSize));
        if (position < mMemberList.size()) {
            UserInfo userInfo = mMemberList.get(position);
            AvatarUtils.displayJClientAvatar(avatar, userInfo);
            name.setText(userInfo.getDisplayName());
        } else if (position == mMemberList.size()) {
            avatar.setImageResource(R.drawable.im_member_add);
            name.setText("添加");
        } else {
            avatar.setImageResource(R.drawable.im_member_remove);
            name.setText("删除");
        }
        return convertView;
    }
}
