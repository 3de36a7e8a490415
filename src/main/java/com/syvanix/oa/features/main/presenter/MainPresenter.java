/*
 * Loads the data MainActivity needs: the company structure, the full staff list, the count of
 * processes waiting on the user and the bottom menu. Each method sends one request through the
 * view's sendRequest with an AuthObserver and passes data on to a view method only on success.
 * getAllDataList is the exception. It rebuilds the local staff table on a background thread and
 * replaces two shared DataManager fields, and calls no view method. None of the methods depends on
 * another having run first.
 */
package com.syvanix.oa.features.main.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AppMenu;
import com.syvanix.oa.api.entity.CompanyStructureBean;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.entity.StaffListBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.work.bean.ProcessCountBean;
import com.syvanix.oa.utils.DBUtils;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter extends XPresent<MainActivity> {

    /**
     * 获取公司架构数据
     */
    public void getCompanyStructureData() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                        .listCompanyStructure()
                , new AuthObserver<BaseResponse<List<CompanyStructureBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<CompanyStructureBean>> response) {
                        super.onResult(response);
                        List<CompanyStructureBean> list = response.getData();
                        // The view is called only when the code is "200" and the list is non-null
                        // and non-empty. Otherwise nothing happens apart from dismissing the
                        // dialog in onComplete.
                        if (response.getCode().equals("200") && list != null && !list.isEmpty()) {
                            getV().getCompanyStructureData(list);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().dismissLoading();
                    }
                });

    }

    /**
     * 获取全部的人员数据
     */
    public void getAllDataList() {
        Map<String, Object> map = new HashMap<>();
        // Asking for Integer.MAX_VALUE rows on page 1 with an empty keyword fetches every staff
        // record in one response.
        map.put("limit", Integer.MAX_VALUE);
        map.put("page", 1);
        map.put("keyword", "");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getListVague(map), new AuthObserver<BaseResponse<StaffListBean>>() {
            @Override
            public void onResult(BaseResponse<StaffListBean> response) {
                super.onResult(response);
                // getData() must be non-null whenever the code is "200". A total of 0 leaves the
                // local table and the DataManager fields unchanged.
                if (response.getCode().equals("200") && response.getData().getTotal() > 0) {
                    new Thread(() -> {
                        List<StaffBean> list = new ArrayList<>();
                        Map<String, String> emailMap = new HashMap<>();
                        //清除以前缓存的数据
                        DaoHelper.getSession().getStaffBeanDao().deleteAll();
                        for (StaffBean staffBean : response.getData().getRows()) {
                            DBUtils.saveStaff(staffBean);
                            list.add(staffBean);
                            // Only staff with a non-empty email go into the map. If two rows share
                            // an email, the later row's thirdA value wins.
                            if (!StringUtils.isEmpty(staffBean.getEmail()))
                                emailMap.put(staffBean.getEmail(), staffBean.getThirdA());
                        }
                        // Both fields are replaced with new objects only after the loop has
                        // finished, so readers never see a half-filled list or map.
                        DataManager.emailToThirdIdMap = emailMap;
                        //设置员工
                        DataManager.staffBeanList = list;
                    }).start();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    public void getProcessCount() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessCount()
                , new AuthObserver<BaseResponse<ProcessCountBean>>() {
                    @Override
                    public void onResult(BaseResponse<ProcessCountBean> response) {
                        // With no onComplete override here, each path dismisses the loading dialog
                        // itself before delegating to the base observer.
                        getV().dismissLoading();
                        super.onResult(response);
                        if (null != response) {
                            ProcessCountBean countBean = response.getData();
                            // With no data, the count shown in the view is left as it was.
                            if (countBean == null) {
                                return;
                            }
                            getV().setProcessCount(countBean.getMywait());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        getV().dismissLoading();
                        super.onError(msg);
                    }

                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }

    //底部菜单
    public void getMenus() {
        Map<String, String> map = new HashMap<>();
        map.put("systemType", "app");
        // Requests the app menus with systemType "app". The list is handed to the view only when
        // the code is "200", the data is non-null and the view is still attached.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMenus(map), new AuthObserver<BaseResponse<List<AppMenu>>>() {
            @Override
            public void onResult(BaseResponse<List<AppMenu>> response) {
                if ("200".equals(response.getCode()) && response.getData() != null && getV() != null) {
                    getV().getBottomMenusSucceed(response.getData());
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }
}
