/*
 * Lists the user's IM groups from the JMessage SDK, showing each group's name and avatar. Outside
 * forward and business modes, tapping a row opens a group chat. Unnamed groups get a name built
 * from up to five members' display names. That name is also stored per group ID in mGroupName, so
 * the click handler can pass it as the chat title. Avatars load asynchronously and are applied
 * only if the row still shows the same group, and the last tapped position is kept for callers via
 * getClickPostition.
 */
package com.syvanix.oa.features.addressbook.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.ChatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupInfo> mGroupInfo;
    private String groupName;
    private Dialog mLoadingDialog;
    private Dialog mDialog;
    // Group ID 与 下面Item中的holder.groupName绑定
    private Map<Long, String> mGroupName = new HashMap<Long, String>();
    /**
     * Position of the last row tapped to open a chat; -1 until a tap happens.
     */
    private int clickPostition = -1;
    private String mUserName;
    private String mAppKey;
    private String mAvatarPath;
    private int mWidth;
    private boolean mIsForward;
    private boolean mBusiness;

    public GroupListAdapter(Context context, List<GroupInfo> groupInfos,
            boolean flag, int width, boolean business, String userName, String appKey, String avatarPath) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mGroupInfo = groupInfos;
        mIsForward = flag;
        mWidth = width;
        mBusiness = business;
        this.mUserName = userName;
        this.mAppKey = appKey;
        this.mAvatarPath = avatarPath;
    }

    @Override
    public int getCount() {
        return mGroupInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Joins display names with commas, then cuts at the last comma to drop the trailing one:
     * members A, B, C give "A,B,C". An empty list leaves no comma, so substring throws and the
     * default name is used instead.
     */
    private String getGroupName(List<UserInfo> memberInfoList, StringBuilder sb) {
        String gname;
        try {
            for (UserInfo info : memberInfoList) {
                sb.append(info.getDisplayName()).append(",");
            }
            gname = sb.substring(0, sb.lastIndexOf(","));
        } catch (Exception e) {
            gname = "默认群名称";
        }
        return gname;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_group_list, parent,
                    false);
            holder.itemLl = (LinearLayout) convertView.findViewById(R.id.group_ll);
            holder.avatar = (ImageView) convertView.findViewById(R.id.group_iv);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupInfo groupInfo = mGroupInfo.get(position);

        if (TextUtils.isEmpty(groupInfo.getGroupName())) {
            List<UserInfo> groupsList = groupInfo.getGroupMembers();
            StringBuilder sb = new StringBuilder();
            int size = groupsList.size();
            // Only the first five members are named, so a group of eight shows five names.
            if (size <= 5) {
                groupName = getGroupName(groupsList, sb);
            } else {
                groupsList = groupsList.subList(0, 5);
                groupName = getGroupName(groupsList, sb);

            }
        } else {
            groupName = groupInfo.getGroupName();
        }
        // Stored here, before any click, so the chat title matches what the row displays.
        mGroupName.put(groupInfo.getGroupID(), groupName);
        holder.groupName.setText(groupName);
        final ViewHolder finalHolder = holder;
        // Tags the holder with the group it now shows. The avatar callback compares against this
        // tag, because a recycled row may have been rebound to another group before the bitmap
        // arrives.
        holder.groupId = groupInfo.getGroupID();
        groupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {

            @Override
            public void gotResult(int status, String desc, Bitmap bitmap) {
                if (finalHolder.groupId != groupInfo.getGroupID()) {
                    return;
                }
                // Status 0 means the bitmap loaded; any other status falls back to the default
                // group image.
                if (status == 0) {
                    finalHolder.avatar.setImageBitmap(bitmap);
                } else {
                    finalHolder.avatar.setImageResource(R.mipmap.ic_headimg_default_group);
                }
            }
        });

        // Rows get the open-chat listener only when neither forward nor business mode is set.
        if (!mIsForward && !mBusiness) {
            holder.itemLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickPostition = position;
                    Conversation conv = JMessageClient.getGroupConversation(groupInfo
                            .getGroupID());
                    // Creates a group conversation when the SDK returns none, before the chat is
                    // opened.
                    if (conv == null) {
                        Conversation.createGroupConversation(groupInfo.getGroupID());
                    }
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("isSingle", false);
                    intent.putExtra("title", mGroupName.get(groupInfo.getGroupID()));
                    intent.putExtra("groupId", groupInfo.getGroupID());
                    mContext.startActivity(intent);

                }
            });


        }

        return convertView;
    }

    public int getClickPostition() {
        return clickPostition;
    }

    /**
     * Holds the row's views plus the ID of the group last bound to them, which is used to discard
     * stale avatar callbacks.
     */
    private static class ViewHolder {

        LinearLayout itemLl;
        ImageView avatar;
        TextView groupName;
        long groupId;

    }
}
