/*
 * Sends three account requests through the bound view's sendRequest and hands the results back to
 * that view. They fetch the user's current work status, update that status and fetch the user's
 * contribution score. Each request's error and no-network callbacks only defer to the AuthObserver
 * base class, so failures reach the view only through whatever that base does.
 */
package com.syvanix.oa.features.main.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.JifenResponse;
import com.syvanix.oa.features.main.FragmentAccountNew;
import com.syvanix.oa.features.workstate.bean.ListWorkStatusBean;

import java.util.HashMap;
import java.util.List;

public class AccountNewPresenter extends XPresent<FragmentAccountNew> {

    /**
     * Only the first status in the returned list is used, and an empty list leaves the view as it
     * was; loading is dismissed only on this result path.
     */
    public void getUserWorkStatus(HashMap<String, String[]> map) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getUserWorkStatus(map), new AuthObserver<BaseResponse<List<ListWorkStatusBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ListWorkStatusBean>> response) {
                super.onResult(response);
                // Returns early if the view has been detached before the response arrived.
                if (getV() == null) {
                    return;
                }
                getV().dismissLoading();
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
        });
    }

    public void updateWorkStatus(int workStatusId, String workStatus) {
        HashMap<String, Object> map = new HashMap<>();
        // A positive id sends only "wid"; otherwise the free text is sent as "workstatus". So (3,
        // "x") sends {wid=3} and (0, "out") sends {workstatus=out}.
        if (workStatusId > 0) {
            map.put("wid", workStatusId);
        } else {
            map.put("workstatus", workStatus);
        }
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).updateWorkStatus(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    // Both original arguments go back to the view, so they stay captured by this
                    // anonymous observer and must not be reassigned in the method.
                    getV().updateWorkStatusSucceed(workStatusId, workStatus);
                } else {
                    ToastUtils.showShort("更新工作状态异常");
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
        });
    }

    public void getIntegral(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getIntegral(map), new AuthObserver<BaseResponse<List<JifenResponse>>>() {
            @Override
            public void onResult(BaseResponse<List<JifenResponse>> response) {
                super.onResult(response);
                // Nothing reaches the view unless the response, its data and a "200" code are all
                // present.
                if (response != null && response.getData() != null && "200".equals(response.getCode())) {
                    if (response.getData() == null) {
                        // 获取用户贡献度
                        getV().getIntegralSucceed(0);
                    } else if (response.getData().isEmpty()) {
                        // An empty list is reported as a score of 0.
                        getV().getIntegralSucceed(0);
                    } else {
                        // 获取用户贡献度
                        JifenResponse model = response.getData().get(0);
                        // Only the first entry's obtained contribution is reported.
                        getV().getIntegralSucceed(model.getObtainContribution());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }

}
