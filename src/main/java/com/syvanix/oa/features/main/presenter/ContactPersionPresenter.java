/*
 * Drives the business card list of the outside-contact fragment. getVCardList posts a keyword
 * search and passes a 200-coded list to loadList. delete removes one card by id and reports the
 * adapter position back to the view. Both requests go through the view's sendRequest with an
 * AuthObserver, and every override calls its base callback first. A successful delete also posts
 * an InformBean on the default EventBus, so other subscribers learn of the change.
 */
package com.syvanix.oa.features.main.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.InformBean;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.features.main.FragmentOutsideContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactPersionPresenter extends XPresent<FragmentOutsideContact> {


    /**
     * The keyword goes into the map as given, so a null or blank keyword is still sent under
     * "keyword".
     */
    public void getVCardList(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).postVCardList(params),
                new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<VCardSimpleBean>> response) {
                        super.onResult(response);
                        // Only code "200" reaches the view, and any other code leaves the current
                        // list unchanged. The comparison calls getCode() directly, so it needs a
                        // non-null response and code.
                        if (response.getCode().equals("200")) {
                            getV().loadList(response.getData());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }


                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }
        );
    }


    /**
     * position is never sent to the server. The observer captures it and hands it to delSuccess,
     * so the view removes that row only after the server confirms.
     */
    public void delete(String id,int position) {
        getV().showLoading("删除中...");
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).deleteVCard(id),
                new AuthObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> response) {
                        super.onResult(response);
                        if (response.getCode().equals("200")) {
                            // The event is posted before delSuccess, so subscribers hear of the
                            // deletion before this fragment updates its own row.
                            EventBus.getDefault().post(new InformBean());
                            getV().delSuccess(position);

                        }
                        // The server message is shown as a toast whatever the code, so both
                        // success and failure text appear when present.
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.showShort(response.getMessage());
                        }
                    }





                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loading dialog opened at the start of delete is closed only here,
                        // because this observer has no onError override of its own.
                        getV().dismissLoading();
                    }


                }
        );
    }
}
