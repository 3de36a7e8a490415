/*
 * Loads the internal organization list for the framework fragment. A 200 response with data goes
 * to getOrganizationData. A 200 response with null data, a request error or no network falls back
 * to getDefaultData. The loading dialog is dismissed in onComplete.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.OrganizationeEntity;
import com.syvanix.oa.features.main.FragmentFrameWork;

import java.util.List;

public class FrameWorkPresenter extends XPresent<FragmentFrameWork> {

    public void getOrganizationList() {

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getInOrganizationData(),
                new AuthObserver<BaseResponse<List<OrganizationeEntity>>>() {
                    // onResult skips super.onResult, so the base observer's result handling does
                    // not run for this request.
                    @Override
                    public void onResult(BaseResponse<List<OrganizationeEntity>> result) {
                        if (result != null) {
                            // A null response, or a code other than "200", reaches neither view
                            // method, and the view keeps its earlier state.
                            if ("200".equals(result.getCode())) {
                                if (getV() != null) {
                                    List<OrganizationeEntity> data = result.getData();
                                    if (data != null) {
                                        getV().getOrganizationData(data);
                                    } else {
                                        // Null data under a success code is handled like a failure
                                        // and shows the default organization data.
                                        getV().getDefaultData();
                                    }
                                } else {
                                    if (getV() != null) {
                                        getV().getDefaultData();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // getOrganizationList never opens this dialog, so the caller is expected
                        // to have shown it before calling.
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (getV() != null) {
                            getV().getDefaultData();
                        }
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            getV().getDefaultData();
                        }
                    }
                }
        );

    }
}
