/*
 * Turns a list of user ids into third-party chat accounts for the H5 fragment.
 * getSingleThirdAccount sends the ids, and a 200 response passes both account lists to
 * getSingleThirdAccountSucceed. Other codes and request errors show a fixed retry toast instead of
 * calling the view.
 */
package com.syvanix.oa.features.main.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.features.main.FragmentH5;

import java.util.List;

public class FragmentH5Presenter extends XPresent<FragmentH5> {

    /**
     * The ids list is passed unchanged to getThirdAccount. This method opens no loading dialog,
     * yet it closes one in onResult and onError, so the caller must show it first.
     */
    public void getSingleThirdAccount(List<String> ids) {

        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getThirdAccount(ids),

                new AuthObserver<BaseResponse<GetImAccountResponse>>() {
                    @Override
                    public void onResult(BaseResponse<GetImAccountResponse> response) {
                        super.onResult(response);
                        // Loading is hidden before the response check, so every result hides it, even a
                        // null one. Errors hide it too, but noNetWork does not.
                        if (getV() != null) {
                            getV().dismissLoading();
                        }
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                if (getV() != null) {
                                    // Both lists come from the same getData() object and are
                                    // passed in order: getThirdAccount first, then
                                    // getNoThirdAccount.
                                    getV().getSingleThirdAccountSucceed(response.getData().getThirdAccount(), response.getData().getNoThirdAccount());
                                }

                            } else {
                                // A non-200 code shows the toast without calling the view, so the
                                // caller gets no success callback in that case.
                                ToastUtils.showShort("发起聊天异常请重试");
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        getV().dismissLoading();

                        ToastUtils.showShort("发起聊天异常请重试");

                    }

                    @Override
                    public void noNetWork() {
                        // noNetWork adds nothing to the base handling: it neither shows a toast
                        // nor calls the view here.
                        super.noNetWork();
                    }
                }
        );
    }
}
