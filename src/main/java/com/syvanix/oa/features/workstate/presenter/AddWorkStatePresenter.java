/*
 * Sends the work-status requests for the add-status screen through the attached view's sendRequest
 * and routes each reply back to that view. Each callback first runs the AuthObserver handling,
 * then acts only when the response code is the string "200". Successful list loads and deletions
 * call back into AddWorkStateActivity; failed deletions and updates only show a short toast.
 * getV() must be non-null when a method is called, and the callbacks check it again before calling
 * back.
 */
package com.syvanix.oa.features.workstate.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.workstate.AddWorkStateActivity;
import com.syvanix.oa.features.workstate.bean.WorkStatusBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddWorkStatePresenter extends XPresent<AddWorkStateActivity> {

    /**
     * 获取常用工作状态
     */
    public void getWorkerStatus() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getWorkerStatus(), new AuthObserver<BaseResponse<List<WorkStatusBean>>>() {
            @Override
            public void onResult(BaseResponse<List<WorkStatusBean>> response) {
                super.onResult(response);
                // Replies with another code or with no data produce no view callback at all.
                if ("200".equals(response.getCode()) && response.getData() != null && getV() != null) {
                    getV().getWorkStatusSucced(response.getData());
                }
            }
        });
    }

    /**
     * 获取历史工作状态
     */
    public void getHistoryWorkStatus() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getHistoryWorkStatus(), new AuthObserver<BaseResponse<List<WorkStatusBean>>>() {
            @Override
            public void onResult(BaseResponse<List<WorkStatusBean>> response) {
                super.onResult(response);
                if ("200".equals(response.getCode()) && response.getData() != null && getV() != null) {
                    getV().getHistoryWorkStatusSucceed(response.getData());
                }
            }
        });
    }

    /**
     * 删除一条历史工作状态
     */
    public void deleteHistoryWorkStatus(WorkStatusBean bean) {
        Map<String, String> map = new HashMap<>();
        // The id is sent as a string field; for example, id 7 becomes "7".
        map.put("id", String.valueOf(bean.getId()));
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).deleteHistoryWorkStatus(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    if (getV() != null) {
                        // Passes back the bean instance given to this call, not an entry read from
                        // the response.
                        getV().deleteHistoryWorkStatusSucceed(bean);
                    }
                } else {
                    ToastUtils.showShort("删除工作状态失败");
                }
            }
        });
    }

    /**
     * 设置工作状态：常用状态按 id，自定义状态按文字
     */
    public void updateWorkStatus(int workStatusId, String workStatus) {
        HashMap<String, Object> map = new HashMap<>();
        // A positive id selects a preset status and only wid is sent. Zero or a negative id sends
        // the free text as workstatus instead. For example, (3, "Busy") sends wid=3, while (0, "At
        // lunch") sends workstatus=At lunch.
        if (workStatusId > 0) {
            map.put("wid", workStatusId);
        } else {
            map.put("workstatus", workStatus);
        }
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).updateWorkStatus(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // A successful update causes no callback to the view; only failure is reported,
                // and only through a toast.
                if (!"200".equals(response.getCode())) {
                    ToastUtils.showShort("更新工作状态异常");
                }
            }
        });
    }
}
