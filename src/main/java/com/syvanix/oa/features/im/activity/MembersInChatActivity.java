/*
 * Lets the user pick members of a group and remove them through the JMessage SDK. initView reads
 * the group from the local conversation, fills mMembers with everyone except the owner, and binds
 * a list whose check icons reflect mSelected. Tapping a row toggles it in mSelected. The toolbar's
 * right button asks for confirmation, and deleteMembers then removes the chosen user names in one
 * call. On success the page returns RESULT_OK and closes; on failure it stays open with the
 * selection intact.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.DialogCreator;
import com.syvanix.oa.features.im.utils.HandleResponseCode;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * 群主删除群成员（extra deleteMode、groupId）：勾选成员，确认后移出群聊并返回。
 */
public class MembersInChatActivity extends BaseActivity {
    /**
     * Candidates for removal; the owner is never added, so the owner cannot be selected.
     */
    private final List<UserInfo> mMembers = new ArrayList<>();
    /**
     * Rows chosen for removal, in tap order. Each member appears at most once, because a tap on a
     * selected row removes it.
     */
    private final List<UserInfo> mSelected = new ArrayList<>();
    private long mGroupId;
    private BaseAdapter mAdapter;
    private OAToolBar mToolbar;

    @Override
    protected int contentLayout() {
        return R.layout.im_activity_members_in_chat;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra gives 0. The group conversation for this id must already exist locally,
        // because its target info is read straight away.
        mGroupId = getIntent().getLongExtra("groupId", 0);
        GroupInfo groupInfo = (GroupInfo) JMessageClient.getGroupConversation(mGroupId).getTargetInfo();
        for (UserInfo info : groupInfo.getGroupMembers()) {
            // Members are matched to the owner by user name.
            if (!info.getUserName().equals(groupInfo.getGroupOwner())) {
                mMembers.add(info);
            }
        }
        mToolbar = findViewById(R.id.toolbar);
        // Only the title depends on deleteMode; the delete button on the right is set either way.
        mToolbar.setTitle(getIntent().getBooleanExtra("deleteMode", false) ? "删除成员" : "群成员");
        mToolbar.setOnLeftListener(this::finish);
        mToolbar.setRightTxt("删除", getResources().getColor(R.color.black));
        ListView listView = findViewById(R.id.im_members_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMembers.size();
            }

            @Override
            public Object getItem(int position) {
                return mMembers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(MembersInChatActivity.this).inflate(R.layout.item_contact, parent, false);
                }
                UserInfo info = mMembers.get(position);
                AvatarUtils.displayJClientAvatar((ImageView) convertView.findViewById(R.id.head_icon_iv), info);
                ((ImageView) convertView.findViewById(R.id.checkBox)).setImageResource(
                        mSelected.contains(info) ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
                ((TextView) convertView.findViewById(R.id.name)).setText(info.getDisplayName());
                ((TextView) convertView.findViewById(R.id.userId)).setText(info.getUserName());
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            UserInfo info = mMembers.get(position);
            // remove returns false when the member was not selected, and the member is then added,
            // so one tap toggles the state.
            if (!mSelected.remove(info)) {
                mSelected.add(info);
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initEvent() {
        // Uses mToolbar, which is set in initView, so initView has to run before initEvent.
        mToolbar.setOnRightListener(() -> {
            if (mSelected.isEmpty()) {
                ToastUtils.showShort("请选择要删除的成员");
                return;
            }
            // A one-slot array lets the click lambda reach the dialog that is being created in the
            // same statement.
            final Dialog[] dialog = new Dialog[1];
            dialog[0] = DialogCreator.createDeleteMemberDialog(this, v -> {
                dialog[0].dismiss();
                // Any button dismisses the dialog; only the commit button goes on to delete.
                if (v.getId() == R.id.jmui_commit_btn) {
                    deleteMembers();
                }
            }, true);
            dialog[0].show();
        });
    }

    private void deleteMembers() {
        List<String> userNames = new ArrayList<>();
        for (UserInfo info : mSelected) {
            userNames.add(info.getUserName());
        }
        JMessageClient.removeGroupMembers(mGroupId, userNames, new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                // Status 0 means success; the result intent carries no extras.
                if (status == 0) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    // On failure the status code goes to HandleResponseCode and the page stays
                    // open with the same selection.
                    HandleResponseCode.Companion.onHandle(MembersInChatActivity.this, status, false);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
