/*
 * Sends three process actions from the detail screen to the server and reports each outcome on the
 * attached ProcessDetailActivity: revocation, transfer and restore. Each method shows a loading
 * indicator, builds a call from ApiService and hands it to the view's sendRequest with an
 * AuthObserver. Every callback that ends the request clears the loader. A response with code "200"
 * closes the activity and shows a success toast. Otherwise the server's message is shown if it is
 * non-empty, or else a fixed failure text.
 */
package com.syvanix.oa.features.work.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.work.activity.ProcessDetailActivity;
import com.syvanix.oa.features.work.bean.RevocationProcessRequest;
import com.syvanix.oa.features.work.bean.TransferProcessRequest;

import io.reactivex.disposables.Disposable;

public class ProcessDetailPresenter extends XPresent<ProcessDetailActivity> {

    /**
     * processDefId and processId go to the service as separate arguments, while the reason
     * travels inside the request body.
     */
    public void revocationProcess(String processDefId, String processId, String reason) {
        // The loader is shown before the request so that the result, error and no-network
        // callbacks below each have something to dismiss.
        getV().showLoading("加载中...");
        RevocationProcessRequest revocationProcessRequest = new RevocationProcessRequest();
        revocationProcessRequest.setReason(reason);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).revocationProcess(processDefId, processId, revocationProcessRequest), new AuthObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                // Success depends only on the code string "200". For example, code "500" with
                // message "x" falls to the next branch and shows "x", while code "500" with an
                // empty message shows the fixed failure text.
                if (baseResponse != null && baseResponse.getCode().equals("200")) {
                    // The screen closes on success, so the user returns to whatever opened the
                    // detail page.
                    getV().finish();
                    getV().showToast("撤签成功");
                } else if (baseResponse != null && !StringUtils.isEmpty(baseResponse.getMessage())) {
                    getV().showToast(baseResponse.getMessage());
                } else {
                    getV().showToast("撤签失败");
                }
            }

            @Override
            public void onError(String errorMsg) {
                // An error always shows the fixed failure text, never errorMsg; the base onError
                // still runs afterwards.
                getV().dismissLoading();
                getV().showToast("撤签失败");
                super.onError(errorMsg);
            }

            @Override
            public void noNetWork() {
                // Only the loader is cleared here; this override adds no toast of its own.
                getV().dismissLoading();
                super.noNetWork();
            }
        });
    }

    /**
     * Unlike revocation, every identifier and the reason travel together in one
     * TransferProcessRequest body, and the service call takes no separate path arguments.
     */
    public void transferProcess(String processDefId, String processId,String taskId,String userId,String reason) {
        TransferProcessRequest transferProcessRequest = new TransferProcessRequest();
        transferProcessRequest.setProcessDefId(processDefId);
        transferProcessRequest.setProcessId(processId);
        transferProcessRequest.setReason(reason);
        transferProcessRequest.setTaskId(taskId);
        transferProcessRequest.setUserId(userId);
        // The loader appears only after the request object is built; building it does no I/O, so
        // the visible behaviour matches the other two actions.
        getV().showLoading("加载中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).transferProcess( transferProcessRequest), new AuthObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                getV().dismissLoading();
                // Same three-way outcome as revocation: code "200" finishes, a non-empty server
                // message is shown as is, and anything else gets the fixed transfer failure text.
                if (baseResponse != null && baseResponse.getCode().equals("200")) {
                    getV().finish();
                    getV().showToast("转办成功");
                } else if (baseResponse != null && !StringUtils.isEmpty(baseResponse.getMessage())) {
                    getV().showToast(baseResponse.getMessage());
                } else {
                    getV().showToast("转办失败");
                }
            }

            @Override
            public void onError(String errorMsg) {
                getV().dismissLoading();
                getV().showToast("转办失败");
                super.onError(errorMsg);
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                super.noNetWork();
            }
        });
    }

    /**
     * No reason is sent for a restore; only the three identifiers reach the service.
     */
    public void restoreProcess(String processDefId, String processId, String taskId) {
        getV().showLoading("加载中...");
        // Unlike revocation, taskId is passed straight to the service with no request object.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).restoreProcess(processDefId, processId, taskId), new AuthObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResponse baseResponse) {
                super.onResult(baseResponse);
                // Dismissed before the code check so that the loader is gone on success, on a
                // server-reported failure and on a null response alike.
                getV().dismissLoading();
                if (baseResponse != null && baseResponse.getCode().equals("200")) {
                    getV().finish();
                    getV().showToast("撤回成功");
                } else if (baseResponse != null && !StringUtils.isEmpty(baseResponse.getMessage())) {
                    getV().showToast(baseResponse.getMessage());
                } else {
                    getV().showToast("撤回失败");
                }
            }

            @Override
            public void onError(String errorMsg) {
                getV().dismissLoading();
                getV().showToast("撤回失败");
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
