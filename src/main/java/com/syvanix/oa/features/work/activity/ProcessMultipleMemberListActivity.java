/*
 * Shows the people tied to a process as a checkable list and hands the chosen ones on, either to a
 * new group chat or to a mail draft, depending on the type passed in the launch intent. The
 * presenter loads the members and calls back getMemberListSuccessed. That callback builds
 * originList: a header, the process members, a second header and a divider row, and the same list
 * backs the adapter. Tapping the divider opens ProcessSelectFromContactsActivity, whose result
 * appends extra staff after the divider. A ProcessContactChangeEvent from the event bus prunes the
 * list to the contacts still chosen, and the confirm button sends every selected member row
 * onward.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ProcessDetailEntity;
import com.syvanix.oa.api.entity.ProcessMemberEntity;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.work.adapter.ProcessMemberListAdapter;
import com.syvanix.oa.features.work.bean.ProcessMailContentBean;
import com.syvanix.oa.features.work.event.ProcessContactChangeEvent;
import com.syvanix.oa.features.work.presenter.ProcessMultipleMemberListPresenter;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProcessMultipleMemberListActivity extends BaseActivity<ProcessMultipleMemberListPresenter> implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Request code for the contact picker; its OK result carries employee numbers to append as
     * members.
     */
    private static final int RQ_SELECT = 100;
    /**
     * Request code for the mail writer; an OK result from it closes this screen as well.
     */
    private static final int RQ_CONFIRM = 101;
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_PROCESS = "extra_process";
    public static final String EXTRA_MODULE = "extra_module";
    /**
     * Launch type values read from EXTRA_TYPE. Only TYPE_EMAIL and TYPE_CHAT load members and have
     * a confirm path, and the value of TYPE_CHAT also marks the divider row in the list.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_CHAT = 3;
    public static final String EXTRA_DATA = "extra_data";
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.rightTxt)
    TextView tvRight;
    private RecyclerView rvMember;
    private ProcessMemberListAdapter adapter;
    private CheckBox selectAll;
    private LinearLayout llSelectAll;
    private int type;
    private ProcessDetailEntity entity;
    /**
     * Backing list of the adapter, in this order: header, process members, "select more" header,
     * the TYPE_CHAT divider row, then staff added from the picker. Several methods locate the
     * divider to tell the two sections apart.
     */
    private List<ProcessMemberEntity> originList = new ArrayList<>();

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_member_list;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        // Registers for ProcessContactChangeEvent; onDestroy unregisters, so the subscriber stays
        // live for the activity's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.rightBtn).setOnClickListener(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onDataChange(ProcessContactChangeEvent event) {
        List<MailContactEntity> list = event.getList();
        ProcessMemberEntity divider = null;
        //选择更多分割线
        for (int i = 0; i < originList.size(); i++) {
            if (originList.get(i).getType() == TYPE_CHAT) {
                divider = originList.get(i);
                break;
            }
        }
        //循环原list，与新list比对
        Iterator<ProcessMemberEntity> iterator = originList.iterator();
        while (iterator.hasNext()) {
            ProcessMemberEntity member = iterator.next();
            boolean hasMember = false;
            //循环新list
            for (int j = 0; j < list.size(); j++) {
                MailContactEntity contact = list.get(j);
                // Rows with no bean, such as headers, never match and so are treated as gone.
                if (member.getBean() != null) {
                    if (StringUtils.equals(member.getBean().getEmail(), contact.getMail())) {
                        //该成员仍然被选中
                        hasMember = true;
                        break;
                    }
                }
            }
            if (!hasMember) {
                // Both positions are looked up in the list as it stands after earlier removals; if
                // no divider row exists, its index is -1 and every unmatched row is removed.
                if (originList.indexOf(member) > originList.indexOf(divider)) {
                    //分割线之后手动添加的成员直接移除
                    iterator.remove();
                } else {
                    //取消选中
                    member.setSelect(false);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void initView() {
        tvTitle.setText("选择人员");
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        selectAll = (CheckBox) findViewById(R.id.cb_select_all);
        // The checkbox's own checked state, already toggled by the click, decides whether to
        // select or clear.
        selectAll.setOnClickListener(view -> selectAll(selectAll.isChecked()));
        rvMember = (RecyclerView) findViewById(R.id.rv_member);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProcessMemberListAdapter();
        adapter.bindToRecyclerView(rvMember);
        adapter.setOnItemClickListener(this);
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        llSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * 全选分割线之前的列表
     */
    private void selectAll(boolean selected) {
        // Stops at the first row whose type is TYPE_CHAT, so only the rows above the divider
        // change; staff added from the picker keep their state.
        for (ProcessMemberEntity entity : adapter.getData()) {
            if (entity.getType() == TYPE_CHAT) {
                break;
            }
            entity.setSelect(selected);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Description 填充初始数据
     */
    private void initData() {
        // A missing extra gives -1; for that value and for TYPE_PHONE no member request is made
        // and the list stays empty.
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        entity = (ProcessDetailEntity) getIntent().getSerializableExtra(EXTRA_PROCESS);
        if (type == TYPE_EMAIL || type == TYPE_CHAT) {
            // The presenter answers through getMemberListSuccessed.
            getP().getMemberListFromProcess(entity.getProcessTypeID(), entity.getProcessID());
        }
    }

    /**
     * Presenter callback; null data means the request failed, and the current list is kept.
     * Rebuilding clears originList, so staff added earlier from the picker are dropped.
     */
    public void getMemberListSuccessed(List<ProcessMemberEntity> data) {
        if (data == null) {
            showToast("获取相关人员数据失败");
        } else {
            originList.clear();
            originList.add(new ProcessMemberEntity("流程相关人员"));
            for (ProcessMemberEntity member : data) {
                // Drops duplicates as judged by ProcessMemberEntity.equals, keeping the first
                // occurrence and the incoming order.
                if (!originList.contains(member)) {
                    originList.add(member);
                }
            }
            originList.add(new ProcessMemberEntity("选择更多的人"));
            // This divider row opens the contact picker when tapped, and it is the row that
            // selectAll, onItemClick and onDataChange search for.
            originList.add(new ProcessMemberEntity(TYPE_CHAT));
            // The adapter is given originList itself, so later in-place edits to originList only
            // need a notify to show.
            adapter.setNewData(originList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ProcessMemberListAdapter) {
            ProcessMemberEntity item = ((ProcessMemberEntity) adapter.getItem(position));
            if (item != null) {
                switch (item.getItemType()) {
                    // TYPE_CONTENT is a selectable member row.
                    case ProcessMemberEntity.TYPE_CONTENT:
                        item.setSelect(!item.isSelect());
                        adapter.notifyItemChanged(position);
                        //选择处于选择全部前
                        int divideIndex = originList.size() - 1;
                        for (int i = 0; i < originList.size(); i++) {
                            if (originList.get(i).getType() == TYPE_CHAT) {
                                divideIndex = i;
                                break;
                            }
                        }
                        // Only taps above the divider refresh the select-all box, so added staff
                        // below it never affect it. Example: header 0, members 1 to 3, header 4,
                        // divider 5. Tapping row 2 scans rows 0 to 4, skips both headers, and
                        // checks the box only if members 1 to 3 are all selected.
                        if (position < divideIndex) {
                            //循环判断是否全部选中
                            boolean allSelected = true;
                            for (int i = 0; i < divideIndex; i++) {
                                ProcessMemberEntity entity = originList.get(i);
                                if (entity.getType() == ProcessMemberEntity.TYPE_CONTENT && !entity.isSelect()) {
                                    allSelected = false;
                                    break;
                                }
                            }
                            selectAll.setChecked(allSelected);
                        }
                        break;
                    case TYPE_CHAT:
                        // Employee numbers of every selected member, from both sections, go to the
                        // picker as its preselection.
                        ArrayList<String> selectList = new ArrayList<>();
                        for (ProcessMemberEntity entity : originList) {
                            if (entity.getBean() == null) {
                                continue;
                            }
                            if (entity.isSelect()) {
                                selectList.add(entity.getBean().getEmployeeNo());
                            }
                        }

                        Intent intent = new Intent(this, ProcessSelectFromContactsActivity.class);
                        intent.putExtra(ProcessSelectFromContactsActivity.EXTRA_SELECT, selectList);
                        startActivityForResult(intent, RQ_SELECT);
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_SELECT:
                    String[] chosenIdArr = data.getStringArrayExtra(ProcessSelectFromContactsActivity.EXTRA_ID);
                    // Resolves the returned employee numbers against the local greenDAO staff
                    // table; numbers not in the table yield no row.
                    List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                            .where(StaffBeanDao.Properties.EmployeeNo.in(Arrays.asList(chosenIdArr)))
                            .list();
                    for (StaffBean bean : staffBeans) {
                        // Each staff record found is wrapped as a checked member and appended at
                        // the end, after the divider, unless an equal entity is already listed.
                        ProcessMemberEntity entity = new ProcessMemberEntity(bean, false);
                        entity.setSelect(true);
                        if (!originList.contains(entity)) {
                            originList.add(entity);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case RQ_CONFIRM:
                    // The mail draft was confirmed, so this screen closes too.
                    finish();
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                // Collects checked member rows from both sections; headers and the divider are
                // excluded by the TYPE_CONTENT check.
                ArrayList<ProcessMemberEntity> resultList = new ArrayList<>();
                for (ProcessMemberEntity entity : originList) {
                    if (entity.getItemType() == ProcessMemberEntity.TYPE_CONTENT && entity.isSelect()) {
                        resultList.add(entity);
                    }
                }
                if (resultList.size() == 0) {
                    showToast("请选择联系人");
                    return;
                }
                navigatePage(resultList);
                break;
        }
    }


    /**
     * 确认组装数据跳转
     */
    private void navigatePage(ArrayList<ProcessMemberEntity> resultList) {
        // For TYPE_CHAT a group is created and then filled. For TYPE_EMAIL the presenter fetches
        // mail content and calls getProcessMailContentSuccess. Other types do nothing.
        switch (type) {
            case TYPE_CHAT:
                showLoading("加载中...");
                List<String> idArr = new ArrayList<>();
                for (ProcessMemberEntity bean : resultList) {
                    // The signed-in user is skipped by employee number. Each member kept
                    // contributes getThirdA as the id handed to addGroupMembers.
                    if (!StringUtils.equals(DataManager.getUserInfo().getEmployeeNo(), bean.getBean().getEmployeeNo())) {
                        idArr.add(bean.getBean().getThirdA());
                    }
                }
                // The group is named after the process title, with an empty description; members
                // are added only after creation succeeds, inside this callback.
                JMessageClient.createGroup(entity.getTitle(), "", new CreateGroupCallback() {
                    @Override
                    public void gotResult(int resultCode, String resultMsg, long groupId) {
                        if (resultCode == 0) {
                            JMessageClient.addGroupMembers(groupId, idArr, new BasicCallback() {
                                @Override
                                public void gotResult(int code, String desc) {
                                    // The loading dialog is dismissed on every outcome of the add
                                    // step. On success, the group conversation's title and the
                                    // process details are passed to ChatActivity and this screen
                                    // closes.
                                    dismissLoading();
                                    if (code == 0) {
                                        Conversation conversation = Conversation.createGroupConversation(groupId);
                                        String module = getIntent().getStringExtra(EXTRA_MODULE);
                                        startActivity(new Intent(ProcessMultipleMemberListActivity.this, ChatActivity.class)
                                                .putExtra("isSingle", false)
                                                .putExtra("groupId", groupId)
                                                .putExtra("title", conversation.getTitle())
                                                .putExtra("processTitle", StringUtils.null2Length0(entity.getInitiatorUserName()) + "发起" + entity.getTitle())
                                                .putExtra("processContent", entity.getContent())
                                                .putExtra("textMsg", module));
                                        finish();
                                    } else if (code == 810007) {
                                        //错误码810007：不能添加自己
                                        showToast("不能添加自己");
                                    } else {
                                        showToast("添加失败");
                                    }
                                }
                            });
                        } else {
                            // These two creation codes are reported as a network failure, and any
                            // other nonzero code as a generic failure; loading is dismissed in
                            // both cases.
                            if (resultCode == 871310 || resultCode == 871102) {
                                showToast("添加失败：网络连接失败");
                            } else {
                                showToast("添加失败");
                            }
                            dismissLoading();
                        }
                    }
                });
                break;
            case TYPE_EMAIL:
                showLoading("加载中...");
                getP().getProcessMailContent(entity.getProcessTypeID(), entity.getProcessID(), resultList);
                break;
        }
    }

    /**
     * Presenter callback for TYPE_EMAIL, receiving the same resultList that was passed to
     * getProcessMailContent. Recipients are built from each member's name and email, and the
     * subject and body come from the response. RQ_CONFIRM lets an OK result from the writer close
     * this screen.
     */
    public void getProcessMailContentSuccess(BaseResponse<ProcessMailContentBean> response, ArrayList<ProcessMemberEntity> resultList) {
        ProcessMailContentBean data = response.getData();
        Intent intent = new Intent(this, ProcessMailWriteActivity.class);
        ArrayList<MailContactEntity> mailContactEntities = new ArrayList<>();
        for (ProcessMemberEntity entity : resultList) {
            mailContactEntities.add(new MailContactEntity(entity.getBean().getName(), entity.getBean().getEmail()));
        }
        intent.putExtra("extra_tos", StringManager.conversionToContactsString(mailContactEntities));
        intent.putExtra("extra_subject", data.getTitle());
        intent.putExtra("extra_content", data.getContent());
        startActivityForResult(intent, RQ_CONFIRM);
    }

    @Override
    public ProcessMultipleMemberListPresenter newP() {
        return new ProcessMultipleMemberListPresenter();
    }
}
