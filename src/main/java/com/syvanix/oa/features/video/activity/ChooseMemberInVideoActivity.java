/*
 * Lets the user pick members of a group conversation for an audio/video meeting, then sets the
 * meeting up through the presenter and hands the result on. Members come from the group named by
 * the "groupId" extra, minus the current user, sorted and shown in a sticky-header list with a
 * letter side bar. Row taps and the select-all row keep the static selectList in step with the
 * adapter. Pressing done picks one of three paths (one member, several members, all members), and
 * each calls getMeetingServer. Its success callback calls createAdvanceConferee, whose success
 * callback either opens ChatActivity or posts a meeting message on EventBus.
 */
package com.syvanix.oa.features.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.Event;
import com.syvanix.oa.api.event.EventType;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.utils.pinyin.UserComparator;
import com.syvanix.oa.features.video.adapter.ChooseMemberInVideoAdapter;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.video.presenter.ChooseMemberInVideoPresent;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMemberInVideoActivity extends BaseActivity<ChooseMemberInVideoPresent> {

    private OAToolBar mOAToolBar;
    private StickyListHeadersListView mListView;
    private ChooseMemberInVideoAdapter mAdapter;
    private LinearLayout mSearch_title;
    /**
     * Static, so it outlives this activity and is visible to other classes; the cancel button, the
     * search result and the successful hand-offs clear it.
     */
    public static List<UserInfo> selectList = new ArrayList<>();
    /**
     * Group members without the current user, sorted; the same list backs the adapter, so list
     * positions index it directly.
     */
    private List<UserInfo> mList;
    private SideBar mSideBar;
    private TextView mLetterHintTv;
    private String title;
    /**
     * Starts as the group from the intent; the several-members path overwrites it with the newly
     * created group, whose id goes into the group hand-off.
     */
    private long mGroupId;
    /**
     * Holds the current user's own entry so it can be removed from mList after the scan.
     */
    private List<UserInfo> forDel = new ArrayList<>();
    private LinearLayout mLl_groupAll;//用于全选布局
    private ImageView checkBoxAll;
    /**
     * True when every listed member is selected; decides both the done path and how
     * createAdvanceConfereeSucceed reports the meeting.
     */
    private boolean isCheckAll = false;
    /**
     * Set by the done handler and read in createAdvanceConfereeSucceed to tell a single-chat
     * hand-off from a group one.
     */
    private Conversation videoConversation;
    /**
     * Saved by getMeetingServerSucceed; its index, ports and address go into every hand-off.
     */
    private VideoMeetingServerBean videoMeetingServerBean;

    /**
     * Without a non-zero groupId, initData loads no members and the list stays empty.
     */
    public static void show(ChatActivity context, long groupId) {
        Intent intent = new Intent(context, ChooseMemberInVideoActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_choose_membe_invideo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mOAToolBar = (OAToolBar) findViewById(R.id.toolbar);
        mOAToolBar.setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setTitle("选择参会人员")
                .setRightTxt("完成", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(new OAToolBar.OnLeftListener() {
                    @Override
                    public void onLeftClick() {
                        selectList.clear();
                        finish();
                    }
                }).setOnRightListener(() -> {
            // An empty selection only shows a toast; nothing is created.
            if (selectList.isEmpty()) {
                ToastUtils.showShort("没有选择成员");
            } else {
                if (selectList.size() == 1) {
                    // One member: a single conversation is opened with that user's name, and the
                    // meeting goes straight to the server request.
                    videoConversation = Conversation.createSingleConversation(selectList.get(0).getUserName(), "YOUR_JMESSAGE_APP_KEY");
                    getP().getMeetingServer();
                } else {
                    // Several but not all members: a new group is created, named after at most
                    // three display names. For A, B, C, D the loop gives "A,B,C," and then appends
                    // "等" at i = 3, so the name is "A,B,C,等"; for A, B it gives "A,B".
                    if (!isCheckAll) {
                        StringBuilder stringBuilder = new StringBuilder();

                        int count = selectList.size();
                        for (int i = 0; i < count; i++) {
                            if (i >= 3) {
                                stringBuilder.append("等");
                                break;
                            }

                            if (i == (count - 1))
                                stringBuilder.append(selectList.get(i).getDisplayName());
                            else {
                                stringBuilder.append(selectList.get(i).getDisplayName());
                                stringBuilder.append(",");
                            }
                        }

                        // The group is created with the description "分享"; a status of 0 in the
                        // callback means success.
                        JMessageClient.createGroup(stringBuilder.toString(), "分享", new CreateGroupCallback() {
                            @Override
                            public void gotResult(int i, String s, long groupId) {
                                if (i == 0) {
                                    //创建群组成功,添加所选成员
                                    mGroupId = groupId;
                                    List<String> array = new ArrayList<>();
                                    for (UserInfo info : selectList) {
                                        array.add(info.getUserName());
                                    }
                                    // The selected members are added by user name to the new
                                    // group; the meeting request only starts after this succeeds.
                                    JMessageClient.addGroupMembers(groupId, array, new BasicCallback() {
                                        @Override
                                        public void gotResult(int status, String desc) {
                                            if (status == 0) {
                                                videoConversation = Conversation.createGroupConversation(groupId);
                                                // The selection is cleared here, before the meeting
                                                // chain, so the group hand-off later never reads
                                                // selectList.
                                                selectList.clear();
                                                // Subscribers are told about the new group
                                                // conversation before the meeting server is
                                                // requested.
                                                EventBus.getDefault().post(new Event.Builder()
                                                        .setType(EventType.createConversation)
                                                        .setConversation(videoConversation).build());
                                                getP().getMeetingServer();
                                            } else if (status == 810007) {
                                                // Status 810007 gets its own message, saying the
                                                // current user cannot be added; any other non-zero
                                                // status gets a generic failure toast.
                                                ToastUtils.showShort("不能添加自己");
                                            } else {
                                                ToastUtils.showShort("添加失败");
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtils.showShort("创建群组失败");
                                }
                            }
                        });
                    } else {
                        // All members selected: no group is created; the meeting uses the current
                        // group and is later posted as a custom message.
                        getP().getMeetingServer();
                    }
                }
            }
        });

        mOAToolBar.isShowLine(false);
        mListView = (StickyListHeadersListView) findViewById(R.id.at_member_list_view);
        mLl_groupAll = (LinearLayout) findViewById(R.id.ll_groupAll);
        checkBoxAll = (ImageView) findViewById(R.id.all_checkBox);
        mLl_groupAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling on copies every listed member into selectList, clearing it first so no
                // member appears twice; toggling off empties it.
                isCheckAll = !isCheckAll;
                checkBoxAll.setImageResource(isCheckAll ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
                if (isCheckAll){
                    selectList.clear();
                    selectList.addAll(mList);
                    mAdapter.upDateView(selectList);
                }else {
                    selectList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mSearch_title = (LinearLayout) findViewById(R.id.search_title);

        mSideBar = (SideBar) this.findViewById(R.id.sidebar);
        mLetterHintTv = (TextView) findViewById(R.id.letter_hint_tv);
        mSideBar.setTextView(mLetterHintTv);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent; then mList and mAdapter stay null.
        mGroupId = getIntent().getLongExtra("groupId", 0);
        // A missing conversation also returns early and leaves the list without an adapter.
        if (0 != mGroupId) {
            final Conversation conversation = JMessageClient.getGroupConversation(mGroupId);
            if (conversation == null) {
                return;
            }
            title = conversation.getTitle();
            // The target is cast to GroupInfo because this conversation was fetched as a group
            // conversation.
            mList = ((GroupInfo) conversation.getTargetInfo()).getGroupMembers();//群成员集合
            // Matches the current user by user name; the entry is removed after the loop so the
            // list is not changed while it is iterated.
            for (UserInfo info : mList) {
                if (info.getUserName().equals(JMessageClient.getMyInfo().getUserName())) {
                    forDel.clear();
                    forDel.add(info);
                }
            }
            mList.removeAll(forDel);//群成员中去除本人
            // Sorting happens before the adapter is built, so the sidebar lookups and item
            // positions refer to the sorted order.
            Collections.sort(mList, new UserComparator());
            mAdapter = new ChooseMemberInVideoAdapter(this, mList);
            mListView.setAdapter(mAdapter);

        }
    }

    @Override
    protected void initEvent() {

        mSideBar.setOnTouchingLetterChangedListener(s -> {
            // getSectionForLetter returns -1 when no section matches, and then the list does not
            // scroll.
            int position = mAdapter.getSectionForLetter(s);
            if (position != -1 && position < mAdapter.getCount()) {
                mListView.setSelection(position - 1);
            }
        });

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The tap toggles the member in or out of selectList; selecting the last unselected
            // member turns on the select-all state.
            UserInfo info = mList.get(position);
            if (selectList.contains(info)) {
                selectList.remove(info);
            } else {
                selectList.add(info);
            }

            if (selectList.size() == mList.size()) {
                isCheckAll = true;
            } else {
                isCheckAll = false;
            }
            checkBoxAll.setImageResource(isCheckAll ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
            mAdapter.upDateView(selectList);
        });

        mSearch_title.setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchVideoMeetingMemberActivity.class);
            // The member list reaches the search screen through the static JMessageManager field,
            // not through the intent.
            JMessageManager.mSearchAtMember = mList;
            startActivityForResult(intent, 33);
        });

    }

    @Override
    public ChooseMemberInVideoPresent newP() {
        return new ChooseMemberInVideoPresent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with data is forwarded to this activity's caller as result code 31, with the
        // name, user name and app key, and the activity closes; null data keeps it open.
        if (requestCode == 33) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("name", data.getStringExtra("search_at_member_name"));
                intent.putExtra("targetId", data.getStringExtra("search_at_member_username"));
                intent.putExtra("targetAppKey", data.getStringExtra("search_at_appkey"));
                setResult(31, intent);
                selectList.clear();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the select-all box and the adapter are brought back in line with
        // selectList; this is skipped when no group was loaded.
        if (mAdapter != null) {
            if (selectList.size() == mList.size()) {
                isCheckAll = true;
            } else {
                isCheckAll = false;
            }
            checkBoxAll.setImageResource(isCheckAll ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
            mAdapter.upDateView(selectList);
        }
    }

    /**
     * First presenter callback; a null server result stops the chain with no message.
     */
    public void getMeetingServerSucceed(VideoMeetingServerBean videoMeetingServerBean) {
        this.videoMeetingServerBean = videoMeetingServerBean;
        if (videoMeetingServerBean != null) {
            getP().createAdvanceConferee();
        }
    }

    /**
     * Second presenter callback; id is the meeting room and is sent with every hand-off.
     */
    public void createAdvanceConfereeSucceed(long id) {
        if (isCheckAll){
            // The select-all path builds a JSON meeting description: the room as a string, the
            // server index, ports and address, and type "video". It wraps that in a CustomContent
            // map with msg_type "meeting" and posts it on EventBus.
            Map<String, Object> map = new HashMap<>();
            JSONObject object = new JSONObject();
            try {
                object.put("room",String.valueOf(id));
                object.put("server",videoMeetingServerBean.getIndex());
                object.put("wsPort",videoMeetingServerBean.getWsPort());
                object.put("serverUrl",videoMeetingServerBean.getAddress());
                object.put("httpPort",videoMeetingServerBean.getHttpPort());
                object.put("type","video");

                map.put("msg_type", "meeting");
                map.put("summary", "音视频会议消息");
                map.put("fromTag", "Android端");
                map.put("meeting",object.toString());

                CustomContent content = new CustomContent();
                content.setAllValues(map);

                selectList.clear();
                EventBus.getDefault().post(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        }else {
            // The single and group hand-offs both open ChatActivity with the server details and
            // the room as a long.
            if (videoConversation != null) {
                if (videoConversation.getType() == ConversationType.single) {
                    // The single path never cleared selectList, so the chosen member is read
                    // before clearing it.
                    UserInfo info = selectList.get(0);
                    selectList.clear();
                    Intent intent = new Intent(ChooseMemberInVideoActivity.this, ChatActivity.class);
                    intent.putExtra("isSingle",true);
                    intent.putExtra("title", info.getDisplayName());
                    intent.putExtra("userName",info.getUserName());
                    intent.putExtra("server",videoMeetingServerBean.getIndex());
                    intent.putExtra("wsPort",videoMeetingServerBean.getWsPort());
                    intent.putExtra("serverUrl",videoMeetingServerBean.getAddress());
                    intent.putExtra("httpPort",videoMeetingServerBean.getHttpPort());
                    intent.putExtra("room", id);
                    startActivity(intent);
                    finish();
                }else {
                    // The group hand-off sends mGroupId, which holds the group created in the done
                    // handler.
                    startActivity(new Intent(ChooseMemberInVideoActivity.this, ChatActivity.class)
                            .putExtra("isSingle", false)
                            .putExtra("groupId", mGroupId)
                            .putExtra("title", videoConversation.getTitle())
                            .putExtra("server",videoMeetingServerBean.getIndex())
                            .putExtra("wsPort",videoMeetingServerBean.getWsPort())
                            .putExtra("serverUrl",videoMeetingServerBean.getAddress())
                            .putExtra("httpPort",videoMeetingServerBean.getHttpPort())
                            .putExtra("room", id)
                    );
                    finish();
                }
            }
        }

    }
}
