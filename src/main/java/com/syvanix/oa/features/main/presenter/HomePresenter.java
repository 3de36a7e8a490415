/*
 * Feeds the home fragment through several independent requests: attendance and schedule calendars
 * for a month, the work app menus, banners, the to-do count and news rows. Each method builds its
 * parameter map and calls the view's sendRequest with an AuthObserver. On code "200", most hand
 * their data to a single view method. getMyAppMenus falls back to getAppList(false) when the
 * server returns no home menus. On error it first tries the list held by DataManager. Loading is
 * opened only by getAttendanceRecords and getAppList.
 */
package com.syvanix.oa.features.main.presenter;

import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.HomeBannerEntity;
import com.syvanix.oa.api.entity.RecordCalendarBean;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.MenuListResponse;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.api.response.ScheduleCalResponse;
import com.syvanix.oa.api.response.SmallH5AppBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.main.FragmentHome;
import com.syvanix.oa.features.work.bean.ProcessCountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePresenter extends XPresent<FragmentHome> {

    public void getAllDataFromNet() {

    }

    /**
     * yearMonth is sent under "calendar" as given. When isLoading is true, the dialog is shown
     * only if the fragment's getUserVisibleHint is true. A hidden tab still sends the request,
     * just without a dialog.
     */
    public void getAttendanceRecords(String yearMonth, boolean isLoading) {
        if (isLoading) {
            if (getV().getUserVisibleHint()) {
                getV().showLoading("加载中...");
            }

        }
        Map<String, String> params = new HashMap<>();
        params.put("calendar", yearMonth);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getRecordCalendar(params),
                new AuthObserver<BaseResponse<RecordCalendarBean>>() {
                    @Override
                    public void onResult(BaseResponse<RecordCalendarBean> response) {
                        super.onResult(response);
                        // Code "200" with null data or a null list skips updateCalendar, and the
                        // calendar keeps its old marks.
                        if (response.getCode().equals("200")) {
                            RecordCalendarBean data = response.getData();
                            if (data != null && data.getList() != null) {
                                getV().updateCalendar(data.getList());
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // dismissLoading runs even when no dialog was shown, because isLoading was
                        // false or the tab was hidden.
                        getV().dismissLoading();
                    }

                }
        );
    }

    /**
     * Uses the same "calendar" month parameter as getAttendanceRecords but shows no dialog. The
     * list of a 200 response goes to updateScheduleCal without a null check.
     */
    public void getScheduleCal(String yearMonth) {
        Map<String, String> params = new HashMap<>();
        params.put("calendar", yearMonth);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getScheduleCal(params),
                new AuthObserver<BaseResponse<List<ScheduleCalResponse>>>() {
                    @Override
                    public void onResult(BaseResponse<List<ScheduleCalResponse>> response) {
                        super.onResult(response);
                        if (response.getCode().equals("200")) {
                            getV().updateScheduleCal(response.getData());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }


                }
        );
    }

    /**
     * 工作模块获取应用列表
     */
    public void getAppList(boolean isLoading) {
        // getMyAppMenus calls getAppList(false) as its fallback, so that path never shows a
        // dialog.
        if (isLoading) {
            getV().showLoading("加载中...");
        }
        Map<String, Object> maps = new HashMap<>();
        // getAppList and getMyAppMenus both send JMessageManager.workMenuId under "id", each to a
        // different endpoint.
        maps.put("id", JMessageManager.workMenuId);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getAppMenusTree(maps), new
                AuthObserver<BaseResponse<List<MenuListResponse.Data>>>() {
                    @Override
                    public void onResult(BaseResponse<List<MenuListResponse.Data>> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            List<MenuListResponse.Data> data = response.getData();
                            List<SmallH5AppBean> smallH5AppBeanList = new ArrayList<>();
                            // Each top-level menu becomes one SmallH5AppBean: menuId becomes id,
                            // title becomes name, and the children list is set as app unchanged.
                            // For example, three menus with two, zero and five children give three
                            // beans, holding two, zero and five apps.
                            for (MenuListResponse.Data item : data) {
                                SmallH5AppBean smallH5AppBean = new SmallH5AppBean();
                                smallH5AppBean.id = item.menuId;
                                smallH5AppBean.name = item.title;
                                smallH5AppBean.app = item.children;
                                smallH5AppBeanList.add(smallH5AppBean);
                            }
                            // An empty result skips loadAppData, so the view keeps its previous
                            // app list rather than being cleared.
                            if (smallH5AppBeanList.size() > 0) {
                                getV().loadAppData(smallH5AppBeanList);
                            }
                        } else {
                            // A non-200 code shows a fixed RingToast message; the server's own
                            // message is not shown.
                            RingToast.show("获取工作列表失败");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().dismissLoading();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    /**
     * 获取首页显示列表
     */
    public void getMyAppMenus() {
        // A 200 response with a non-empty list is shown as is. A null or empty list falls back to
        // the full work list through getAppList(false).
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", JMessageManager.workMenuId);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getAppDefaultMenusTree(maps), new
                AuthObserver<BaseResponse<List<AppMenusResponse>>>() {
                    @Override
                    public void onResult(BaseResponse<List<AppMenusResponse>> response) {
                        super.onResult(response);
                        if (response.getCode().equals("200")) {
                            List<AppMenusResponse> data = response.getData();
                            if (data != null && data.size() > 0) {
                                getV().loadMainApps(data);
                            } else {
                                getAppList(false);
                            }
                        } else {
                            // A non-200 code shows the server's message and does not fall back to
                            // getAppList.
                            RingToast.show(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On a request error the menus held by DataManager are shown if non-empty.
                        // Otherwise the full work list is fetched.
                        List<AppMenusResponse> mainAppList = DataManager.getMainAppList();
                        if (mainAppList != null && mainAppList.size() > 0) {
                            getV().loadMainApps(mainAppList);
                        } else {
                            getAppList(false);
                        }
                    }

                });
    }

    /**
     * 获取首页待办事项数量
     */
    public void getTodoProcessCount() {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getProcessCount(), new
                AuthObserver<BaseResponse<ProcessCountBean>>() {
                    @Override
                    public void onResult(BaseResponse<ProcessCountBean> result) {
                        // In all three callbacks dismissLoading runs before the base handling,
                        // while the other methods here call super first.
                        getV().dismissLoading();
                        super.onResult(result);
                        if (result != null) {
                            ProcessCountBean data = result.getData();
                            if (null == data) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        getV().dismissLoading();
                        super.onError(s);
                    }

                    @Override
                    public void noNetWork() {
                        getV().dismissLoading();
                        super.noNetWork();
                    }
                });
    }

    public void getBannerData(String position) {
        // position is passed straight through as the only argument of getHomeBannerData.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getHomeBannerData(position),
                new AuthObserver<BaseResponse<List<HomeBannerEntity>>>() {
                    @Override
                    public void onResult(BaseResponse<List<HomeBannerEntity>> result) {
                        // onResult skips super.onResult. A null response, another code, or a null
                        // or empty list all end in loadDefaultBanner. Errors and no network do
                        // too, so the view gets some banner unless it is detached.
                        if (result != null && "200".equals(result.getCode())) {
                            if (getV() != null) {
                                List<HomeBannerEntity> data = result.getData();
                                if (data != null && !data.isEmpty()) {
                                    getV().loadBanner(data);
                                } else {
                                    getV().loadDefaultBanner();
                                }
                            }
                        } else {
                            if (getV() != null) {
                                getV().loadDefaultBanner();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (getV() != null) {
                            getV().loadDefaultBanner();
                        }

                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        if (getV() != null) {
                            getV().loadDefaultBanner();
                        }
                    }
                }
        );
    }

    /**
     * Makes the same request as HomeNewsPresenter.getNewsData but with a caller-given keyword, and
     * the rows go to loadNewsData. page and limit reach the server unchanged.
     */
    public void getNewsData(int page, int limit, int code, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("keyword", keyword);
        params.put("code", code);
        getV().sendRequest(
                DevRing.httpManager().getService(ApiService.class).getNewsList(params),
                new AuthObserver<BaseResponse<NewsResponse>>() {
                    @Override
                    public void onResult(BaseResponse<NewsResponse> response) {
                        super.onResult(response);
                        // Only code "200" updates the list. onError adds nothing to the base
                        // handling, so failures leave the current rows in place.
                        if (response.getCode().equals("200")) {
                            getV().loadNewsData(response.getData().getRows());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }
                }
        );
    }

}
