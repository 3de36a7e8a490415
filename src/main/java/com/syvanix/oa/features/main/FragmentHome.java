/*
 * Runs the home screen: a banner carousel, a paged grid of pinned apps, a news marquee, and a
 * calendar marked with attendance and schedule entries. Setup callbacks fire requests on the
 * presenter, which answers by calling this fragment's public load and update methods. The app grid
 * is built in a fixed chain: loadAppData picks the apps, loadMainApps saves them and appends a
 * "更多" tile, and setAppMenusData draws the grid. Calendar marks are built only once both the
 * month's attendance list and schedule list are non-empty. Event bus handlers and pull-to-refresh
 * refetch the affected data.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.mtjsoft.www.gridpager.GridPager;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.util.DensityUtil;
import com.sunfusheng.marqueeview.MarqueeView;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.utils.GlideLoader;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.HomeBannerEntity;
import com.syvanix.oa.api.entity.RecordCalendarBean;
import com.syvanix.oa.api.event.AddScheduleEvent;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.api.response.ScheduleCalResponse;
import com.syvanix.oa.api.response.SmallH5AppBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.addressbook.HomeSearchAddressActivity;
import com.syvanix.oa.features.main.helper.WorkHelper;
import com.syvanix.oa.features.main.presenter.HomePresenter;
import com.syvanix.oa.features.news.NewsActivity;
import com.syvanix.oa.features.news.NewsDetailActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.MyScrollView;
import com.syvanix.oa.view.VpSwipeRefreshLayout;
import com.syvanix.oa.view.ZGBanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class FragmentHome extends BaseFragment<HomePresenter> implements
        CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangeListener {
    //--------------------------业务-------------------------
    //记录日历相关逻辑
    private List<NewsResponse.NewsBean> mNewsMenuList = new ArrayList<>();
    /**
     * Attendance days for the month shown. addSchme pairs each entry with the schedule entry at
     * the same index.
     */
    private List<RecordCalendarBean.RecordCalendarDayBean> mRecordList = new ArrayList<>();
    /**
     * Schedule entries for the month shown. Both this list and mRecordList are emptied on a month
     * change, so marks are rebuilt only after both new responses arrive.
     */
    private List<ScheduleCalResponse> mScheduleCalList = new ArrayList<>();
    /**
     * Year and 1-based month of the calendar page. initData sets them, onMonthChange updates them,
     * and the AddScheduleEvent handler reuses them to rebuild the month key.
     */
    private int year;
    private int month;
    /**
     * Month key sent to the presenter, in the form year-MM, for example "Y-04" for month 4 of year
     * Y.
     */
    private String mCalender;
    /**
     * Marks handed to the calendar. It is cleared and refilled on every addSchme pass.
     */
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();
    /**
     * Full banner image URLs, kept in step with the entity list built in loadBanner. When it is
     * non-empty, loadDefaultBanner leaves the loaded banner in place.
     */
    private List<String> images = new ArrayList<>();

    /**
     * Static, so the full grouped app list from the last loadAppData call stays reachable from
     * other screens without a reference to this fragment.
     */
    public static List<SmallH5AppBean> mAppSortList = new ArrayList<>();

    //--------------------------ui资源-------------------------
    @BindView(R.id.refreshLayout)
    VpSwipeRefreshLayout refreshLayout;//刷新布局
    @BindView(R.id.banner)
    ZGBanner banner;//广告栏
    @BindView(R.id.app_gridpager)
    GridPager gridPager;// 自定义应用
    @BindView(R.id.calendarView)
    CalendarView calendarView;//日程日历
    @BindView(R.id.calendarTxt)
    TextView calendarTxt;//显示日程日期
    @BindView(R.id.rl_news)
    RelativeLayout rlNews;
    @BindView(R.id.tv_banner)
    MarqueeView marqueeView;//新闻轮播
    @BindView(R.id.addNew)
    LinearLayout addNewLv;//新建日程
    @BindView(R.id.moreNews)
    TextView moreNews;//更多新闻
    @BindView(R.id.scrollView)
    MyScrollView scrollView;
    @BindView(R.id.home_search_line)
    View lineView;//搜索框下面的线

    //标题栏
    @BindView(R.id.searchTitle)
    RelativeLayout searchTitle;
    @BindView(R.id.callAddressBook)
    LinearLayout callAddressBook;
    @BindView(R.id.rightBtn)
    ImageView imgRightBtn;
    @BindView(R.id.scheduleLayout)
    LinearLayout scheduleLayout;//我的日程

    @BindView(R.id.toolbarBg)
    View toolbarBg;


    @Override
    public HomePresenter newP() {
        return new HomePresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_home;
    }


    @Override
    protected void initView() {
        // The work-entry icon starts tinted white because the toolbar is transparent at scroll
        // position 0. The scroll listener swaps the tint as the toolbar fades in and out.
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.mipmap.ic_go_work));
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(), R.color.white));
        imgRightBtn.setImageDrawable(wrappedDrawable);

        //设置下拉刷新圈颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchTitle.getLayoutParams();  //取控件当前的布局参数
        // Extends the title bar by the status bar height so its content sits below the status bar.
        // For example, a 48 px bar with a 72 px status bar becomes 120 px.
        layoutParams.height = (int) MApplication.getStatusBarHeight(mActivity) + layoutParams.height;   //高度加上状态栏高度
        searchTitle.setLayoutParams(layoutParams); //使设置好的布局参数应用到控件

        //初始化广告栏
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideLoader());

        //监听日期事件
        calendarView.setOnDateSelectedListener(this);

        calendarView.setOnMonthChangeListener(this);
    }


    @Override
    protected void initData() {
        //目前日历的逻辑是，重置年月为当前日期
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // java.util.Calendar months are 0-based, so adding 1 makes month match the 1-based value
        // onMonthChange receives.
        year = calendar.get(java.util.Calendar.YEAR);
        month = calendar.get(java.util.Calendar.MONTH) + 1;
        calendar.set(year, month, 0);
        //加载应用数据
        getP().getMyAppMenus();

        //加载banner数据
        getP().getBannerData("worker_banner");

        //获取新闻列表
        getP().getNewsData(1, Integer.MAX_VALUE, 1, "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("isVisibleToUser", hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The marquee flips only while the fragment is visible and holds more than one headline.
        // The extra isFlipping check avoids restarting a marquee that is already running.
        LogUtils.d("isVisibleToUser", isVisibleToUser);
        //碎片可见时才轮播
        if (!isVisibleToUser && marqueeView != null) {
            marqueeView.stopFlipping();
        } else {
            //新闻多于1条才开始轮播
            if (marqueeView != null && mNewsMenuList.size() > 1 && !marqueeView.isFlipping()) {
                marqueeView.startFlipping();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initEvent() {
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(() -> {
            //获取列表
            getP().getNewsData(1, Integer.MAX_VALUE, 1, "");
            // Pull-to-refresh repeats the three initData requests. The spinner is turned off in
            // loadMainApps once the app menus arrive.
            getP().getMyAppMenus();
            //加载banner数据
            getP().getBannerData("worker_banner");
        });

        //点击搜索框
        callAddressBook.setOnClickListener(view -> startActivity(new Intent(mActivity, HomeSearchAddressActivity.class)));

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                // The toolbar switches state after 120 dp of scroll, which is 360 px on a
                // density-3 screen. Below that point it is transparent with white icons; at or
                // past it, it is opaque with dark status bar text, a dark icon and the divider
                // line shown.
                int dp = DensityUtil.dp2px(mActivity, 120);
                if (scrollY >= dp) {
                    LogUtils.d("scrollY", scrollY);

                    //将状态栏颜色换成黑色
                    MApplication.setStatuBarIsLight(getActivity(), true);
                    callAddressBook.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.border_date_gray));
                    Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_go_work));
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(), R.color.app_black_3));
                    imgRightBtn.setImageDrawable(wrappedDrawable);

                    //将toolbar的背景色设为不透明
                    toolbarBg.setAlpha(1);
                    lineView.setVisibility(View.VISIBLE);

                } else {
                    //toolbar的收缩
                    toolbarBg.setAlpha(0);
                    MApplication.setStatuBarIsLight(getActivity(), false);
                    callAddressBook.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.border_date_gray));
                    toolbarBg.setBackgroundColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.pur_white));
                    Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_go_work));
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(), R.color.white));
                    imgRightBtn.setImageDrawable(wrappedDrawable);

                    lineView.setVisibility(View.GONE);
                }
                // Pull-to-refresh is only allowed at the very top, so a downward drag inside the
                // scrolled content scrolls the view instead of refreshing.
                refreshLayout.setEnabled(scrollY == 0);
            }
        });

        //跳转工作台
        imgRightBtn.setOnClickListener(view -> startActivity(new Intent(getActivity(), WorkActivity.class)));
        //跳转更多新闻
        moreNews.setOnClickListener(v -> startActivity(new Intent(mActivity, NewsActivity.class)));
        //跳转日程新建
        addNewLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拼接 目前日历的逻辑是，重置年月为当前日期
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                // Always passes the first day of the current month, not the selected day. For
                // example, month 3 produces a date ending in "-03-01".
                String selDate = String.format("%02d-%02d-%02d",
                        calendar.get(java.util.Calendar.YEAR),
                        (calendar.get(java.util.Calendar.MONTH) + 1),
                        1);
                // The schedule page is opened as a web page with the session token and an
                // app-created flag in its hash query. H5ContainerActivity reads the module and
                // flags from the extras.
                String url = JMessageManager.BASE_URL + "web-oa/page/index.html#/mobile/schedule/add?date=" + selDate + "&token=" + DataManager.getToken() + "&isAppCreate=true";
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setName("新建日程");
                module.setWebUrl(url);
                Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                intent.putExtra("isSchList", true);
                intent.putExtra("isShowToolBar", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // 日历控件相关----------------------->start
    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Any selection clears the schedule layout. Only a user click opens the schedule list
        // page; selections made by code just clear it.
        if (scheduleLayout != null) {
            scheduleLayout.removeAllViews();
        }
        Calendar selectedCalendar = calendarView.getSelectedCalendar();
        String selDate = String.format("%02d-%02d-%02d", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
        // selDate uses the calendar's 1-based month, padded to two digits, for example year Y,
        // month 5, day 9 gives "Y-05-09".
        if (isClick) {
            String url = JMessageManager.BASE_URL + "web-oa/page/index.html#/mobile/schedule/list?date=" + selDate + "&token=" + DataManager.getToken();
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setName("我的日程");
            module.setWebUrl(url);
            Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            intent.putExtra("isSchList", true);
            intent.putExtra("isShowToolBar", false);
            startActivity(intent);
        }
    }


    //获取每月的考勤记录
    @Override
    public void onMonthChange(int year, int month) {
        // Stores the new page so the AddScheduleEvent handler can refetch the same month later.
        this.year = year;
        this.month = month;
        calendarTxt.setText("（" + year + "-" + (month > 9 ? month : "0" + month) + "）");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month, 0);
        // Emptying both lists makes addSchme return early until both the attendance and the
        // schedule responses for the new month have arrived, so marks never mix two months.
        mRecordList.clear();
        mScheduleCalList.clear();
        // The month key is zero-padded, for example month 7 gives "Y-07" and month 11 gives
        // "Y-11". The same key is sent to both requests.
        mCalender = year + "-" + (month > 9 ? month : "0" + month);
        //获取考勤记录
        getP().getAttendanceRecords(mCalender, true);
        //获取日程
        getP().getScheduleCal(mCalender);
    }

    // 日历控件相关----------------------->end


    //第三步：加载banner数据
    public void loadBanner(List<HomeBannerEntity> list) {
        // An empty response leaves the current banner and images untouched.
        if (!list.isEmpty()) {
            images.clear();
            // shown and images grow together and skip the same entries (those with an empty icon),
            // so a banner position indexes both lists alike.
            List<HomeBannerEntity> shown = new ArrayList<>();
            for (HomeBannerEntity entity : list) {
                String path = entity.getIcon();
                if (!TextUtils.isEmpty(path)) {
                    shown.add(entity);
                    // A relative icon path is prefixed with BASE_URL. A path already starting with
                    // "http" is used as given.
                    images.add(path.startsWith("http")
                            ? entity.getIcon()
                            : JMessageManager.BASE_URL + entity.getIcon());
                }
            }
            banner.setImages(images);
            banner.setOnBannerListener(position -> {
                // Ignores positions beyond the loaded images.
                if (position >= images.size()) {
                    return;
                }
                HomeBannerEntity bannerEntity = shown.get(position);
                if (bannerEntity != null) {
                    String uri = bannerEntity.getPath();
                    //跳转新页面
                    if (!TextUtils.isEmpty(uri)) {
                        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                        // Only links on BASE_URL receive the token, joined with "&" if the link
                        // already has a query and "?" if not. For example, "…/a?x=1" becomes
                        // "…/a?x=1&token=T". Other links open unchanged.
                        if (uri.startsWith(JMessageManager.BASE_URL)) {
                            uri += uri.contains("?")
                                    ? "&token=" + DataManager.getToken()
                                    : "?token=" + DataManager.getToken();
                            module.setWebUrl(uri);
                        } else {
                            module.setWebUrl(uri);
                        }
                        Intent intent = new Intent(getActivity(), H5ContainerActivity.class);
                        intent.putExtra("H5Module", module);
                        startActivity(intent);
                    }

                }
            });
            //开启轮播
            banner.start();
        }

    }

    /**
     * Shows one placeholder image, but only while no real banner has been loaded. If the real
     * banner arrives first, this call does nothing.
     */
    public void loadDefaultBanner() {
        //已经加载过图片就不用再加载了
        if (!images.isEmpty()) {
            return;
        }

        //没有图片，走默认的缺省图
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.ic_banner_default);
        banner.setImages(list);
        //开启轮播
        banner.start();
    }

    //第一步：加载H5App栏目
    public void loadAppData(List<SmallH5AppBean> list) {
        //传递给首页更多
        mAppSortList = list;

        // A saved, non-empty selection from DataManager takes precedence over the default pick
        // below.
        List<AppMenusResponse> mainAppList = DataManager.getMainAppList();
        // With no saved selection, the first 7 apps are taken across groups in order. loadMainApps
        // runs once 7 have been collected, or after the loop if fewer.
        if (mainAppList == null || mainAppList.size() == 0) {//没设置，给默认的
            // Takes apps across the groups in order until 7 are collected. For groups of 3 and 5
            // apps, it takes 3 from the first and 4 from the second, then stops.
            List<AppMenusResponse> tmpList = new ArrayList<>();
            for (int i = 0; i < mAppSortList.size(); i++) {
                SmallH5AppBean bean = mAppSortList.get(i);
                for (int j = 0; j < bean.app.size(); j++) {
                    //默认取前7个应用
                    if (tmpList.size() < 7) {
                        tmpList.add(bean.app.get(j));
                        // Leaves the inner loop at 7 so the outer check can load the grid and stop
                        // scanning groups.
                        if (tmpList.size() == 7) {
                            break;
                        }
                    }
                }
                // Loads the grid here when exactly 7 apps were found. The check after the loop
                // covers the case of fewer apps, so loadMainApps runs exactly once.
                if (tmpList.size() == 7) {
                    loadMainApps(tmpList);
                    break;
                }
            }
            // Fewer than 7 apps in total (including none at all) still load, for example 2 + 3
            // groups give 5 tiles plus "更多".
            if (tmpList.size() < 7) {
                loadMainApps(tmpList);
            }
        } else {//有设置就读取设置的
            loadMainApps(mainAppList);

        }

    }

    //第二步：加载缺省或默认应用，末尾追加“更多”
    public void loadMainApps(List<AppMenusResponse> list) {
        // The saved copy is taken before "更多" is appended, so the stored selection holds only real
        // apps.
        DataManager.setMainAppList(new ArrayList<>(list));
        AppMenusResponse appBean = new AppMenusResponse();
        appBean.setName("更多");
        // Appends the "更多" tile to the caller's list itself. Grid binding and clicks recognize
        // this tile by its name alone.
        list.add(appBean);
        setAppMenusData(list);
        // Stops the pull-to-refresh spinner, because this is the point where a refresh's app data
        // has been drawn.
        refreshLayout.setRefreshing(false);
    }


    /**
     * gridPager 加载首页自定义应用
     */
    private void setAppMenusData(final List<AppMenusResponse> list) {
        // Called only from loadMainApps, which always appends "更多" first, so the list reaching
        // here has at least one item.
        if (list.isEmpty()) {
            return;
        }


        gridPager.setDataAllCount(list.size())//必传   数据的总数
                .setPointMarginPage(30) //页数指示点距离底部的距离
                .setVerticalSpacing(20) //设置 item 上下的间距
                .setPointChildWidth(15) //设置child的宽
                .setPointChildHeight(5) //设置child的高
                .setPointChildMargin(5)  //设置child的左右间距
                .setPointIsCircle(false) // 设置child是否为圆形
                .setPointNormalColor(ContextCompat.getColor(getContext(), R.color.home_uncheck))//设置child的默认颜色
                .setPointSelectColor(ContextCompat.getColor(getContext(), R.color.home_check))    //设置child的选中颜色

                .setItemBindDataListener(new GridPager.ItemBindDataListener() {//必传
                    @Override
                    public void BindData(ImageView item_img, TextView item_tips, TextView distributionTextView, int position) {
                        AppMenusResponse menusBean = list.get(position);
                        // Any entry named "更多" gets the fixed more icon and no badge handling.
                        if ("更多".equals(menusBean.getName())) {
                            Glide.with(item_img).load(R.mipmap.ic_home_app_more)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(item_img);
                        } else {
                            if (TextUtils.isEmpty(menusBean.getIcon())) {
                                //没有图标  显示服务默认图标
                                ImageUtils.displayAppDefaultCirlce(getActivity(), item_img, 15, 15);
                            } else {
                                ImageUtils.displayAppCirlce(getActivity(), item_img, menusBean.getIcon(), 15, 15);
                            }

                            // The badge shows only when the app allows it (flag value 1) and its
                            // count is above zero. In every other case it is hidden.
                            if (1 == menusBean.getIsShowCornerMarkNum()) {
                                if (menusBean.getCornerMarkNum() > 0) {
                                    distributionTextView.setVisibility(View.VISIBLE);
                                    distributionTextView.setText("" + menusBean.getCornerMarkNum());
                                } else {
                                    distributionTextView.setVisibility(View.GONE);
                                }
                            } else {
                                distributionTextView.setVisibility(View.GONE);
                            }
                        }

                        item_tips.setText(menusBean.getName());


                    }
                })// 必填
                .setGridItemClickListener(new GridPager.GridItemClickListener() {
                    @Override
                    public void click(int position) {
                        // Positions index the same list that was bound, so the "更多" tile is always
                        // the last one.
                        AppMenusResponse menusBean = list.get(position);
                        //点击“更多”跳转工作台，否则打开应用
                        if ("更多".equals(menusBean.getName())) {
                            Intent intent = new Intent(getActivity(), WorkActivity.class);
                            intent.putExtra("isEditFirst", false);
                            startActivity(intent);
                        } else {
                            WorkHelper.openApp(mActivity, menusBean);
                        }
                    }
                })
                .show();
    }

    /**
     * 加载考勤记录数据
     */
    public void updateCalendar(List<RecordCalendarBean.RecordCalendarDayBean> list) {
        // The list is replaced, not merged. addSchme builds marks only when the schedule list is
        // also non-empty.
        mRecordList = list;
        addSchme();
    }

    public void updateScheduleCal(List<ScheduleCalResponse> list) {
        // The new schedule list is combined with the attendance list already held. After an
        // AddScheduleEvent, this redraws the marks without refetching attendance.
        mScheduleCalList = list;
        addSchme();

        // Clears the schedule layout, and builds the selected day as a zero-padded yyyy-MM-dd
        // string.
        if (scheduleLayout != null) {
            scheduleLayout.removeAllViews();
        }

        int year = calendarView.getSelectedCalendar().getYear();
        int month = calendarView.getSelectedCalendar().getMonth();
        int day = calendarView.getSelectedCalendar().getDay();

        // For example, month 3 day 7 produces "-03-07" after the year.
        String selDate = year + "-" + (month > 9 ? month : "0" + month)
                + "-" + (day > 9 ? day : "0" + day);
    }

    //三、设置日历展示
    private void addSchme() {
        // Needs both lists to be non-empty. Until then, the calendar keeps the marks it already
        // has.
        if (mRecordList == null || mScheduleCalList == null
                || mRecordList.size() <= 0 || mScheduleCalList.size() <= 0) {
            return;
        }
        // Cleared first so no mark from an earlier month or an earlier pass survives.
        calendarSchemeMap.clear();
        for (int i = 0; i < mRecordList.size(); i++) {
            try {
                RecordCalendarBean.RecordCalendarDayBean bean = mRecordList.get(i);
                // Attendance and schedule entries are paired by index. Any exception inside one
                // iteration, including an index past the end of the schedule list or a null
                // status, is caught below and only that day is dropped.
                ScheduleCalResponse scheduleBean = mScheduleCalList.get(i);
                Calendar calendar = new Calendar();
                String day = bean.getDay();

                Date date = null;
                // Days are parsed as yyyy-MM-dd. A value that fails to parse leaves date null and
                // the day gets no mark.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sdf.parse(day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date == null) {
                    continue;
                }
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(date);
                calendar.setYear(c.get(java.util.Calendar.YEAR));
                // The calendar widget takes 1-based months, hence the +1 on java.util.Calendar's
                // 0-based month.
                calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
                calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));

                // 设置考勤响应
                // setScheme sets the attendance text only. The type and schedule switches below
                // add coloured entries on top of it.
                switch (bean.getStatus()) {
                    case 0://正常没有考勤
                        break;
                    case 1: //迟到
                        calendar.setScheme("迟到");
                        break;
                    case 2://早退
                        calendar.setScheme("早退");
                        break;
                    case 3://旷工
                        calendar.setScheme("旷工");
                        break;
                    case 4://迟到早退
                        calendar.setScheme("迟到早退");
                        break;
                    case 5://打卡一次
                        calendar.setScheme("打卡一次考勤异常");
                        break;
                    default:
                        break;
                }
                // Type 0 on week value 6 or 7 adds a red "班" entry. Type 2 adds a yellow "休"
                // entry. Type 1 and other types add nothing.
                switch (bean.getType()) {
                    case 0: //正常
                        if (bean.getWeek() == 6 || bean.getWeek() == 7) {
                            //说明是周六，周末
                            calendar.addScheme(getResources().getColor(R.color.app_red), "班");
                        }
                        break;
                    case 1: //请假
                        break;
                    case 2://休假
                        calendar.addScheme(getResources().getColor(R.color.app_yellow), "休");
                        break;
                }
                // Schedule items are only read when the day's status is "y". Each item with status
                // s, r or m adds an accent-coloured entry, so one day can carry several.
                if ("y".equals(scheduleBean.getStatus())) {
                    List<ScheduleCalResponse.ScheduleVOBean> schemeList = scheduleBean.getScheduleVO();
                    for (int j = 0; j < schemeList.size(); j++) {
                        ScheduleCalResponse.ScheduleVOBean scheduleVO = schemeList.get(j);
                        RingLog.d("scheme", scheduleVO.getStatus());
                        // The switch compares the item status by string. Unknown codes add no
                        // entry.
                        switch (scheduleVO.getStatus()) {
                            case "s":
                                calendar.addScheme(getResources().getColor(R.color.colorAccent), "日程");
                                break;
                            case "r":
                                calendar.addScheme(getResources().getColor(R.color.colorAccent), "备注");
                                break;
                            case "m":
                                calendar.addScheme(getResources().getColor(R.color.colorAccent), "会议");
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Keyed by the Calendar's string form, so a second entry for the same day replaces
                // the first.
                calendarSchemeMap.put(calendar.toString(), calendar);
            } catch (Exception ignore) {
            }
        }

        // Hands the whole rebuilt map to the widget, replacing the marks shown.
        calendarView.setSchemeDate(calendarSchemeMap);

    }


    //===================================公告列表========================

    public void loadNewsData(List<NewsResponse.NewsBean> list) {
        // The field is replaced so the marquee click handler and setUserVisibleHint see the latest
        // list.
        mNewsMenuList = list;
        List<String> mNewsInfoList = new ArrayList<>();
        for (NewsResponse.NewsBean bean : mNewsMenuList) {
            mNewsInfoList.add(bean.getTitle());
        }
        // With no headlines, the whole news row is hidden.
        if (!mNewsInfoList.isEmpty()) {
            rlNews.setVisibility(View.VISIBLE);
            if (marqueeView != null) {
                // When the titles differ from those shown, the marquee is reset: views are
                // removed, flipping stops, and it is seeded with a single empty entry. Flipping
                // stays off for one headline or while the fragment is hidden.
                if (!marqueeView.getMessages().equals(mNewsInfoList)) {
                    marqueeView.removeAllViews();
                    marqueeView.clearAnimation();
                    marqueeView.stopFlipping();
                    //先用空列表清除一次，再设置想要的列表
                    marqueeView.startWithList(Collections.singletonList(""));
                    //多于一条数据才开始轮播
                    if (mNewsMenuList.size() > 1) {
                        // Stops flipping while hidden. setUserVisibleHint restarts it once the
                        // fragment becomes visible.
                        if (!getUserVisibleHint()) {
                            marqueeView.stopFlipping();
                        }
                    } else {
                        marqueeView.stopFlipping();
                    }
                }

                //延迟设置新闻列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The real titles are set 500 ms later, after the reset above. This runs
                        // whether or not the titles changed, and only if the view still exists.
                        if (marqueeView != null) {
                            marqueeView.startWithList(mNewsInfoList);
                        }
                    }
                }, 500);
            }

            // Click positions index mNewsMenuList, the same order the titles were built in, so
            // each title opens its own news item.
            marqueeView.setOnItemClickListener((position, textView) -> {
                if (mNewsMenuList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("item", mNewsMenuList.get(position));
                startActivity(intent);
            });
        } else {
            // An empty news response hides the row but leaves the marquee contents as they were.
            rlNews.setVisibility(View.GONE);
        }

    }


    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    //  ==========================EventBus=============================
    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(WorkEvent workEvent) {
        //重新加载首页应用
        if (workEvent.actionId == WorkEvent.ACTION_SAVED) {
            // Only the saved action reloads the grid, using the selection just stored.
            // loadMainApps stores it again and appends "更多".
            loadMainApps(DataManager.getMainAppList());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataChanged(AddScheduleEvent addScheduleEvent) {
        //新建日程后刷新日程
        mScheduleCalList.clear();
        // Rebuilds the month key from the stored page. Only the schedule list is cleared, so
        // updateScheduleCal redraws the marks together with the attendance already held.
        mCalender = year + "-" + (month > 9 ? month : "0" + month);
        getP().getScheduleCal(mCalender);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StandbyCornerChangeEvent event) {
        // Refetches the app menus so the grid, including the corner badge counts, can be redrawn.
        getP().getMyAppMenus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
