/*
 * Loads the work menu tree for the normal work page and shows it grouped by top-level node. It
 * skips any node titled "banner", and each remaining node becomes a SmallH5AppBean whose app list
 * is that node's children. No loading dialog is shown. Instead, each callback ends by calling
 * refreshFinish, so the view's refresh state is cleared whether the request succeeds, fails or
 * finds no network.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.MenuListResponse;
import com.syvanix.oa.api.response.SmallH5AppBean;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.main.FragmentWorkNormal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkNormalPresenter extends XPresent<FragmentWorkNormal> {



    public void getAppList() {

        Map<String, Object> params = new HashMap<>();
        params.put("id", JMessageManager.workMenuId);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getAppMenusTree(params),
                new AuthObserver<BaseResponse<List<MenuListResponse.Data>>>() {
                    @Override
                    public void onResult(BaseResponse<List<MenuListResponse.Data>> response) {
                        super.onResult(response);
                        // A code other than "200" shows a fixed failure toast, and the groups the
                        // view already shows stay in place.
                        if ("200".equals(response.getCode())) {
                            List<MenuListResponse.Data> data = response.getData();
                            List<SmallH5AppBean> smallH5AppBeans = new ArrayList<>();
                            for (MenuListResponse.Data appMenusBean : data) {
                                // The match is exact and case-sensitive. For example, titles
                                // [banner, Approval, Attendance] give two groups, and a title such
                                // as "Banner" would still be kept.
                                if(!"banner".equals(appMenusBean.title)){
                                    SmallH5AppBean appMenusItemBean = new SmallH5AppBean();
                                    appMenusItemBean.id = appMenusBean.menuId;
                                    appMenusItemBean.name = appMenusBean.title;
                                    appMenusItemBean.app = appMenusBean.children;
                                    smallH5AppBeans.add(appMenusItemBean);
                                }
                            }
                            // If every node was filtered out or the list was empty, loadData is
                            // skipped and the view keeps its previous groups.
                            if (smallH5AppBeans.size() > 0) {
                                getV().loadData(smallH5AppBeans);
                            }
                        } else {
                            RingToast.show("获取工作列表失败");
                        }
                        // refreshFinish runs here and again in onComplete, so on success the view
                        // gets it twice and must accept repeated calls.
                        getV().refreshFinish();
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        // The error path also ends the refresh, so the view is not left waiting
                        // after a failed request.
                        getV().refreshFinish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().refreshFinish();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        // With no network the refresh ends here as well.
                        getV().refreshFinish();
                    }
                }
        );

    }
}
