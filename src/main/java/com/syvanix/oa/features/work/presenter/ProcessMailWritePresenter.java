/*
 * Sends a composed process mail to the server and tells ProcessMailWriteActivity through
 * isSendMailSuccessed whether it succeeded. Each callback dismisses a loader, but this method does
 * not show one itself.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.work.activity.ProcessMailWriteActivity;
import com.syvanix.oa.features.work.bean.ProcessMailContentBean;

public class ProcessMailWritePresenter extends XPresent<ProcessMailWriteActivity> {

    public void sendProcessMailContent(ProcessMailContentBean processMailContentBean) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).sendProcessMailContent(processMailContentBean), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse baseResponse) {
                // The loader is dismissed before the base onResult, so it clears even before the
                // outcome is judged.
                getV().dismissLoading();
                super.onResult(baseResponse);
                // Only code "200" counts as success; any other code, or a null response, reports
                // false.
                if (baseResponse != null && baseResponse.getCode().equals("200")) {
                    getV().isSendMailSuccessed(true);
                } else {
                    getV().isSendMailSuccessed(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                getV().dismissLoading();
                getV().isSendMailSuccessed(false);
                super.onError(errorMsg);
            }

            @Override
            public void noNetWork() {
                // A lost connection dismisses the loader but reports neither true nor false to the
                // activity.
                getV().dismissLoading();
                super.noNetWork();
            }
        });
    }

}
