/*
 * Shows an IM group's members in a grid and lets the user open a member's staff profile, add
 * members from the address book, or, as group owner, open a delete mode. initData reads the
 * members from the group conversation's GroupInfo, moves the member with a fixed display name to
 * the front and binds the adapter; refreshMemberList repeats that from the cached GroupInfo.
 * Adding goes from onActivityResult to addMembersToGroup, which drops existing members, shows the
 * loading dialog and posts to MyHandler, which calls addMembers; its callback dismisses that
 * dialog and reloads. The member list, mCurrentNum and the adapter are shared state that grid
 * clicks depend on.
 */
package com.syvanix.oa.features.im.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.im.adapter.GroupGridViewAdapter;
import com.syvanix.oa.features.im.utils.DialogCreator;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.OAToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupGridViewActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    /**
     * Request code for the address-book pick started by showContacts and matched in
     * onActivityResult.
     */
    private final static int ADD_FRIEND_REQUEST_CODE = 0X0003;
    /**
     * Message what-code MyHandler uses to run addMembers on the filtered staff list carried in the
     * message obj.
     */
    private static final int ADD_MEMBERS_TO_GRIDVIEW = 0X0800;
    private GridView mGroup_gridView;
    private long mGroupId;
    /**
     * True when the group owner's username equals the logged-in user's, set in initData; it
     * enables the delete tile.
     */
    private boolean mIsCreator = false;
    private GroupGridViewAdapter mGridViewAdapter;
    /**
     * Number of member tiles in the grid; click positions below it are members, positions at or
     * after it are action tiles.
     */
    private int mCurrentNum;
    private LinearLayout mSearch_title;
    private List<UserInfo> mMemberInfoList = new ArrayList<>();
    /**
     * Created in addMembersToGroup before the handler message is posted, so it exists when the
     * addMembers callback dismisses it.
     */
    private Dialog mLoadingDialog = null;
    /**
     * Holds the activity weakly so a queued message cannot keep a finished activity alive.
     */
    private final MyHandler myHandler = new MyHandler(this);
    /**
     * Cached group info; refreshMemberList rereads members from this object rather than fetching
     * the conversation again.
     */
    private GroupInfo groupInfo;


    @Override
    protected int contentLayout() {
        return R.layout.group_gridview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setOnLeftListener(this::onBackPressed);
        mGroup_gridView = (GridView) findViewById(R.id.group_gridView);
        mSearch_title = (LinearLayout) findViewById(R.id.search_title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public Object newP() {
        return null;
    }

    private void initData() {
        // A missing groupId extra defaults to 0.
        mGroupId = getIntent().getLongExtra("groupId", 0);
        groupInfo = (GroupInfo) JMessageClient.getGroupConversation(mGroupId).getTargetInfo();
        mMemberInfoList = groupInfo.getGroupMembers();
        if (!mMemberInfoList.isEmpty()) {
            toolbar.setTitle("群成员(" + mMemberInfoList.size() + ")");
            int memberCount = mMemberInfoList.size();
            // Moves each member whose display name matches the fixed label to index 0; removing at
            // i and inserting at the front leaves later indices in place, so [A, B, X, C] with X
            // matching becomes [X, A, B, C] and the scan goes on with C.
            for (int i = 0; i < memberCount; i++) {
                if (mMemberInfoList.get(i).getDisplayName().equals("系统管理员")) {
                    mMemberInfoList.add(0, mMemberInfoList.remove(i));
                }
            }
        }
        mCurrentNum = mMemberInfoList.size();
        if (groupInfo.getGroupOwner().equals(JMessageClient.getMyInfo().getUserName())) {
            this.mIsCreator = true;
        }
        // The last argument is 50dp converted to pixels for this screen's density.
        mGridViewAdapter = new GroupGridViewAdapter(GroupGridViewActivity.this, mMemberInfoList, mIsCreator, DensityUtil.dp2px(GroupGridViewActivity.this, 50));
        mGroup_gridView.setAdapter(mGridViewAdapter);
        mGroup_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // With 5 members, positions 0 to 4 open a profile, 5 opens the address book, and 6
                // opens delete mode only for the owner when there are at least 2 members.
                if (position < mCurrentNum) {
                    UserInfo userInfo = mMemberInfoList.get(position);
                    intent.setClass(GroupGridViewActivity.this, UserInfoActivity.class);
                    if (userInfo != null) {
                        String name = userInfo.getUserName();
                        if (!TextUtils.isEmpty(name)) {
                            // Loads every stored staff record and opens UserInfoActivity with the
                            // first whose third-party id equals the member's username; if none
                            // matches, the click does nothing.
                            List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
                            for (StaffBean staffBean : staffBeans) {
                                if (name.equals(staffBean.getThirdA())) {
                                    intent.putExtra("info", staffBean);
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                    }
                } else if (position == mCurrentNum) {
                    showContacts();
                } else {
                    if (position == mCurrentNum + 1 && mIsCreator && mCurrentNum > 1) {
                        intent.putExtra("deleteMode", true);
                        intent.putExtra("groupId", mGroupId);
                        intent.setClass(GroupGridViewActivity.this, MembersInChatActivity.class);
                        // Request code 21 is handled in onActivityResult by refreshMemberList.
                        startActivityForResult(intent, 21);
                    }
                }
            }
        });
        mSearch_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sends the non-empty third-party ids of the staff to JMessageClient as new group members,
     * skipping empty ids. Must run after addMembersToGroup has shown mLoadingDialog, because the
     * callback dismisses it whatever the status. On status 0 it reruns initData to reload members
     * and rebind the adapter; otherwise it shows a toast with the failure description.
     */
    private void addMembers(final ArrayList<StaffBean> staffBeans) {
        List<String> thirdIds = new ArrayList<>();
        for (StaffBean staffBean : staffBeans) {
            if (!TextUtils.isEmpty(staffBean.getThirdA())) {
                Log.d("addMembers", "" + staffBean.getName());
                thirdIds.add(staffBean.getThirdA());
            }
        }
        JMessageClient.addGroupMembers(mGroupId, thirdIds, new BasicCallback() {
            @Override
            public void gotResult(final int status, final String desc) {
                mLoadingDialog.dismiss();
                if (status == 0) {
                    initData();
                    mGridViewAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(GroupGridViewActivity.this, "添加失败" + desc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens AddressBookActivity for a pick and passes the usernames of the adapter's current
     * members, skipping empty ones, in the extra_select list; the result returns to
     * onActivityResult under ADD_FRIEND_REQUEST_CODE.
     */
    public void showContacts() {
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        ArrayList<String> memberJMlist = new ArrayList<>();
        intent.putExtra("addMember", true);
        intent.putStringArrayListExtra("extra_select", memberJMlist);
        List<UserInfo> userInfos = mGridViewAdapter.getmMemberList();
        for (UserInfo userInfo : userInfos) {
            String userName = userInfo.getUserName();
            if (StringUtils.isEmpty(userName)) continue;
            memberJMlist.add(userName);
        }
        intent.setClass(this, AddressBookActivity.class);
        startActivityForResult(intent, ADD_FRIEND_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent ends handling for every request code, including 21, so no refresh
        // happens then.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case ADD_FRIEND_REQUEST_CODE:
                String[] thirdIdArr = data.getStringArrayExtra("thirdIdArr");
                String[] nameArr = data.getStringArrayExtra("nameArr");
                if (null == thirdIdArr || null == nameArr) {
                    return;
                }
                List<String> thirdIds = Arrays.asList(thirdIdArr);
                List<String> names = Arrays.asList(nameArr);
                List<StaffBean> infos = new ArrayList<>();
                if (null == thirdIds || null == names) {
                    return;
                }
                // Pairs thirdIdArr[i] with nameArr[i]; nameArr needs at least as many entries as
                // thirdIdArr or get(index) throws.
                for (int index = 0; index < thirdIds.size(); ++index) {
                    StaffBean staffBean = new StaffBean();
                    staffBean.setThirdA(thirdIds.get(index));
                    staffBean.setName(names.get(index));
                    infos.add(staffBean);
                }
                ArrayList<StaffBean> selectedStaff = new ArrayList<>(infos);
                //当前所选的用户
                if (selectedStaff.size() != 0) {
                    addMembersToGroup(selectedStaff);
                }
                break;
            case 21:
                refreshMemberList();
                break;
        }
    }

    /**
     * Keeps only staff whose third-party id matches no current member's username; if any remain,
     * shows the loading dialog and posts them to MyHandler so addMembers runs later from the
     * handler. With nothing new, no dialog appears and no request is sent.
     */
    public void addMembersToGroup(ArrayList<StaffBean> selectMemberList) {
        ArrayList<StaffBean> filtedList = new ArrayList<>();
        for (StaffBean staffBean : selectMemberList) {
            if (checkIfNotContainUser(staffBean.getThirdA())) {
                filtedList.add(staffBean);
            }
        }
        if (filtedList.size() > 0) {
            mLoadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.adding_hint));
            mLoadingDialog.show();
            Message message = myHandler.obtainMessage();
            message.what = ADD_MEMBERS_TO_GRIDVIEW;
            message.obj = filtedList;
            message.sendToTarget();
        }
    }

    /**
     * Returns false as soon as a member's username equals userName, and true when none does or the
     * list is null.
     */
    private boolean checkIfNotContainUser(String userName) {
        if (mMemberInfoList != null) {
            for (UserInfo info : mMemberInfoList) {
                if (info.getUserName().equals(userName)) {
                    return false;
                }
            }
        }
        return true;
    }

    private class MyHandler extends Handler {
        private final WeakReference<GroupGridViewActivity> mActivity;

        public MyHandler(GroupGridViewActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupGridViewActivity theActivity = mActivity.get();
            // Drops the message once the activity has been collected.
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case ADD_MEMBERS_TO_GRIDVIEW:
                    Log.d("GroupGridViewActivity", "Adding Group Members");
                    theActivity.addMembers((ArrayList<StaffBean>) msg.obj);
                    break;
            }
        }
    }

    /**
     * Rereads the members from the cached groupInfo, reorders them as initData does, and hands the
     * list to the adapter so mCurrentNum and the grid tiles match the new count.
     */
    public void refreshMemberList() {
        mMemberInfoList = groupInfo.getGroupMembers();
        Log.d("ChatDetailController", "mMemberInfoList.size()==" + mMemberInfoList.size());
        if (!mMemberInfoList.isEmpty()) {
            toolbar.setTitle("群成员(" + mMemberInfoList.size() + ")");
            int memberCount = mMemberInfoList.size();
            for (int i = 0; i < memberCount; i++) {
                if (mMemberInfoList.get(i).getDisplayName().equals("系统管理员")) {
                    mMemberInfoList.add(0, mMemberInfoList.remove(i));
                }
            }
        }
        mGridViewAdapter.setMemberList(mMemberInfoList);
        mCurrentNum = mMemberInfoList.size();
        mGridViewAdapter.refreshMemberList(mMemberInfoList);
    }
}
