/*
 * Loads the enterprise contact groups for the group fragment and chooses between real and default
 * data. A 200-coded response with a non-null list goes to getContactGroupData. A null response,
 * another code, an error or no network each call getDefaultGroupData instead. The loading dialog
 * is dismissed in onComplete, although this presenter never opens it itself.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.EnterpriseEntity;
import com.syvanix.oa.features.main.FragmentGroup;

import java.util.List;

public class ContactPresenter extends XPresent<FragmentGroup> {

    public void getInSideContactList() {

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getEnterpriseData(),
                new AuthObserver<BaseResponse<List<EnterpriseEntity>>>() {
                    // Unlike the other callbacks, onResult does not call super.onResult, so the
                    // base observer's result handling is skipped for this request.
                    @Override
                    public void onResult(BaseResponse<List<EnterpriseEntity>> result) {
                        if (result != null) {
                            if ("200".equals(result.getCode())) {
                                if  (getV() != null) {
                                    List<EnterpriseEntity> data = result.getData();
                                    // A 200 response with null data calls neither view method, so
                                    // the view keeps whatever it showed before.
                                    if (data != null) {
                                        getV().getContactGroupData(data);
                                    }
                                }
                            } else {
                                // Any code other than "200" is treated like a failed request and
                                // shows the default groups.
                                getV().getDefaultGroupData();
                            }
                        }else {
                            getV().getDefaultGroupData();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().dismissLoading();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if  (getV() != null) {
                            getV().getDefaultGroupData();
                        }

                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if  (getV() != null) {
                            getV().getDefaultGroupData();
                        }
                    }
                }
        );
    }

}
