package com.syvanix.oa.features.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.update.UpdateUtils;
import com.syvanix.oa.BuildConfig;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AppMenu;
import com.syvanix.oa.api.entity.CompanyStructureBean;
import com.syvanix.oa.api.entity.ProcessDetailEntity;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.entity.StaffListBean;
import com.syvanix.oa.api.event.JMessageEvent;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.event.UnReadEvent;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.im.activity.JPushOutActivity;
import com.syvanix.oa.features.im.adapter.ViewPagerAdapter;
import com.syvanix.oa.features.mail.entity.MailContactServerBean;
import com.syvanix.oa.features.mailnew.FragmentMailNew;
import com.syvanix.oa.features.main.event.ClickAccountEvent;
import com.syvanix.oa.features.main.event.EnterAppEvent;
import com.syvanix.oa.features.main.event.HaveNetEvent;
import com.syvanix.oa.features.main.event.ModifyPwdEvnent;
import com.syvanix.oa.features.main.event.NoNetEvent;
import com.syvanix.oa.features.main.event.TabBarEvent;
import com.syvanix.oa.features.main.presenter.MainPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.task.BuildContactServerTask;
import com.syvanix.oa.task.BuildContactTask;
import com.syvanix.oa.utils.AppExecutor;
import com.syvanix.oa.utils.BadgeNumUtils;
import com.syvanix.oa.utils.SystemUtils;
import com.syvanix.oa.view.NoScrollViewPager;
import com.syvanix.oa.view.dialog.DialogCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainPresenter> {

    @BindView(R.id.navigation_bar)
    BottomNavigationBar navigationBar;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.fragment_list)
    NoScrollViewPager fragmentListViewPager;
    @BindView(R.id.drawerlayout_drawer)
    DrawerLayout drawerLayout;

    private TextBadgeItem mTextBadgeItem;

    List<Fragment> mFragmentList = new ArrayList<>();

    private FragmentAccountNew fragmentAccountNew;

    public static final String EXTRA_PAGE_POSITION = "extra_page_position";

    private int mCurrIndex = 0;
    private int homeCurrIndex = -1;
    /* 我的 */
    private int accountCurrIndex = -1;
    private FragmentMessage fragmentMessage;
    private FragmentMail fragmentMail;
    // 新邮箱
    private FragmentMailNew fragmentMailNew;
    //底部菜单
    private List<AppMenu> bottomMenuList;

    private Map<Integer, String> hideBottomMap = new HashMap<>();

    private boolean isHideBottom;

    public String getValueByName(String url, String sname) {
        String value = "";
        String str = url.substring(url.indexOf("?") + 1);
        String[] arry = str.split("&");
        for (String temp : arry) {
            if (temp.contains(sname)) {
                return temp.replace(sname + "=", "");
            }
        }
        return value;
    }

    @Override
    protected int contentLayout() {
        openWebUrl();
        LogUtils.d("brand", SystemUtils.getDeviceBrand());
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        MApplication.isInitMainActivity = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initMailCache();
    }

    /**
     * 缓存联系人数据
     */
    private void initMailCache() {
        final Map<String, Object> listvag = new HashMap<>();
        listvag.put("limit", Integer.MAX_VALUE);
        listvag.put("page", 1);
        listvag.put("keyword", "");
        sendRequest(DevRing.httpManager().getService(ApiService.class).getListVague(listvag), new AuthObserver<BaseResponse<StaffListBean>>() {
            @Override
            public void onResult(BaseResponse<StaffListBean> baseResponse) {
                super.onResult(baseResponse);
                if (baseResponse.getCode().equals("200") && baseResponse.getData().getTotal() > 0) {
                    List<StaffBean> list = baseResponse.getData().getRows();
                    AppExecutor.runOtherTask(new BuildContactTask(baseResponse.getData().getRows()));

                    sendRequest(DevRing.httpManager().getService(ApiService.class).listMailContacts(), new AuthObserver<BaseResponse2<List<MailContactServerBean>>>() {
                        @Override
                        public void onResult(BaseResponse2<List<MailContactServerBean>> mailContactBeanBaseResponse) {
                            super.onResult(mailContactBeanBaseResponse);
                            if (mailContactBeanBaseResponse.getCode() == 200 && mailContactBeanBaseResponse.getData() != null) {
                                AppExecutor.runOtherTask(new BuildContactServerTask(mailContactBeanBaseResponse.getData()));
                            }
                        }
                    });

                    DataManager.emailToThirdIdMap = new HashMap<>();
                    for (int i = 0; i < list.size(); i++) {
                        if(!StringUtils.isEmpty(list.get(i).getEmail())){
                            DataManager.emailToThirdIdMap.put(list.get(i).getEmail(), list.get(i).getThirdA());
                        }
                    }

                }
            }
        });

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
    protected void onDestroy() {
        super.onDestroy();
        MApplication.isInitMainActivity = false;
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ("share".equals(intent.getStringExtra("from"))) {
            if (bottomLayout.getVisibility() == View.GONE) {
                int bottomHeight = SizeUtils.dp2px(56);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                params.bottomMargin = bottomHeight;
                fragmentListViewPager.setLayoutParams(params);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            navigationBar.selectTab(MApplication.messageCurrIndex);
        } else {
            int position = intent.getIntExtra(EXTRA_PAGE_POSITION, MApplication.messageCurrIndex > -1 ? MApplication.messageCurrIndex : 0);
            if (position > -1) {
                navigationBar.selectTab(position);
            }

            if (position == MApplication.mailCurrIndex) {
                if (fragmentMail != null) {
                    String tos = intent.getStringExtra("extra_tos");
                    if (!TextUtils.isEmpty(tos)) {
                        fragmentMail.setReceiveEmailAccount(tos);
                    }
                }
                if(fragmentMailNew != null){
                    String tos = intent.getStringExtra("extra_tos");
                    if (!TextUtils.isEmpty(tos)) {
                        fragmentMailNew.setReceiveEmailAccount(tos);
                    }
                }
            }

            try {
                if (!(mFragmentList.get(position) instanceof FragmentH5)) {
                    if (bottomLayout.getVisibility() == View.GONE) {
                        int bottomHeight = SizeUtils.dp2px(56);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                        params.bottomMargin = bottomHeight;
                        fragmentListViewPager.setLayoutParams(params);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }

            openWebUrl();

        }
    }

    /**
     * 打开链接传入的流程详情页
     */
    private void openWebUrl() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            String dataStr = intent.getDataString().replaceFirst("unioa://url=", "");
            LogUtils.d("urlString", dataStr);

            String processDefId = getValueByName(dataStr, "processDefId");
            String processId = getValueByName(dataStr, "processId");
            String taskId = getValueByName(dataStr, "taskId");

            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setWebUrl(dataStr.startsWith(JMessageManager.BASE_URL) ? dataStr + "&token=" + DataManager.getToken() : dataStr);
            module.setName("流程详情");

            ProcessDetailEntity processDetailEntity = new ProcessDetailEntity();
            processDetailEntity.setProcessTypeID(processDefId);
            processDetailEntity.setProcessName("");
            processDetailEntity.setProcessID(processId);
            processDetailEntity.setTaskID(taskId);

            Intent h5Intent = new Intent(MainActivity.this, H5ContainerActivity.class);
            h5Intent.putExtra("H5Module", module);
            h5Intent.putExtra("extra_process", processDetailEntity);
            h5Intent.putExtra("extra_from", 2);
            startActivity(h5Intent);
            intent.setData(null);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LogUtils.d("MainActivity", "initView");

        drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        initTab();

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (fragmentAccountNew != null) {
                    fragmentAccountNew.getData();
                }
            }


        });


        mPackageManager = getPackageManager();
        componentNameUworker = new ComponentName(getBaseContext(), "com.syvanix.oa.features.SplashActivity");
        componentNameTjjy = new ComponentName(getBaseContext(), "com.syvanix.oa.MainActivityTjjy");
        componentNameXczg = new ComponentName(getBaseContext(), "com.syvanix.oa.MainActivityXczg");

    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        LogUtils.d("MainActivity", "initData");
        LogUtils.d("VERSION_CODE", BuildConfig.VERSION_CODE);

        boolean isCheckNotification = SPUtils.getInstance("checkNotification").getBoolean("checkNotification", false);
        LogUtils.d("isCheckNotification",isCheckNotification);

        //如果通知没开启弹窗提示去开启通知
        if(!isCheckNotification){
            SPUtils.getInstance("checkNotification").put("checkNotification",true);
            if(!NotificationManagerCompat.from(context).areNotificationsEnabled()){
                DialogCommon.Builder builder = new DialogCommon.Builder(MainActivity.this);
                builder.setTitle("开启消息通知");
                builder.setContent("打开消息提醒，uWorker将在第一时间将重要的消息通知到你");
                builder.setLeftButton("取消", new DialogCommon.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogCommon dialog) {
                        dialog.cancel();
                    }
                });
                builder.setRightButton("开启", new DialogCommon.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogCommon dialog) {
                        dialog.cancel();
                        getoNotificationSetting(MainActivity.this);
                    }
                });

                DialogCommon dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }else {
                UpdateUtils.updateDiy(MainActivity.this, false, BuildConfig.VERSION_CODE, R.mipmap.ic_update_cover, getResources().getColor(R.color.colorAccent));
            }
        }else {
            UpdateUtils.updateDiy(MainActivity.this, false, BuildConfig.VERSION_CODE, R.mipmap.ic_update_cover, getResources().getColor(R.color.colorAccent));
        }



        //获取公司信息
        getP().getCompanyStructureData();

        //获取字典数据
        getP().getAllDataList();

    }



    @Override
    protected void initEvent() {

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        if (fragmentAccountNew != null)
            fragmentAccountNew.setCloseDrawlayoutListener(new FragmentAccountNew.CloseDrawerlayoutListener() {
                @Override
                public void closeDrawLayout() {
                    if (drawerLayout != null && drawerLayout != null) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawerLayout.closeDrawer(Gravity.START);
                            }
                        }, 200);


                    }

                }
            });
    }

    /**
     * 去app开启通知界面
     *
     * @param mContext
     */
    private void getoNotificationSetting(Activity mContext) {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                mContext.startActivity(intent);
            }

            //这种方案适用于 API 21——25，即 5.0——7.1 之间的版本可以使用
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", pkg);
                intent.putExtra("app_uid", uid);
                mContext.startActivity(intent);
            }

            //这种方案适用于 API21以下的
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mContext.getApplication().getPackageName()));
                mContext.startActivity(intent);
            } else {
                //其他情况直接返回到设置界面
                mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } catch (Exception e) {
            mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unReadCount(UnReadEvent event) {
        LogUtils.d("unReadCount", event.count);
        if (event.count != -1 && JMessageManager.UNREAD_MESSAGE_COUNT != event.count) {
            JMessageManager.UNREAD_MESSAGE_COUNT = event.count;
            setMessageCount();
        }
        if (event.count == -1) {
            LogUtils.e("jiguang", "当前IM sdk没有初始化，或者处于未登录状态");
            return;
        }
        if (event.count <= 0) {
            mTextBadgeItem.hide();
        } else {
            if (event.count >= 100) {
                mTextBadgeItem.setText("99+");
            } else
                mTextBadgeItem.setText(event.count + "");
            mTextBadgeItem.show();
        }
        if ("HUAWEI".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setBadgeNumHuaWei(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("xiaomi".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setBadgeNumMIUI(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("vivo".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setVivoBadgeNum(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("samsung".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setSamsungBadge(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("google".equals(SystemUtils.getDeviceBrand())) {
            try {
                BadgeNumUtils.setGoogleBadgeNum(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabBarEvent(TabBarEvent event) {
        Fragment fragment = mFragmentList.get(mCurrIndex);
        if ("1".equals(event.getShowTabBar())) {
            if (bottomLayout != null) {
                isHideBottom = false;

                int bottomHeight = SizeUtils.dp2px(56);

                if (fragment instanceof FragmentH5) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                    params.bottomMargin = bottomHeight;
                    fragmentListViewPager.setLayoutParams(params);
                }

                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomLayout != null) {
                isHideBottom = true;
                if (fragment instanceof FragmentH5) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                    params.bottomMargin = 0;
                    fragmentListViewPager.setLayoutParams(params);
                }
                bottomLayout.setVisibility(View.GONE);
            }
        }

        hideBottomMap.put(mCurrIndex, event.getShowTabBar());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unReadCount(JMessageEvent event) {
        if (event.actionId == JMessageEvent.ACTION_TO_MESSAGE_FRAG) {
            if (MApplication.messageCurrIndex > -1)
                mCurrIndex = MApplication.messageCurrIndex;
            else
                mCurrIndex = 0;

            navigationBar.selectTab(mCurrIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountClick(ClickAccountEvent event) {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(ModifyPwdEvnent event) {
        finish();
    }

    private void initTab() {
        LogUtils.d("initTab", "initTab");
        navigationBar.clearAll();
        fragmentAccountNew = (FragmentAccountNew) getSupportFragmentManager().findFragmentByTag("fragmentaccount");
        bottomMenuList = DataManager.getAppMenuList();

        if ("share".equals(getIntent().getStringExtra("from"))) {
            if (MApplication.messageCurrIndex > -1)
                mCurrIndex = MApplication.messageCurrIndex;
            else
                mCurrIndex = 0;
        } else {
            mCurrIndex = getIntent().getIntExtra(EXTRA_PAGE_POSITION, MApplication.messageCurrIndex > -1 ? MApplication.messageCurrIndex : 0);
            openWebUrl();
        }

        mTextBadgeItem = new TextBadgeItem()
                .setBackgroundColor(getResources().getColor(R.color.app_red))
                .setGravity(Gravity.RIGHT | Gravity.TOP)
                .setTextColor("#ffffff")
                .setText("")
                .setHideOnSelect(false).hide();

        navigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        navigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        navigationBar.setInActiveColor("#010101");


        if (bottomMenuList == null || bottomMenuList.isEmpty())
            return;

        int count = (bottomMenuList.size() > 5) ? 5 : bottomMenuList.size();

        //根据返回的菜单项生成相应的BottomNavigationItem
        for (int i = 0; i < count; i++) {
            AppMenu menu = bottomMenuList.get(i);
            String title = menu.title;
            if ("消息".equals(title)) {
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_tab_message_true_new, "消息")
                                .setInactiveIconResource(R.mipmap.ic_tab_message_false_new)
                                .setBadgeItem(mTextBadgeItem));
                MApplication.messageCurrIndex = i;
                com.syvanix.oa.features.map.utils.SPUtils.putInt(MainActivity.this, "messageCurrIndex", i);
            } else if ("工作".equals(title)) {
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_tab_work_true_new, "工作")
                                .setInactiveIconResource(R.mipmap.ic_tab_work_false_new));
                JMessageManager.workMenuId = menu.menu_id;
            } else if ("首页".equals(title)) {
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_tab_gen_true, "首页")
                                .setInactiveIconResource(R.mipmap.ic_tab_gen_false));
                homeCurrIndex = i;
            } else if ("邮箱".equals(title)) {
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_tab_mail_true_new, "邮箱")
                                .setInactiveIconResource(R.mipmap.ic_tab_mail_false_new));
                MApplication.mailCurrIndex = i;
            } else if ("新邮箱".equals(title)) {
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_tab_mail_true_new, "邮箱")
                                .setInactiveIconResource(R.mipmap.ic_tab_mail_false_new));
                MApplication.mailCurrIndex = i;
            } else if ("我的".equals(title)) {
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_tab_tsq_true, "我的")
                                .setInactiveIconResource(R.mipmap.ic_tab_tsq_false));
                accountCurrIndex = i;
            }else if ("通讯录".equals(title)) {
                com.syvanix.oa.features.map.utils.SPUtils.putInt(MainActivity.this, "contactMenuId", menu.menu_id);
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_contact_true_new, "通讯录")
                                .setInactiveIconResource(R.mipmap.ic_contact_false_new));

            } else {
                navigationBar.
                        addItem(new BottomNavigationItem(R.mipmap.ic_tab_tsq_true, title)
                                .setInactiveIconResource(R.mipmap.ic_tab_tsq_false));
            }
        }
        if (!getIntent().hasExtra(EXTRA_PAGE_POSITION))
            mCurrIndex = (MApplication.messageCurrIndex == -1) ? 0 : MApplication.messageCurrIndex;

        if (MApplication.isShowMessageTab) {
            MApplication.isShowMessageTab = false;
            if (MApplication.messageCurrIndex > -1)
                mCurrIndex = MApplication.messageCurrIndex;
        }

        LogUtils.d("MApplication.isShowMailTab222", MApplication.isShowMailTab);
        if (MApplication.isShowMailTab) {
            MApplication.isShowMailTab = false;
            if (MApplication.mailCurrIndex > -1) {
                LogUtils.d("MApplication.isShowMailTab333",MApplication.mailCurrIndex);
                mCurrIndex = MApplication.mailCurrIndex;
                LogUtils.d("MApplication.isShowMailTab444",mCurrIndex);
            }

        }

        initFragment();

        navigationBar.initialise();

        LogUtils.d("MApplication.isShowMailTab555",mCurrIndex);
        navigationBar.selectTab(mCurrIndex, true);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        mFragmentList.clear();

        int count = (bottomMenuList.size() > 5) ? 5 : bottomMenuList.size();

        for (int i = 0; i < count; i++) {
            AppMenu menu = bottomMenuList.get(i);
            String title = menu.title;
            String name = menu.name;
            if ("消息".equals(title)) {
                drawerLayout.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_UNLOCKED);

                fragmentMessage = new FragmentMessage();

                mFragmentList.add(fragmentMessage);
            } else if ("工作".equals(title)) {
                mFragmentList.add(new FragmentHome());
            } else if ("首页".equals(title)) {
                mFragmentList.add(new FragmentHome());
            } else if ("邮箱".equals(title)) {
                fragmentMail = new FragmentMail();
                LogUtils.d("邮箱","使用旧邮箱");
                mFragmentList.add(fragmentMail);
            } else if ("新邮箱".equals(title)) {
                if(AppUtils.getAppVersionCode() >= 200122){
                    LogUtils.d("邮箱","使用新邮箱");
                    fragmentMailNew = new FragmentMailNew();
                    mFragmentList.add(fragmentMailNew);
                }else {
                    fragmentMail = new FragmentMail();
                    mFragmentList.add(fragmentMail);
                }
            }
            else if ("我的".equals(title)) {
                mFragmentList.add(new FragmentAccount());
            } else if ("通讯录".equals(title)) {
                mFragmentList.add(new FragmentCommunicate());
            }else if ("html".equals(menu.href_type)) {
                FragmentH5 fragmentH5 = new FragmentH5();
                Bundle args = new Bundle();//创建Bundle对象
                args.putString("title", name);//用Bundle存放数据
                args.putString("url", menu.href);//用Bundle存放数据
                fragmentH5.setArguments(args);
                mFragmentList.add(fragmentH5);
            } else {
                FragmentDefault fragmentDefault = new FragmentDefault();
                Bundle args = new Bundle();//创建Bundle对象
                args.putString("title", name);//用Bundle存放数据
                fragmentDefault.setArguments(args);
                mFragmentList.add(fragmentDefault);
            }
        }

        FragmentManager manager = getSupportFragmentManager();
        ViewPagerAdapter adapter = new ViewPagerAdapter(manager, mFragmentList);
        fragmentListViewPager.setAdapter(adapter);
        fragmentListViewPager.setOffscreenPageLimit(5);
        fragmentListViewPager.setCurrentItem(mCurrIndex);

        navigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                mCurrIndex = position;
                LogUtils.d("onTabSelected", position);
                fragmentListViewPager.setCurrentItem(mCurrIndex, false);
                if (mFragmentList.get(mCurrIndex) instanceof FragmentH5) {
                    if (hideBottomMap.containsKey(mCurrIndex)) {
                        String isHide = hideBottomMap.get(mCurrIndex);
                        if (bottomLayout != null) {
                            if ("0".equals(isHide)) {
                                if (bottomLayout.getVisibility() == View.VISIBLE) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                                    params.bottomMargin = 0;
                                    fragmentListViewPager.setLayoutParams(params);
                                    bottomLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (bottomLayout.getVisibility() == View.GONE) {
                                    int bottomHeight = SizeUtils.dp2px(56);
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                                    params.bottomMargin = bottomHeight;
                                    fragmentListViewPager.setLayoutParams(params);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    ((FragmentH5) mFragmentList.get(mCurrIndex)).loadUrl();
                }

                if (position == MApplication.messageCurrIndex) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                MApplication.setStatuBarIsLight(MainActivity.this, mCurrIndex != homeCurrIndex && mCurrIndex != accountCurrIndex);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                if ((System.currentTimeMillis() - lastClickTime) < 500) {
                    if (position == MApplication.messageCurrIndex) {
                        if (fragmentMessage != null) {
                            fragmentMessage.setUnReadMessagePosition();
                        }
                    } else {
                        AppMenu menu = bottomMenuList.get(position);
                        //是同事圈tab则刷新同事圈
                        if ("同事圈".equals(menu.name)) {
                            if (mFragmentList.get(position) instanceof FragmentH5) {
                                ((FragmentH5) mFragmentList.get(position)).reloadView();
                            }
                        }
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
        if (fragmentMessage == null)
            DevRing.permissionManager().requestEachCombined(this, new PermissionListener() {
                @Override
                public void onGranted(String permission) {

                }

                @Override
                public void onDenied(String permission) {
                    LogUtils.d("permissions onDenied");
                }

                @Override
                public void onDeniedWithNeverAsk(String permission) {
                    showMissingPermissionDialog("提示", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);


    }

    @Override
    public MainPresenter newP() {
        return new MainPresenter();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("MainActivity" + "onResume" + "onResume");
        getP().getProcessCount();

        //分享进来置底栏可见
        if ("share".equals(getIntent().getStringExtra("from"))) {
            if (bottomLayout.getVisibility() == View.GONE) {
                int bottomHeight = SizeUtils.dp2px(56);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                params.bottomMargin = bottomHeight;
                fragmentListViewPager.setLayoutParams(params);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                if (mFragmentList.get(mCurrIndex) instanceof FragmentH5) {
                    if (bottomLayout != null) {
                        if (isHideBottom) {
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                                params.bottomMargin = 0;
                                fragmentListViewPager.setLayoutParams(params);
                                bottomLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (bottomLayout.getVisibility() == View.GONE) {
                                int bottomHeight = SizeUtils.dp2px(56);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                                params.bottomMargin = bottomHeight;
                                fragmentListViewPager.setLayoutParams(params);
                                bottomLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                } else {
                    if (bottomLayout != null) {
                        if (bottomLayout.getVisibility() == View.GONE) {
                            int bottomHeight = SizeUtils.dp2px(56);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentListViewPager.getLayoutParams();
                            params.bottomMargin = bottomHeight;
                            fragmentListViewPager.setLayoutParams(params);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        if (mCurrIndex != -1) {
            fragmentListViewPager.setCurrentItem(mCurrIndex, false);
        }
        MApplication.setStatuBarIsLight(MainActivity.this, !(mCurrIndex == homeCurrIndex || mCurrIndex == accountCurrIndex));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 ||
                requestCode == 4 ||
                requestCode == 3
        ) {
            fragmentAccountNew.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();

        if (event.getMyInfo() != null) {
            JMessageClient.logout();
            DataManager.conversationList.clear();
        }
        if (reason == LoginStateChangeEvent.Reason.user_logout) {
            startActivity(new Intent(this, JPushOutActivity.class));
        } else if (reason == LoginStateChangeEvent.Reason.user_password_change) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {

        try {
            if (mFragmentList.get(mCurrIndex) instanceof FragmentH5) {
                FragmentH5 f = ((FragmentH5) mFragmentList.get(mCurrIndex));
                f.onBackPressed();
            } else {
                exitApp();
            }
        } catch (Exception e) {
            exitApp();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText || v instanceof SearchView)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private ComponentName componentNameXczg, componentNameTjjy, componentNameUworker;
    private PackageManager mPackageManager;

    /**
     * 获取企业结构化数据联动分发
     */
    public void getCompanyStructureData(List<CompanyStructureBean> list) {

        LogUtils.d("getCompanyStructureData", list.get(0).getTitle());

        /**
         * 判断企业
         */
        String corporationName = list.get(0).getTitle();

        jumpUworker();
        switch (corporationName) {
            case "北京熙诚紫光科技有限公司":
                jumpXczg();
                break;
            case "天津大学精仪管理学院":
                jumpTjjy();
                break;
            default:
                jumpUworker();
                break;
        }

    }


    private void jumpUworker() {
        enableComponent(componentNameUworker);
        disableComponent(componentNameXczg);
        disableComponent(componentNameTjjy);
    }

    private void jumpTjjy() {
        enableComponent(componentNameTjjy);
        disableComponent(componentNameXczg);
        disableComponent(componentNameUworker);
    }

    private void jumpXczg() {
        enableComponent(componentNameXczg);
        disableComponent(componentNameTjjy);
        disableComponent(componentNameUworker);
    }

    private void enableComponent(ComponentName mComponentName) {
        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == mPackageManager.getComponentEnabledSetting(mComponentName)) {
            return;
        }
        mPackageManager.setComponentEnabledSetting(mComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    private void disableComponent(ComponentName mComponentName) {
        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == mPackageManager.getComponentEnabledSetting(mComponentName)) {
            return;
        }
        mPackageManager.setComponentEnabledSetting(mComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }


    public FragmentMessage getMessageFragment() {
        return fragmentMessage;
    }

    private long exitTime;//退出时间

    /**
     * 再按一次退出程序
     */
    private void exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort("再点击一次退出uWorker");
            exitTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }


    public void setProcessCount(int count) {
        if (JMessageManager.PROCESS_TODO_COUNT == count) {
            return;
        }
        EventBus.getDefault().post(new StandbyCornerChangeEvent());
        JMessageManager.PROCESS_TODO_COUNT = count;
        if ("HUAWEI".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setBadgeNumHuaWei(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("xiaomi".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setBadgeNumMIUI(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("vivo".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setVivoBadgeNum(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("samsung".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setSamsungBadge(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("google".equals(SystemUtils.getDeviceBrand())) {
            try {
                BadgeNumUtils.setGoogleBadgeNum(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
            } catch (Exception e) {

            }
        }
    }

    public void setMessageCount() {
        if ("HUAWEI".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setBadgeNumHuaWei(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("xiaomi".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setBadgeNumMIUI(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("vivo".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setVivoBadgeNum(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("samsung".equals(SystemUtils.getDeviceBrand())) {
            BadgeNumUtils.setSamsungBadge(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
        } else if ("google".equals(SystemUtils.getDeviceBrand())) {
            try {
                BadgeNumUtils.setGoogleBadgeNum(MainActivity.this, JMessageManager.UNREAD_MESSAGE_COUNT + JMessageManager.PROCESS_TODO_COUNT);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 后台返回前台时检查更新，并重新拉取字典数据和菜单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enterAppEvent(EnterAppEvent event) {

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ComponentName componentInfo = tasks.get(0).topActivity;// 指的是在前台运行的Activity
        String topClassName = componentInfo.getClassName();
        //判断是不是在前台
        if (MainActivity.class.getName().equals(topClassName)) {
            UpdateUtils.updateDiy(MainActivity.this, false, BuildConfig.VERSION_CODE, R.mipmap.ic_update_cover, getResources().getColor(R.color.colorAccent));
            getP().getAllDataList();
            getP().getMenus();
        }

    }

    @Override
    public void onAvailable() {
        super.onAvailable();
        EventBus.getDefault().post(new HaveNetEvent());
    }

    @Override
    public void unAvailable() {
        EventBus.getDefault().post(new NoNetEvent());
    }

    public void getBottomMenusSucceed(List<AppMenu> menuList) {
        boolean hasMailMenu = false;
        boolean hasNewMailMenu = false;
        for (AppMenu menu : menuList) {
            if ("邮箱".equals(menu.title)) {
                hasMailMenu = true;
            }
            if ("新邮箱".equals(menu.title)) {
                hasNewMailMenu = true;
            }
        }

        if (hasMailMenu && hasNewMailMenu) {
            for (AppMenu menu : menuList) {
                if ("邮箱".equals(menu.title)) {
                    menuList.remove(menu);
                    break;
                }
            }
        }

        if (bottomMenuList == null || !isSameBottomMenus(menuList, bottomMenuList)) {
            MApplication.messageCurrIndex = -1;
            MApplication.mailCurrIndex = -1;
            bottomMenuList = menuList;
            initTab();
            DataManager.setAppMenu(menuList);
        } else {
            LogUtils.d("getBottomMenusSucceed", "底部菜单没有更改");
        }
    }

    /**
     * 服务器返回的菜单和本地菜单是否相同
     *
     * @param newMenuList
     * @param oldMenuList
     * @return
     */
    private boolean isSameBottomMenus(List<AppMenu> newMenuList, List<AppMenu> oldMenuList) {
        if (oldMenuList.size() != newMenuList.size()) {
            return false;
        }
        for (int i = 0, size = oldMenuList.size(); i < size; i++) {
            AppMenu newMenu = newMenuList.get(i);
            AppMenu oldMenu = oldMenuList.get(i);
            if (!newMenu.title.equals(oldMenu.title)) {
                return false;
            }
        }
        return true;
    }

    private long lastClickTime = 0;

    private boolean isStartNotificationMonitor = false;

    private void openNotificationListenSettings() {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean notificationListenerEnable() {
        boolean enable = false;
        String packageName = getPackageName();
        // Check if service is enabled
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");

        if (flat != null) {
            enable = flat.contains(packageName);
        }
        return enable;
    }

    private void showSettingDialog(String title, String message) {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_dialog_message, null);
        TextView tvContent = (TextView) view.findViewById(R.id.message);
        tvContent.setText(message);
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("设置", (dialog, which) -> {
                    dialog.dismiss();
                    openNotificationListenSettings();
                })
                .setNegativeButton("取消", null)
                .show();
    }


}
