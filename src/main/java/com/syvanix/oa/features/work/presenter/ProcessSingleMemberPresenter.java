/*
 * Fetches the people tied to a workflow instance and resolves their employee numbers against the
 * local staff table. The server reply holds an initiator and two lists of employee numbers,
 * assignees and notify recipients. Each is looked up in greenDAO and appended in that order, with
 * only the initiator flagged true in ProcessMemberEntity. The assembled list is handed to the
 * view's getMemberListSuccessed. Errors show a toast, and both error paths dismiss the view's
 * loading indicator.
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
import com.syvanix.oa.features.work.activity.ProcessSingleMemberListActivity;
import com.syvanix.oa.features.work.bean.ProcessRelativeMemberBean;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.List;

public class ProcessSingleMemberPresenter extends XPresent<ProcessSingleMemberListActivity> {
    public void getMemberListFromProcess(String processDefId, String processId){
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class)
                        .getMemberListFromProcess(processDefId, processId),
                new AuthObserver<BaseResponse<ProcessRelativeMemberBean>>() {
                    @Override
                    public void onResult(BaseResponse<ProcessRelativeMemberBean> response) {
                        super.onResult(response);
                        // Stays null when the response is null or its code is not "200", so the
                        // view gets null in that case. A "200" reply with null data gives an empty
                        // list instead.
                        List<ProcessMemberEntity> finalList = null;
                        if (response != null && response.getCode().equals("200")) {
                            ProcessRelativeMemberBean bean = response.getData();
                            finalList = new ArrayList<>();
                            if(bean != null){
                                //第1步发起人
                                if(!StringUtils.isEmpty(bean.getInitiator())){
                                    List<StaffBean> results = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                                            .where(StaffBeanDao.Properties.EmployeeNo.eq(bean.getInitiator()))
                                            .list();
                                    // Only the first matching row is used. An initiator with no
                                    // local staff record is left out without notice.
                                    if(results.size() > 0){
                                        finalList.add(new ProcessMemberEntity(results.get(0), true));
                                    }
                                }
                                //第2步认领人TaskAssignee
                                List<String> claimerList = bean.getAssignee(); //网络获取
                                if(claimerList != null && claimerList.size() > 0){
                                    // The IN query returns only the numbers found locally, and not
                                    // necessarily in the order of claimerList. Someone who is both
                                    // an assignee and a notify recipient appears twice.
                                    List<StaffBean> results = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                                            .where(StaffBeanDao.Properties.EmployeeNo.in(claimerList))
                                            .list();
                                    for(StaffBean staff : results){
                                        // false marks members who are not the initiator.
                                        finalList.add(new ProcessMemberEntity(staff, false));
                                    }
                                }
                                //第3步获取抄送人列表
                                List<String> notifyList = bean.getNotifyPeople(); //网络获取
                                if(notifyList != null && notifyList.size() > 0){
                                    List<StaffBean> results = DaoHelper.getSession().getStaffBeanDao().queryBuilder()
                                            .where(StaffBeanDao.Properties.EmployeeNo.in(notifyList))
                                            .list();
                                    for(StaffBean staff : results){
                                        finalList.add(new ProcessMemberEntity(staff, false));
                                    }
                                }
                            }
                        }
                        // Reached for both success and non-"200" replies. It does not dismiss
                        // loading itself.
                        getV().getMemberListSuccessed(finalList);
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        // On error, getMemberListSuccessed is never called. The view only sees the
                        // toast and loading being dismissed.
                        ToastUtils.showShort("获取相关人员数据失败");
                        getV().dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().dismissLoading();
                    }
                }
        );
    }
}
