/*
 * Sets up the lock module's three tabs. It saves the caller's mobile number, builds the fixed
 * bottom bar, and hands the three fragments, the lock_container id and the bar to FragmentUtils.
 * initData and initEvent do nothing.
 */
package com.ralvelor.iot.lock.features.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.billy.cc.core.component.CCUtil;
import com.blankj.utilcode.util.SPUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.FragmentUtils;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.present.LockPresenter;
import com.ralvelor.iot.lock.features.fragment.FragmentControl;
import com.ralvelor.iot.lock.features.fragment.FragmentInvite;
import com.ralvelor.iot.lock.features.fragment.FragmentOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能门锁: the tabs 设备管理, 开锁邀请 and 记录查询. The caller's mobile (CC param) is kept as the
 * user that the lock screens open with.
 */
public class LockActivity extends BaseActivity<LockPresenter> {

    /**
     * SP file and key under which the mobile is stored; LockDetailActivity reads them when it
     * sends a remote open.
     */
    public static final String SP_LOCK = "lock";
    public static final String KEY_USER = "mobile";

    @Override
    protected int contentLayout() {
        return R.layout.activity_lock;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs on every start and overwrites the stored mobile; a missing param stores an empty
        // string.
        SPUtils.getInstance(SP_LOCK).put(KEY_USER, CCUtil.getNavigateParam(this, "mobile", ""));
        BottomNavigationBar navigationBar = findViewById(R.id.lock_navigation);
        navigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        navigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        navigationBar.addItem(new BottomNavigationItem(R.mipmap.lock_ic_lock, "设备管理"))
                .addItem(new BottomNavigationItem(R.mipmap.lock_open, "开锁邀请"))
                .addItem(new BottomNavigationItem(R.mipmap.lock_ic_tj, "记录查询"))
                .initialise();
        // Listed in the same order as the bar items above: index 0 设备管理, 1 开锁邀请, 2 记录查询.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentControl());
        fragments.add(new FragmentInvite());
        fragments.add(new FragmentOption());
        FragmentUtils.getInstance(getSupportFragmentManager(), fragments, R.id.lock_container, navigationBar).getFragment(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public LockPresenter newP() {
        return new LockPresenter();
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }
}
