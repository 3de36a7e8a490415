/*
 * Lists the people tied to one process and lets the user phone one of them or send a selection
 * back to the caller. Setup reads the type and the process from the intent, and for the phone type
 * it asks the presenter for the members. getMemberListSuccessed fills originList, the list the
 * adapter shows; onActivityResult grows it with staff picked elsewhere, and the right button scans
 * it for selected members to return as EXTRA_DATA. Tapping a member row asks for confirmation and
 * then starts a dial intent with that member's mobile number.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.IntentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ProcessDetailEntity;
import com.syvanix.oa.api.entity.ProcessMemberEntity;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.work.adapter.ProcessSingleMemberListAdapter;
import com.syvanix.oa.features.work.presenter.ProcessSingleMemberPresenter;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;
import com.syvanix.oa.view.dialog.ProcessDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessSingleMemberListActivity extends BaseActivity<ProcessSingleMemberPresenter> implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    public static final String EXTRA_TYPE = "extra_type";//用来区分是邮件还是电话。
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;
    public static final String EXTRA_PROCESS = "extra_process";
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Request code matched in onActivityResult; only results that carry it are merged into
     * originList.
     */
    private static final int RQ_SELECT = 100;

    @BindView(R.id.title)
    TextView tvTitle;
    private RecyclerView rvMember;
    private ProcessSingleMemberListAdapter adapter;
    private CheckBox selectAll;
    private List<ProcessMemberEntity> originList = new ArrayList<>();

    @Override
    public ProcessSingleMemberPresenter newP() {
        return new ProcessSingleMemberPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_member_list;
    }

    @Override
    protected void initView(Bundle savedInstance) {
        initView();
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initData();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessSingleMemberListActivity.this.finish();
            }
        });
        findViewById(R.id.rightBtn).setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tvTitle.setText("选择人员");
        selectAll = findViewById(R.id.cb_select_all);
        // The select-all checkbox in the layout stays hidden on this screen.
        selectAll.setVisibility(View.GONE);
        rvMember = findViewById(R.id.rv_member);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProcessSingleMemberListAdapter();
        adapter.bindToRecyclerView(rvMember);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        // A missing type reads as -1, and only TYPE_PHONE starts a load, so any other value leaves
        // the list empty.
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        ProcessDetailEntity entity = (ProcessDetailEntity) getIntent().getSerializableExtra(EXTRA_PROCESS);
        if (type == TYPE_PHONE) {
            getP().getMemberListFromProcess(entity.getProcessTypeID(), entity.getProcessID());
        }
    }

    public void getMemberListSuccessed(List<ProcessMemberEntity> list) {
        if (list == null) {
            showToast("获取相关人员数据失败");
        } else {
            // The list is rebuilt from scratch: it is cleared, given one header entity with the
            // section title, and then filled with the members.
            originList.clear();
            originList.add(new ProcessMemberEntity("流程相关人员"));
			// contains relies on ProcessMemberEntity.equals, so a member that appears twice in
			// list is shown once.
			for(ProcessMemberEntity e:list){
				if(!originList.contains(e))
                originList.add(e);
			}
            adapter.setNewData(originList);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter a, View view, int position) {
        // Only taps from the member adapter are handled, and a position that yields no item is
        // ignored.
        if (a instanceof ProcessSingleMemberListAdapter) {
            ProcessMemberEntity entity = (ProcessMemberEntity) a.getItem(position);
            if (entity == null) return;
            // TYPE_CONTENT is the member row. Header rows ignore taps.
            if (entity.getItemType() == ProcessMemberEntity.TYPE_CONTENT) {
                new ProcessDialog(this, new ProcessDialog.Config()
                        .setPositiveText("确定")
                        .setPositiveListener((dialog, which) -> {
                            // The confirmed member's mobile number goes into the dial intent, and
                            // the dialog closes after the activity starts.
                            startActivity(IntentUtils.getDialIntent(entity.getBean().getMobile()));
                            dialog.dismiss();
                        }).setNegativeText("取消")
                        .setNegativeListener((dialog, which) -> {
                            dialog.dismiss();

                        }).setTitle("确定拨打电话")
                        .setContent(entity.getBean().getName() + "\n" +
                                entity.getBean().getMobile())).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or results that are not RESULT_OK, pass through
        // without changing the list.
        if (requestCode == RQ_SELECT && resultCode == RESULT_OK) {
            String[] idArr = data.getStringArrayExtra("idArr");
            // idArr holds employee numbers, and one IN query loads from the local database the
            // staff rows whose EmployeeNo is among them.
            List<StaffBean> list = DaoHelper.getSession().getStaffBeanDao().queryBuilder().where(StaffBeanDao.Properties.EmployeeNo.in(Arrays.asList(idArr))).list();
            for (StaffBean staffBean : list) {
                ProcessMemberEntity entity = new ProcessMemberEntity(staffBean, false);
                // Marking each entry selected means the right button returns these staff together
                // with any other selected members.
                entity.setSelect(true);
				// Staff already in the list are not added again; this check also relies on
				// ProcessMemberEntity.equals.
				if(!originList.contains(entity)){
					originList.add(entity);
				}
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rightBtn) {
            Intent intent = new Intent();

            ArrayList<ProcessMemberEntity> select = new ArrayList<>();
            for (ProcessMemberEntity entity : originList) {
                // Only selected member rows count, and the header entity is skipped by its item
                // type.
                if (entity.getItemType() == ProcessMemberEntity.TYPE_CONTENT && entity.isSelect()) {
                    select.add(entity);
                }
            }
            // With nothing selected, the user gets a toast and the screen stays open with no
            // result set.
            if (select.size() == 0) {
                showToast("请选择联系人");
                return;
            }
            // The list is passed as a Serializable ArrayList under EXTRA_DATA, and RESULT_OK tells
            // the caller to read it.
            intent.putExtra(EXTRA_DATA, select);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
