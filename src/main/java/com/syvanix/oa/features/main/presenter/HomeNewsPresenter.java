/*
 * Fetches one page of news rows for the home news fragment. getNewsData sends the page, limit and
 * category code with a blank keyword. The rows of a 200 response go straight to loadData.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.features.main.FragmentHomeNews;

import java.util.HashMap;
import java.util.Map;

public class HomeNewsPresenter extends XPresent<FragmentHomeNews> {
    /**
     * page and limit are sent unchanged as integers, so the caller works out which page comes
     * next.
     */
    public void getNewsData(int page, int limit,int code) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        // The keyword is always sent blank here. HomePresenter.getNewsData makes the same request
        // but takes the keyword from the caller.
        params.put("keyword", "");
        params.put("code",code);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getNewsList(params),
                new AuthObserver<BaseResponse<NewsResponse>>() {
                    @Override
                    public void onResult(BaseResponse<NewsResponse> response) {
                        super.onResult(response);
                        // Any other code leaves the list as it is; no error path in this observer
                        // updates the view.
                        if (response.getCode().equals("200")) {
                            getV().loadData(response.getData().getRows());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                }
        );
    }
}
