/*
 * Builds one FragmentHomeNews per news menu entry up front, hands each the same change listener,
 * and serves them by position with the menu name as tab title.
 */
package com.syvanix.oa.features.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvanix.oa.api.entity.NewsMenuBean;
import com.syvanix.oa.features.main.FragmentHomeNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页资讯栏目：每个栏目一页 FragmentHomeNews，页面数据变化时通知监听者
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private final List<NewsMenuBean> mMenuList;
    private final List<FragmentHomeNews> mFragmentList = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm, List<NewsMenuBean> menu, OnDataChangedListener listener) {
        super(fm);
        mMenuList = menu;
        // getCount reads the menu list while getItem reads this list; the two have the same length
        // as built here.
        for (NewsMenuBean bean : menu) {
            mFragmentList.add(FragmentHomeNews.newInstance(bean, listener));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
        // position yet.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenuList.get(position).name;
    }

    public interface OnDataChangedListener {
        void changed();
    }
}
