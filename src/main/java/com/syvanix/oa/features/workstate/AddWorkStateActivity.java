/*
 * Screen for picking a work status from three mutually exclusive sources: a list of predefined
 * statuses, a history list of free-text statuses, and a text box. Two fields hold the choice.
 * workStatusId is nonzero only for a predefined status, and workStatus holds the text. Tapping a
 * list item or typing clears the selection flags of the other sources. Initial values come from
 * the launching intent and are applied when the presenter delivers each list. The confirm button
 * returns both fields as result extras with RESULT_OK.
 */
package com.syvanix.oa.features.workstate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.workstate.adapter.HistoryWorkStatusAdapter;
import com.syvanix.oa.features.workstate.adapter.WorkStatusAdapter;
import com.syvanix.oa.features.workstate.bean.WorkStatusBean;
import com.syvanix.oa.features.workstate.presenter.AddWorkStatePresenter;
import com.syvanix.oa.view.listview.NestedListView;

import java.util.ArrayList;
import java.util.List;

public class AddWorkStateActivity extends BaseActivity<AddWorkStatePresenter> {


    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.rightTxt)
    TextView rightText;
    @BindView(R.id.tv_history_status)
    TextView tvHistoryStatus;
    @BindView(R.id.edit_input_work_status)
    EditText addInputEdit;
    @BindView(R.id.nl_work_status)
    NestedListView workStatusNListView;
    @BindView(R.id.nl_work_status_history)
    NestedListView historyWorkStatusListView;

    private List<WorkStatusBean> workStatusBeanList = new ArrayList<>();
    private List<WorkStatusBean> historyWorkStatusList = new ArrayList<>();
    private WorkStatusAdapter workStatusAdapter;
    private HistoryWorkStatusAdapter historyWorkerStausAdapter;
    /**
     * 0 means no predefined status is chosen. A history item or typed text leaves it at 0, with
     * the text in workStatus.
     */
    private int workStatusId = 0;
    private String workStatus = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("添加工作状态");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");

        workStatusAdapter = new WorkStatusAdapter(workStatusBeanList, this);
        workStatusNListView.setAdapter(workStatusAdapter);
        workStatusNListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every flag first, so at most one predefined item stays selected.
                for (WorkStatusBean workStatusBean : workStatusBeanList) {
                    workStatusBean.setSelect(false);
                }
                WorkStatusBean workStatusBean = workStatusBeanList.get(i);
                // Tapping the item that is already chosen toggles it off and resets both fields to
                // "nothing chosen".
                if (workStatusBean.getId() == workStatusId) {
                    workStatusId = 0;
                    workStatus = "";
                    workStatusBean.setSelect(false);
                    workStatusAdapter.refreshData(workStatusBeanList);
                } else {
                    // Clearing the box can fire afterTextChanged with empty text, which sets
                    // workStatus to "". The new text is assigned only after that, so swapping the
                    // order would wipe the choice.
                    addInputEdit.setText("");
                    workStatusId = workStatusBean.getId();
                    workStatus = workStatusBean.getWorkstatus();
                    workStatusBean.setSelect(true);
                    workStatusAdapter.refreshData(workStatusBeanList);
                    for (WorkStatusBean historyStatusBean : historyWorkStatusList) {
                        historyStatusBean.setSelect(false);
                    }
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);
                }
            }
        });
        historyWorkerStausAdapter = new HistoryWorkStatusAdapter(historyWorkStatusList, this);
        historyWorkStatusListView.setAdapter(historyWorkerStausAdapter);
        historyWorkerStausAdapter.setDeleteWorkStatusListener(new HistoryWorkStatusAdapter.DeleteWorkStatusListener() {
            @Override
            public void deleteWorkStatus(WorkStatusBean bean) {
                getP().deleteHistoryWorkStatus(bean);
            }
        });

        historyWorkerStausAdapter.setOnItemWorkStatusListener(new HistoryWorkStatusAdapter.OnItemWorkStatusListener() {
            @Override
            public void onItemPosition(int position) {
                for (WorkStatusBean workStatusBean : historyWorkStatusList) {
                    workStatusBean.setSelect(false);
                }
                WorkStatusBean workStatusBean = historyWorkStatusList.get(position);
                // History items carry no id, so they are matched by text while workStatusId is 0.
                // Tapping the item equal to the current text deselects it.
                if (workStatusId == 0 && workStatus.equals(workStatusBean.getWorkstatus())) {
                    workStatus = "";
                    workStatusBean.setSelect(false);
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);
                } else {
                    addInputEdit.setText("");
                    workStatusId = 0;
                    workStatus = workStatusBean.getWorkstatus();
                    workStatusBean.setSelect(true);
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);
                    for (WorkStatusBean workerBean : workStatusBeanList) {
                        workerBean.setSelect(false);
                    }
                    workStatusAdapter.refreshData(workStatusBeanList);
                }
            }
        });
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_add_work_state;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // "wid" and "wstatus" preselect the incoming status. A missing string becomes "" so the
        // later workStatus.equals calls have a non-null receiver.
        workStatusId = getIntent().getIntExtra("wid", 0);
        workStatus = getIntent().getStringExtra("wstatus");
        if (workStatus == null) {
            workStatus = "";
        }
        // Starts both loads. The results come back through getWorkStatusSucced and
        // getHistoryWorkStatusSucceed.
        getP().getWorkerStatus();
        getP().getHistoryWorkStatus();
    }

    public void getWorkStatusSucced(List<WorkStatusBean> workStatusBeans) {
        // Replaces the field, so the click listener, which reads the field, works on the new list.
        // Selection is marked by id match with the current workStatusId.
        workStatusBeanList = workStatusBeans;
        for (WorkStatusBean statusBean : workStatusBeanList) {
            if (workStatusId == statusBean.getId()) {
                statusBean.setSelect(true);
            } else {
                statusBean.setSelect(false);
            }

        }
        workStatusAdapter.addData(workStatusBeans);
    }

    public void getHistoryWorkStatusSucceed(List<WorkStatusBean> historyWorkStatus) {
        historyWorkStatusList = historyWorkStatus;
        if (historyWorkStatusList.size() > 0) {
            tvHistoryStatus.setVisibility(View.VISIBLE);
        } else {
            tvHistoryStatus.setVisibility(View.GONE);
        }

        // History is only marked when no predefined id is set. For example, wid=3 leaves every
        // history item unselected even if its text equals workStatus.
        if (workStatusId == 0) {
            for (WorkStatusBean statusBean : historyWorkStatusList) {
                if (workStatus.equals(statusBean.getWorkstatus())) {
                    statusBean.setSelect(true);
                } else {
                    statusBean.setSelect(false);
                }
            }
        }
        historyWorkerStausAdapter.refreshData(historyWorkStatus);
    }


    @Override
    protected void initEvent() {
        addInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any typed text makes the text the status: id becomes 0 and both lists lose their
                // selection. Emptying the box only clears workStatus, and since typing already set
                // id to 0, nothing stays chosen.
                if (!editable.toString().isEmpty()) {
                    workStatusId = 0;
                    workStatus = editable.toString();
                    for (WorkStatusBean workStatusBean : workStatusBeanList) {
                        workStatusBean.setSelect(false);
                    }
                    workStatusAdapter.refreshData(workStatusBeanList);
                    for (WorkStatusBean historyWorkStausBean : historyWorkStatusList) {
                        historyWorkStausBean.setSelect(false);
                    }
                    historyWorkerStausAdapter.refreshData(historyWorkStatusList);
                } else {
                    workStatus = "";
                }

            }
        });
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.rightTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The returned keys differ from the input keys "wid" and "wstatus", so callers
                // read "workStatusId" and "workStatus".
                intent.putExtra("workStatusId", workStatusId);
                intent.putExtra("workStatus", workStatus);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public AddWorkStatePresenter newP() {
        return new AddWorkStatePresenter();
    }

    public void deleteHistoryWorkStatusSucceed(WorkStatusBean historyWorkStatus) {
        // Removes the bean the presenter passed back, then redraws and hides the history header
        // once the list is empty.
        historyWorkStatusList.remove(historyWorkStatus);
        historyWorkerStausAdapter.notifyDataSetChanged();
        if (historyWorkStatusList.size() > 0) {
            tvHistoryStatus.setVisibility(View.VISIBLE);
        } else {
            tvHistoryStatus.setVisibility(View.GONE);
        }
        // If the deleted entry was the current selection, the text is cleared and the presenter is
        // asked to update with id 0 and an empty status.
        if (workStatusId == 0 && workStatus.equals(historyWorkStatus.getWorkstatus())) {
            workStatus = "";
            getP().updateWorkStatus(workStatusId, workStatus);
        }
    }


}
