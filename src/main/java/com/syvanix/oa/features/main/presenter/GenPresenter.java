/*
 * Serves the gen H5 activity with two kinds of request: linking a conversation to a topic, and
 * looking up third-party chat accounts for a set of user ids. getThirdAccount carries two task
 * strings through to getThirdAccountSucceed. getSingleThirdAccount calls
 * getSingleThirdAccountSucceed and dismisses loading on every result. In both lookups, failures
 * dismiss loading and show a fixed toast. noNetWork falls only to the base observer's handling.
 */
package com.syvanix.oa.features.main.presenter;

import android.util.ArrayMap;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.GetImAccountResponse;
import com.syvanix.oa.features.main.gen.GenH5Activity;

import java.util.List;
import java.util.Map;

public class GenPresenter extends XPresent<GenH5Activity> {

    public void addConversationByTopcId(String topcId, String conversationId) {
        // The map sends topcId under the key "topicId" and conversationId under "conversation".
        // ArrayMap stores these two small entries in arrays rather than hash buckets.
        Map<String, String> params = new ArrayMap<>();
        params.put("topicId", topcId);
        params.put("conversation", conversationId);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).addConversationByTopcId(params),
                new AuthObserver<BaseResponse<BaseResponse>>() {
                    // The response is not inspected here; only the base AuthObserver handling runs
                    // for result, error and no network.
                    @Override
                    public void onResult(BaseResponse response) {
                        super.onResult(response);

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }
        );
    }

    /**
     * genTaskDes and genTaskId are not sent to the server. They are passed through unchanged to
     * getThirdAccountSucceed along with both account lists.
     */
    public void getThirdAccount(String genTaskDes, String genTaskId, List<String> ids) {

        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getThirdAccount(ids),

                new AuthObserver<BaseResponse<GetImAccountResponse>>() {
                    @Override
                    public void onResult(BaseResponse<GetImAccountResponse> response) {
                        super.onResult(response);
                        // On a 200 response this observer does not dismiss loading. Only a non-200
                        // code or onError closes the dialog here.
                        if (response != null) {
                            if ("200".equals(response.getCode())) {
                                if (null != getV()) {
                                    // The two task strings captured from the call are passed
                                    // first. The found accounts and the getNoThirdAccount list,
                                    // both from the same getData() object, follow.
                                    getV().getThirdAccountSucceed(genTaskDes, genTaskId, response.getData().getThirdAccount(), response.getData().getNoThirdAccount());
                                }

                            } else {
                                // A non-200 code closes loading and shows the toast, and
                                // getThirdAccountSucceed is not called.
                                getV().dismissLoading();
                                ToastUtils.showShort("创建群聊异常请重试");
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        getV().dismissLoading();
                        ToastUtils.showShort("创建群聊异常请重试");

                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }
        );
    }

    /**
     * Does the same lookup as getThirdAccount but without the task fields.
     */
    public void getSingleThirdAccount(List<String> ids) {

        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getThirdAccount(ids),

                new AuthObserver<BaseResponse<GetImAccountResponse>>() {
                    @Override
                    public void onResult(BaseResponse<GetImAccountResponse> response) {
                        super.onResult(response);
                        // Loading is dismissed before the response is checked, so a null response
                        // or a failing code also closes the dialog.
                        if (null != getV()) {
                            getV().dismissLoading();
                        }
                        if (response != null) {
                            // Only code "200" reaches the view. Other codes show a toast and leave
                            // the view unchanged.
                            if ("200".equals(response.getCode())) {
                                if (null != getV()) {

                                    getV().getSingleThirdAccountSucceed(response.getData().getThirdAccount(), response.getData().getNoThirdAccount());
                                }

                            } else {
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
                        // Unlike onError, this override does not call dismissLoading or show a
                        // toast itself.
                        super.noNetWork();
                    }
                }
        );
    }
}
