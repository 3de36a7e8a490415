/*
 * Backs the multiple-member screen with two server calls. One fetches the mail content for a
 * process and returns it together with the caller's member list. The other fetches the people tied
 * to a process and turns their employee numbers into member entries from the local StaffBean
 * greenDAO table. That list is built in order: initiator, then assignees, then notify people, and
 * only the initiator entry is flagged true. Neither method shows a loader, but their result, error
 * and no-network callbacks dismiss one.
 */
package com.syvanix.oa.features.work.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.ProcessMemberEntity;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.work.activity.ProcessMultipleMemberListActivity;
import com.syvanix.oa.features.work.bean.ProcessMailContentBean;
import com.syvanix.oa.features.work.bean.ProcessRelativeMemberBean;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.List;

public class ProcessMultipleMemberListPresenter extends XPresent<ProcessMultipleMemberListActivity> {

    /**
     * data is never sent to the server; the observer captures it and hands it back unchanged with
     * the mail content, so the activity receives both together.
     */
    public void getProcessMailContent(String processDefId, String processId, ArrayList<ProcessMemberEntity> data) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessMailContent(processDefId, processId), new AuthObserver<BaseResponse<ProcessMailContentBean>>() {
            @Override
            public void onResult(BaseResponse<ProcessMailContentBean> baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                // Success here rests on non-null data, not on the code. A response with code "500"
                // but a data object still reaches getProcessMailContentSuccess.
                if (baseResponse != null && baseResponse.getData() != null) {
                    getV().getProcessMailContentSuccess(baseResponse,data);
                } else {
                    ToastUtils.showShort("获取邮箱数据失败");
                }
            }

            @Override
            public void onError(String errorMsg) {
                // An error only dismisses the loader; the activity gets no callback and no toast.
                super.onError(errorMsg);
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().dismissLoading();
            }
        });
    }


    public void getMemberListFromProcess(String processDefId, String processId) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMemberListFromProcess(processDefId, processId), new AuthObserver<BaseResponse<ProcessRelativeMemberBean>>() {
            @Override
            public void onResult(BaseResponse<ProcessRelativeMemberBean> baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                // entityList stays null unless the code is "200". The activity therefore gets null
                // on a server failure, but an empty list when the code is "200" and nothing
                // matches.
                List<ProcessMemberEntity> entityList = null;
                if (baseResponse != null && baseResponse.getCode().equals("200")) {
                    ProcessRelativeMemberBean processRelativeMemberBean = baseResponse.getData();
                    entityList = new ArrayList<>();
                    if (processRelativeMemberBean != null) {
                        // The initiator is a single employee number; only the first matching staff
                        // row is used, flagged true.
                        if (!StringUtils.isEmpty(processRelativeMemberBean.getInitiator())) {
                            try {
                                List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().where(StaffBeanDao.Properties.EmployeeNo.eq(processRelativeMemberBean.getInitiator())).list();
                                if (staffBeanList.size() > 0)
                                    entityList.add(new ProcessMemberEntity(staffBeanList.get(0), true));
                            } catch (Exception e) {

                            }
                        }
                        // Each of the three lookups has its own try, so if one throws, entries
                        // already added are kept and the next lookup still runs.
                        try {
                            List<String> assignee = processRelativeMemberBean.getAssignee();
                            if (assignee != null && assignee.size() > 0) {
                                // Numbers with no local staff row are dropped, so three assignees
                                // of whom two are known give two entries. Rows come back in query
                                // order, not list order.
                                List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().where(StaffBeanDao.Properties.EmployeeNo.in(assignee)).list();
                                for (StaffBean staffBean : staffBeanList) {
                                    entityList.add(new ProcessMemberEntity(staffBean, false));
                                }
                            }
                        } catch (Exception e) {

                        }
                        try {
                            // Notify people get the same false flag as assignees and are added
                            // after them, so someone in both lists appears twice.
                            List<String> notifyPeople = processRelativeMemberBean.getNotifyPeople();
                            if (notifyPeople != null && notifyPeople.size() > 0) {
                                List<StaffBean> staffBeanList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().where(StaffBeanDao.Properties.EmployeeNo.in(notifyPeople)).list();
                                for (StaffBean staffBean : staffBeanList) {
                                    entityList.add(new ProcessMemberEntity(staffBean, false));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Reached on every result path, including a non-200 code, so the activity always
                // learns the request finished.
                getV().getMemberListSuccessed(entityList);
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // On error the view gets no getMemberListSuccessed call, only this toast and a
                // dismissed loader.
                ToastUtils.showShort("获取相关人员数据失败");
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                // A lost connection only clears the loader; no toast and no list callback follow.
                getV().dismissLoading();
            }
        });
    }
}
