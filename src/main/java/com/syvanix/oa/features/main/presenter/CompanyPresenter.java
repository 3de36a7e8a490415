/*
 * Loads the internal contact list in a single request and passes it to FragmentInsideContact.
 * Whenever the data can't be used, the view falls back to its default contents instead.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.features.main.FragmentInsideContact;

import java.util.HashMap;
import java.util.Map;

public class CompanyPresenter extends XPresent<FragmentInsideContact> {

    public void getInSideContactList() {
        Map<String, Integer> params = new HashMap<>();
        // Page 1 with a limit of Integer.MAX_VALUE asks for the whole list in one page.
        params.put("limit", Integer.MAX_VALUE);
        params.put("page", 1);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getInSideContactData(params), new AuthObserver<BaseResponse<AddressInsideEntity>>() {
            @Override
            public void onResult(BaseResponse<AddressInsideEntity> response) {
                // A null response, a non-"200" code, a null payload, an error and lost
                // connectivity all lead to loadDefaultInside instead of data.
                if (response == null || !"200".equals(response.getCode())) {
                    getV().loadDefaultInside();
                    return;
                }
                // Returns quietly if the view has detached before a successful response arrives.
                if (getV() == null) {
                    return;
                }
                AddressInsideEntity entity = response.getData();
                if (entity != null) {
                    getV().loadInsideData(entity);
                } else {
                    getV().loadDefaultInside();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Loading is dismissed on completion, separately from whichever load call ran.
                getV().dismissLoading();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                if (getV() != null) {
                    getV().loadDefaultInside();
                }
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                if (getV() != null) {
                    getV().loadDefaultInside();
                }
            }
        });
    }
}
