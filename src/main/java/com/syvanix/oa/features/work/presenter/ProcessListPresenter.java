/*
 * Fetches the full list of process types for ProcessListActivity and hands the raw response to the
 * activity's getProcessTypeList. The error, no-network and completion callbacks only run the
 * AuthObserver defaults. A failed load therefore sends the activity no callback from this
 * presenter.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.work.bean.PageBean;
import com.syvanix.oa.features.work.bean.ProcessTypeBean;

import io.reactivex.disposables.Disposable;

public class ProcessListPresenter extends XPresent<ProcessListActivity> {
    public void getPrcessTypeList() {
        // Requests page 0 with size Integer.MAX_VALUE so that every process type arrives in a
        // single page and no further paging calls are needed.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessTypeList(0, Integer.MAX_VALUE), new AuthObserver<BaseResponse<PageBean<ProcessTypeBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResponse<PageBean<ProcessTypeBean>> pageBeanBaseResponse) {
                super.onResult(pageBeanBaseResponse);
                // The response is passed on unchecked, so the activity must cope with a non-200
                // code or null data.
                getV().getProcessTypeList(pageBeanBaseResponse);
            }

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
