/*
 * Searches staff, groups and chat text as the user types, rebuilding three result sections on
 * every change. search clears the three lists and refills them from the local staff database,
 * JMessageManager.mGroupInfoList and the messages of every local conversation. It then hands each
 * list to fill, which inflates one row per item into a plain LinearLayout. Only the group section
 * is cut to three rows, and the "more" links open other screens with the current text. A
 * no-results label appears only when text was entered and all three lists came back empty.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.adapter.SearchConversationListAdapter;
import com.syvanix.oa.features.im.adapter.SearchGroupListAdapter;
import com.syvanix.oa.features.im.adapter.SearchStaffListAdapter;
import com.syvanix.oa.features.im.entity.SearchMessageEntity;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

/**
 * 消息页的搜索：联系人、群组、聊天记录各显示前三条，可查看更多。
 */
public class SearchContactsActivity extends BaseActivity {
    private EditText mSearchEditText;
    /**
     * Results of the last search; each search clears them first, and the row click handlers read
     * them.
     */
    private final List<StaffBean> mStaffList = new ArrayList<>();
    private final List<GroupInfo> mGroupList = new ArrayList<>();
    private final List<SearchMessageEntity> mMessageList = new ArrayList<>();

    @Override
    protected int contentLayout() {
        return R.layout.im_activity_search_contacts;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSearchEditText = findViewById(R.id.ac_et_search);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ac_iv_press_back).setOnClickListener(v -> finish());
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a full search on each keystroke with surrounding spaces trimmed, so text
                // made only of spaces behaves like empty input.
                search(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.im_search_more_groups).setOnClickListener(v -> startActivity(
                new Intent(this, SearchMoreGroupActivity.class).putExtra("filterString", filter())));
        findViewById(R.id.im_search_more_records).setOnClickListener(v -> startActivity(
                new Intent(this, ConversationListActivity.class).putExtra("filterString", filter())));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private String filter() {
        return mSearchEditText.getText().toString().trim();
    }

    private void search(String filter) {
        mStaffList.clear();
        mGroupList.clear();
        mMessageList.clear();
        if (!TextUtils.isEmpty(filter)) {
            // The filter is also turned into lower-case pinyin with no separator. Typing "zhang"
            // can then match a staff name whose joined pinyin is "zhangsan", and so can typing the
            // characters themselves.
            String pinyin = Pinyin.toPinyin(filter, "").toLowerCase();
            // Every staff row is loaded from the database on each keystroke. A staff member
            // matches on the name, the name's pinyin or the employee number.
            for (StaffBean staff : DaoHelper.getSession().getStaffBeanDao().queryBuilder().list()) {
                if (TextSearcher.contains(false, staff.getName(), filter)
                        || TextSearcher.contains(false, Pinyin.toPinyin(String.valueOf(staff.getName()), "").toLowerCase(), pinyin)
                        || TextSearcher.contains(false, staff.getEmployeeNo(), filter)) {
                    mStaffList.add(staff);
                }
            }
            for (GroupInfo group : JMessageManager.mGroupInfoList) {
                if (TextSearcher.contains(false, group.getGroupName(), filter)) {
                    mGroupList.add(group);
                }
            }
            // The SDK list may be null, and then no chat records are searched.
            List<Conversation> conversations = JMessageClient.getConversationList();
            if (conversations != null) {
                for (Conversation conv : conversations) {
                    List<Message> found = new ArrayList<>();
                    for (Message msg : conv.getAllMessage()) {
                        // Only text messages are searched. A conversation contributes one entity
                        // holding all of its matching messages, and a conversation with no hits is
                        // skipped.
                        if (msg.getContentType() == ContentType.text
                                && TextSearcher.contains(false, ((TextContent) msg.getContent()).getText(), filter)) {
                            found.add(msg);
                        }
                    }
                    if (!found.isEmpty()) {
                        SearchMessageEntity entity = new SearchMessageEntity();
                        entity.setConversation(conv);
                        entity.setMessageList(found);
                        mMessageList.add(entity);
                    }
                }
            }
        }
        // Every matching staff member is shown, and each row opens that member's profile.
        fill(R.id.im_search_staff_section, R.id.im_search_staff_list, new SearchStaffListAdapter(mStaffList, filter, this, false),
                position -> startActivity(new Intent(this, UserInfoActivity.class).putExtra("info", mStaffList.get(position))));
        // Groups are capped at three rows through subList. Those are the first three groups, so a
        // row's position still indexes mGroupList directly.
        fill(R.id.im_search_group_section, R.id.im_search_group_list, new SearchGroupListAdapter(this, mGroupList.size() > 3
                ? mGroupList.subList(0, 3) : mGroupList, filter), position -> {
            GroupInfo group = mGroupList.get(position);
            startActivity(new Intent(this, ChatActivity.class).putExtra("isSingle", false)
                    .putExtra("groupId", group.getGroupID()).putExtra("title", group.getGroupName()));
        });
        // Every record row opens the same record list, filtered by the search text, not the
        // conversation on that row.
        fill(R.id.im_search_record_section, R.id.im_search_record_list,
                new SearchConversationListAdapter(this, mMessageList, false, filter), position ->
                        startActivity(new Intent(this, ConversationListActivity.class).putExtra("filterString", filter)));
        // With empty text, fill hides every section and this label stays hidden too.
        findViewById(R.id.ac_tv_search_no_results).setVisibility(!TextUtils.isEmpty(filter) && mStaffList.isEmpty()
                && mGroupList.isEmpty() && mMessageList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Row click callback that receives the row's index in the adapter.
     */
    private interface OnRowClick {
        void onClick(int position);
    }

    /**
     * 把适配器的各行放进分组，没有结果时隐藏分组
     */
    private void fill(int sectionId, int listId, BaseAdapter adapter, OnRowClick onRowClick) {
        // Rows are rebuilt from scratch each time: the old views are removed and each adapter row
        // is created with no view to reuse.
        LinearLayout list = findViewById(listId);
        list.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            final int position = i;
            // The index is copied to a final local so each row's listener keeps its own position.
            row.setOnClickListener(v -> onRowClick.onClick(position));
            list.addView(row);
        }
        findViewById(sectionId).setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
