/*
 * Sends two requests for the H5 screen through the view's sendRequest. One reports a topic id
 * together with a conversation, and nothing beyond the base observer handles its response. The
 * other looks up third-party accounts for a list of IM accounts. On a "200" code the lookup passes
 * both account groups back to the view, along with the caller's type and topicId. On any other
 * code, or on an error, it dismisses the view's loading state and shows a retry toast. The lookup
 * callbacks null-check the view before each use.
 */
package com.syvanix.oa.features.web.present;

import android.util.ArrayMap;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.features.web.H5PageBridge;

import java.util.List;
import java.util.Map;

/**
 * Presenter for the screens of H5 pages (H5ContainerActivity, the H5 tab FragmentH5); getV() is that screen.
 */
public class H5ContainderPresenter extends XPresent<H5PageBridge.Host> {
    /**
     * 上报对象ID和会话
     *
     * @param topicId
     * @param conversation
     */
    public void addConversationByTopcId(String topicId, String conversation) {
        // Both values are sent as the named parameters topicId and conversation; null arguments
        // are put in as they are.
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("topicId", topicId);
        paramsMap.put("conversation", conversation);
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .addConversationByTopcId(paramsMap),
                new AuthObserver<BaseResponse<String>>() {
                    // Each override here only delegates to AuthObserver, so the outcome of this
                    // report never reaches the view.
                    @Override
                    public void onResult(BaseResponse<String> result) {
                        super.onResult(result);
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * 根据账号集合查询第三方账号，结果分为有第三方账号和无第三方账号两部分
     */
    public void getThirdAccount(String type, String topicId, List<String> imAccounts) {
        // type and topicId are not sent to the server; the callback holds them and hands them back
        // to the view unchanged with the result.
        getV().sendRequest(DevRing.httpManager()
                        .getService(ApiService.class)
                        .getThirdAccount(imAccounts),
                new AuthObserver<BaseResponse<GetImAccountResponse>>() {
                    @Override
                    public void onResult(BaseResponse<GetImAccountResponse> result) {
                        super.onResult(result);
                        // A null result is ignored entirely: this callback then neither dismisses
                        // loading nor shows a toast.
                        if (result != null) {
                            // The code is compared as a string, so "200" succeeds and any other
                            // value, such as "500", takes the error branch.
                            if ("200".equals(result.getCode())) {
                                // The thirdAccount and noThirdAccount lists are passed separately,
                                // split as the server returned them.
                                if (getV()!=null)
                                getV().getThirdAccountSucceed(type, topicId, result.getData().getThirdAccount(), result.getData().getNoThirdAccount());
                            } else {
                                if (getV()!=null)
                                getV().dismissLoading();
                                ToastUtils.showShort("创建群聊异常请重试");
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        super.onError(errMsg);
                        // Errors reported through onError end the same way as a non-200 code:
                        // loading is dismissed and the same toast is shown.
                        if (getV()!=null)
                        getV().dismissLoading();
                        ToastUtils.showShort("创建群聊异常请重试");
                    }

                    @Override
                    public void noNetWork() {
                        // No lookup-specific handling here; this override does not touch the
                        // view's loading state.
                        super.noNetWork();
                    }
                });
    }

}
