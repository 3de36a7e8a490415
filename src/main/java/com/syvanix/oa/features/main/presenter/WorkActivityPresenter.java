/*
 * Loads the process counts for WorkActivity through the view's sendRequest and shows the
 * getMywait() value on screen.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.main.WorkActivity;
import com.syvanix.oa.features.work.bean.ProcessCountBean;

public class WorkActivityPresenter extends XPresent<WorkActivity> {


    /**
     * Every outcome (result, error or no network) dismisses the loading dialog before the base
     * observer's own handling runs. A null response or null data leaves the shown count unchanged.
     */
    public void getProcessCount() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessCount(),
                new AuthObserver<BaseResponse<ProcessCountBean>>() {
                    @Override
                    public void onResult(BaseResponse<ProcessCountBean> response) {
                        getV().dismissLoading();
                        super.onResult(response);
                        if (response != null) {

                            ProcessCountBean bean = response.getData();
                            if (bean == null){
                                return;
                            }
                            // Of the returned counts, only getMywait() is passed to the view.
                            getV().setProcessCount(bean.getMywait());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        getV().dismissLoading();
                        super.onError(errorMsg);
                    }

                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }

                });

    }
}
