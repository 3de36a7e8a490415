/*
 * Loads the work menu tree for the menu editing fragment and saves the employee's chosen menu ids.
 * getAppList asks for the tree under JMessageManager.workMenuId, turns each top-level node into a
 * SmallH5AppBean group and passes the groups to the view. updateMyAppMenu sends the selected ids
 * and, only after the server accepts them, stores the matching list in DataManager before telling
 * the view. Both requests show a loading indicator first and hide it in onComplete, and both
 * depend on getV() returning the attached fragment while the request runs.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.MenuListResponse;
import com.syvanix.oa.api.response.SmallH5AppBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.main.FragmentWorkEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkEditPresenter extends XPresent<FragmentWorkEdit> {


    public void getAppList() {
        getV().showLoading("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("id", JMessageManager.workMenuId);
        // The request goes through the view's sendRequest, and its results arrive in the
        // AuthObserver callbacks below.
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getAppMenusTree(params),
                new AuthObserver<BaseResponse<List<MenuListResponse.Data>>>() {
                    @Override
                    public void onResult(BaseResponse<List<MenuListResponse.Data>> response) {
                        super.onResult(response);
                        // Only the code "200" counts as success. Any other code shows a fixed
                        // failure toast and leaves the view's current data as it was.
                        if ("200".equals(response.getCode())) {
                            List<MenuListResponse.Data> data = response.getData();
                            List<SmallH5AppBean> smallH5AppBeans = new ArrayList<>();
                            // Each top-level node becomes one group: menuId becomes id, title
                            // becomes name, and the node's children list is assigned as the
                            // group's app list.
                            for (MenuListResponse.Data appMenusBean : data) {
                                SmallH5AppBean appMenusItemBean = new SmallH5AppBean();
                                appMenusItemBean.id = appMenusBean.menuId;
                                appMenusItemBean.name = appMenusBean.title;
                                appMenusItemBean.app = appMenusBean.children;
                                smallH5AppBeans.add(appMenusItemBean);
                            }
                            // An empty result never reaches loadData, so the view keeps whatever
                            // it showed before.
                            if (smallH5AppBeans.size() > 0) {
                                getV().loadData(smallH5AppBeans);

                            }
                        } else {
                            RingToast.show("获取工作列表失败");
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loading indicator is hidden here and not in onResult, so it closes
                        // only when the request completes.
                        getV().dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                }
        );


    }

    /**
     * Only menusListId is sent to the server, together with the current employee number. list
     * should describe the same selection, because it is what gets stored locally once the save
     * succeeds.
     */
    public void updateMyAppMenu(final List<AppMenusResponse> list, final int[] menusListId) {
        getV().showLoading("保存中...");
        Map<String, Object> params = new HashMap<>();
        params.put("employeeNo", DataManager.getUserInfo().getEmployeeNo());
        params.put("menuIds", menusListId);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).updateMyAppMenu(params), new AuthObserver<BaseResponse<String>>() {
            @Override
            public void onResult(BaseResponse<String> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {

                    // The local main app list changes only after the server accepts the save, so a
                    // failed save leaves the stored list untouched.
                    DataManager.setMainAppList(list);
                    getV().updateSuccess();
                } else {
                    // On failure the toast shows the server's own message rather than a fixed
                    // text.
                    RingToast.show(response.getMessage());
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

        });

    }
}
