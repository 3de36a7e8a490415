/*
 * Loads one page of one of the four process lists shown by ProcessListFragment: to-do, approved,
 * launched or drafts. Each call takes the same page, pageSize and ProcessSearchRequest filter.
 * Each method calls its own ApiService endpoint and passes the whole BaseResponse, unchecked, to a
 * matching setter on the fragment. Reading the code and data is therefore left to those setters.
 * An error and a missing network both end in the fragment's loadError after the base AuthObserver
 * handling runs. None of these methods shows or dismisses a loading indicator.
 */
package com.syvanix.oa.features.work.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.work.bean.PageBean;
import com.syvanix.oa.features.work.bean.ProcessApproveDetailBean;
import com.syvanix.oa.features.work.bean.ProcessDraftDetailBean;
import com.syvanix.oa.features.work.bean.ProcessLaunchDetailBean;
import com.syvanix.oa.features.work.bean.ProcessSearchRequest;
import com.syvanix.oa.features.work.bean.ProcessTodoDetailBean;
import com.syvanix.oa.features.work.fragment.ProcessListFragment;

import io.reactivex.disposables.Disposable;

public class ProcessListFragmentPresenter extends XPresent<ProcessListFragment> {


    //获取待办数据
    public void getProcessListWaitByMe(int page, int pageSize, ProcessSearchRequest processSearchRequest) {
        // page and pageSize are passed through unchanged, so the caller owns page numbering and
        // size.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessListWaitByMe(page, pageSize, processSearchRequest), new AuthObserver<BaseResponse<PageBean<ProcessTodoDetailBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResponse<PageBean<ProcessTodoDetailBean>> pageBeanBaseResponse) {
                super.onResult(pageBeanBaseResponse);
                // Nothing is checked before this call. The setter can receive a non-200 code, null
                // data or a null response, and must handle each of them.
                getV().setTodoDetailResult(pageBeanBaseResponse);
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // loadError takes no argument, so errorMsg never reaches the fragment.
                getV().loadError();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                // A lost connection gives the fragment the same loadError signal as a server or
                // parse error.
                getV().loadError();
            }
        });
    }

    //获取已办数据
    public void getProcessListApproveByMe(int page, int pageSize, ProcessSearchRequest processSearchRequest) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessListApproveByMe(page, pageSize, processSearchRequest), new AuthObserver<BaseResponse<PageBean<ProcessApproveDetailBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResponse<PageBean<ProcessApproveDetailBean>> pageBeanBaseResponse) {
                super.onResult(pageBeanBaseResponse);
                // Approved items go to setDoneDetailResult; each list has its own setter, so a
                // response is never routed to another list's handler.
                getV().setDoneDetailResult(pageBeanBaseResponse);
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                getV().loadError();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().loadError();
            }
        });
    }

    //获取发起数据
    public void getProcessListLaunchByMe(int page, int pageSize, ProcessSearchRequest processSearchRequest) {
        // This observer has no onSubscribe override. The other three overrides only call super, so
        // subscription behaves the same.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessListLaunchByMe(page, pageSize, processSearchRequest), new AuthObserver<BaseResponse<PageBean<ProcessLaunchDetailBean>>>() {
            @Override
            public void onResult(BaseResponse<PageBean<ProcessLaunchDetailBean>> pageBeanBaseResponse) {
                super.onResult(pageBeanBaseResponse);
                getV().setLaunchDetailResult(pageBeanBaseResponse);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().loadError();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                // The callback order here is noNetWork before onError, but each one still ends in
                // loadError exactly as in the other lists.
                getV().loadError();
            }
        });
    }

    //获取草稿数据
    public void getMyProcessDraftList(int page, int pageSize, ProcessSearchRequest processSearchRequest) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMyProcessDraftList(page, pageSize, processSearchRequest), new AuthObserver<BaseResponse<PageBean<ProcessDraftDetailBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResponse<PageBean<ProcessDraftDetailBean>> pageBeanBaseResponse) {
                super.onResult(pageBeanBaseResponse);
                // Drafts use the same paging and filter arguments as the other lists, and the raw
                // response goes to setDraftDetailResult.
                getV().setDraftDetailResult(pageBeanBaseResponse);
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                getV().loadError();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                getV().loadError();
            }
        });
    }
}
