/*
 * Builds the news screen. In initView, the toolbar's left button goes back, one NewsMenuBean is
 * built per column from two resource arrays, and MyPagerAdapter with a TabLayout shows one page
 * per column. In initEvent, the keyboard's search action hides the keyboard and passes the trimmed
 * text to the fragment of the visible page. No presenter is created.
 */
package com.syvanix.oa.features.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.NewsMenuBean;
import com.syvanix.oa.features.news.adapter.MyPagerAdapter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多新闻：每个栏目一页（FragmentNews），顶部搜索框按关键字搜索当前栏目
 */
public class NewsActivity extends BaseActivity {
    private ViewPager viewPager;
    private MyPagerAdapter mPagerAdapter;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        OAToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("新闻资讯").setOnLeftListener(this::onBackPressed);
        //栏目：名称与栏目编码（code）一一对应
        String[] names = getResources().getStringArray(R.array.news_menu_names);
        int[] codes = getResources().getIntArray(R.array.news_menu_codes);
        List<NewsMenuBean> menuList = new ArrayList<>();
        // Names and codes are paired by index, and the loop runs over the names. The codes array
        // must be at least as long, or the index goes out of bounds.
        for (int i = 0; i < names.length; i++) {
            menuList.add(new NewsMenuBean(codes[i], names[i], 10));
        }
        viewPager = findViewById(R.id.viewPager);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), menuList);
        viewPager.setAdapter(mPagerAdapter);
        // The limit equals the tab count, so every column's page is created and kept rather than
        // torn down when off screen.
        viewPager.setOffscreenPageLimit(menuList.size());
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Tabs are built from the adapter's pages and stay in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initEvent() {
        EditText searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; other editor actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(this);
                // The current page index is used directly on the adapter's fragment list, so that
                // list must be in page order. The trimmed keyword may be empty and is passed on as
                // is.
                mPagerAdapter.mFragmentNewsList.get(viewPager.getCurrentItem()).searchByKeyword(v.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
