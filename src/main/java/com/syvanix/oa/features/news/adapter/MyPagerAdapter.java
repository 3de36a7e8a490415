/*
 * Builds one FragmentNews page for each news menu entry when the adapter is created and serves
 * those pages to a ViewPager, with each entry's name as its tab title. The fragments are made once
 * and kept in a list indexed by position, so the fragment list and the menu list line up entry for
 * entry.
 */
package com.syvanix.oa.features.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syvanix.oa.api.entity.NewsMenuBean;
import com.syvanix.oa.features.news.fragment.FragmentNews;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Filled in the constructor in the same order as mMenuList, so position i in either list is
     * the same category.
     */
    public List<FragmentNews> mFragmentNewsList = new ArrayList<>();
    private List<NewsMenuBean> mMenuList;

    public MyPagerAdapter(FragmentManager fm, List<NewsMenuBean> menu) {
        super(fm);
        this.mMenuList = menu;
        for (int i = 0; i < this.mMenuList.size(); i++) {
            mFragmentNewsList.add(FragmentNews.newInstance(this.mMenuList.get(i)));
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentNewsList.get(position);
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenuList.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and find a fragment it has already added, so
        // the id is derived from the menu entry and not from its position.
        return mMenuList.get(position).hashCode();
    }

    /**
     * 始终返回 POSITION_NONE，使 notifyDataSetChanged() 时重新创建页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
