/*
 * Drives the account screen's requests through the bound view's sendRequest. They fetch the count
 * of processes waiting on the user, fetch the user's current work status and update that status.
 * Every observer here dismisses loading in onComplete rather than in onResult. Errors and lost
 * connections are left to the AuthObserver base, and results go back to FragmentAccount through
 * its callbacks.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.main.FragmentAccount;
import com.syvanix.oa.features.work.bean.ProcessCountBean;
import com.syvanix.oa.features.workstate.bean.ListWorkStatusBean;

import java.util.HashMap;
import java.util.List;

public class AccountPresenter extends XPresent<FragmentAccount> {

    public void getProcessCount() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessCount(), new AuthObserver<BaseResponse<ProcessCountBean>>() {
            @Override
            public void onResult(BaseResponse<ProcessCountBean> response) {
                super.onResult(response);
                // A missing response or payload returns quietly and leaves the previous count on
                // screen; otherwise only the getMywait value reaches the view.
                if (response == null) {
                    return;
                }
                ProcessCountBean data = response.getData();
                if (data == null) {
                    return;
                }
                // set work process
                getV().setProcessCount(data.getMywait());
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // not handle
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Hides loading once the request completes, whatever onResult did with the data.
                getV().dismissLoading();
            }
        });
    }

    public void getUserWorkStatus(HashMap<String, String[]> map) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getUserWorkStatus(map), new AuthObserver<BaseResponse<List<ListWorkStatusBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ListWorkStatusBean>> response) {
                super.onResult(response);
                // Checks the view first, then a null response or list, before reading the first
                // status; an empty list changes nothing.
                if (getV() == null) {
                    return;
                }
                if (response == null || response.getData() == null) {
                    return;
                }
                if (!response.getData().isEmpty()) {
                    ListWorkStatusBean r = response.getData().get(0);
                    getV().getWorkStatusSucceed(r);
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // not handle
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }

    public void updateWorkStatus(int workStatusId, String workStatus) {
        HashMap<String, Object> map = new HashMap<>();
        // A positive id sends only "wid", so 5 gives {wid=5}; zero or a negative id sends the text
        // under "workstatus" instead.
        if (workStatusId > 0) {
            map.put("wid", workStatusId);
        } else {
            map.put("workstatus", workStatus);
        }
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).updateWorkStatus(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // Success means code "200"; any other code shows a toast and the view keeps its
                // old status.
                if ("200".equals(response.getCode())) {
                    // Echoes the original arguments to the view rather than anything from the
                    // response.
                    getV().updateWorkStatusSucceed(workStatusId, workStatus);
                } else {
                    RingToast.show("更新工作状态异常");
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // not handle
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }
        });
    }
}
