/*
 * Loads another user's profile by keyword and that user's work status for the UserInfoActivity
 * view. getUserInfo shows a loading indicator and hides it in onComplete. getUserWorkStatus shows
 * no indicator and passes the view only the first status entry returned.
 */
package com.syvanix.oa.features.account.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.workstate.bean.ListWorkStatusBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends XPresent<UserInfoActivity> {

    /**
     * 获取用户信息
     *
     * @param keyword
     */
    public void getUserInfo(String keyword) {
        // Shown here and dismissed in onComplete, not in onResult, so it stays up until the stream
        // completes.
        getV().showLoading("查询中...");
        Map<String, Object> body = new HashMap<>();
        body.put("keyword", keyword);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getOtherUserInfo(body), new AuthObserver<BaseResponse<StaffBean>>() {
            @Override
            public void onResult(BaseResponse<StaffBean> baseResponse) {
                super.onResult(baseResponse);
                // A null response or null data shows a toast and does not call loadUserInfo.
                if (null != baseResponse && null != baseResponse.getData()) {
                    getV().loadUserInfo(baseResponse.getData());
                } else {
                    ToastUtils.showShort("获取失败");
                }

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // The error text from AuthObserver is shown to the user as is.
                ToastUtils.showShort(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                // No toast here; only the superclass handles the missing network.
                super.noNetWork();

            }
        });
    }

    /**
     * 获取工作状态
     */
    public void getUserWorkStatus(HashMap<String, String[]> body) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getUserWorkStatus(body), new AuthObserver<BaseResponse<List<ListWorkStatusBean>>>() {
            @Override
            public void onResult(BaseResponse<List<ListWorkStatusBean>> listBaseResponse) {
                super.onResult(listBaseResponse);
                // Only the first element is used; a null or empty list calls noWorkStatus, so two
                // entries still yield just entry 0.
                if (listBaseResponse != null && listBaseResponse.getData() != null && listBaseResponse.getData().size()>0){
                    getV().getWorkStatusSucceed(listBaseResponse.getData().get(0));
                }else {
                    getV().noWorkStatus();
                }
            }

            @Override
            public void onError(String msg) {
                // Errors reach neither the view nor the user; the view gets no callback.
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }




}
