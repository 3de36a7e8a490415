/*
 * Searches external contacts by keyword and hands the matching list to FragmentOutsideContact.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.features.main.FragmentOutsideContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactOutPresenter extends XPresent<FragmentOutsideContact> {

    /**
     * 外部联系人列表查询(公共的)
     *
     * @param keyword    关键字
     */
    public void getVCardList(String keyword) {
        Map<String, String> map = new HashMap<>();
        // The keyword is sent unchanged, with no trimming or empty check before the request.
        map.put("keyword", keyword);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .postVCardList(map), new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
            @Override
            public void onResult(BaseResponse<List<VCardSimpleBean>> response) {
                super.onResult(response);
                // Only a "200" code updates the view, and the payload list is passed on as
                // received, empty or null; any other code leaves the current list in place.
                if (response.getCode().equals("200")) {
                    getV().loadList(response.getData());
                }
            }

            // The error, completion and no-network callbacks add nothing beyond the AuthObserver
            // base behaviour.
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }
}
