/*
 * Sends the paged news-list request for a FragmentNews and passes the reply back to it. A response
 * with code "200" goes to loadData when pageNo is 1 and to loadMoreData otherwise. onComplete
 * calls loadComplete, and onError calls loadMoreFail only for pages after 1.
 */
package com.syvanix.oa.features.news.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.features.news.fragment.FragmentNews;

import java.util.HashMap;
import java.util.Map;

public class NewsPresenter extends XPresent<FragmentNews> {

    public void getNewsData(int pageNo, int pageSize, int code, String keyword) {

        // The map keys are the request's parameter names; "code" carries the menu entry's id
        // passed in by the fragment.
        Map<String, Object> map = new HashMap<>();
        map.put("page", pageNo);
        map.put("limit", pageSize);
        map.put("keyword", keyword);
        map.put("code", code);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getNewsList(map), new AuthObserver<BaseResponse<NewsResponse>>() {
            @Override
            public void onResult(BaseResponse<NewsResponse> response) {
                super.onResult(response);
                // A reply with any other code leaves the list unchanged, and only the onComplete
                // path clears the loading state.
                if (response.getCode().equals("200")) {
                    if (pageNo == 1) {
                        getV().loadData(response.getData().getRows(), response.getData().getTotal());
                    } else {
                        getV().loadMoreData(response.getData().getRows(), response.getData().getTotal());
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().loadComplete();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // A page-1 error calls no fragment method here, since loadMoreFail applies only to
                // appended pages.
                if (pageNo != 1) {
                    getV().loadMoreFail();
                }
            }
        });
    }
}
