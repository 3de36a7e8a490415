/*
 * Fetches the address book data for one user id and hands it to FragmentCommunicate, or shows the
 * server's message when the request is refused.
 */
package com.syvanix.oa.features.main.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AddressStateEntity;
import com.syvanix.oa.features.main.FragmentCommunicate;

import java.util.HashMap;
import java.util.Map;

public class CommunicatePresenter extends XPresent<FragmentCommunicate> {

    /**
     * 获取通讯录数据
     */
    public void getContact(int userId) {
        Map<String, Integer> params = new HashMap<>();
        params.put("id", userId);
        // The observer takes a raw BaseResponse, so the payload has to be cast to
        // AddressStateEntity below; a payload of another type would throw ClassCastException.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getAddressData(params), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                // A null response is ignored; a non-"200" code shows the server message as a
                // toast, but only when that message is non-empty.
                if (null != response) {
                    if ("200".equals(response.getCode())) {
                        AddressStateEntity entity = (AddressStateEntity) response.getData();
                        getV().loadAddreessData(entity);
                    } else {
                        if (!TextUtils.isEmpty(response.getMessage()))
                            ToastUtils.showShort(response.getMessage());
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
