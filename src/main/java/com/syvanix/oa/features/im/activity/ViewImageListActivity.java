/*
 * Pages through image messages full screen, starting at a chosen index. The messages come from the
 * static imageMessageList, which callers fill before launching; initView hands that list to the
 * adapter and initData jumps to the index read from the intent.
 */
package com.syvanix.oa.features.im.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.im.android.api.model.Message;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.adapter.ViewImageListAdapter;
import com.syvanix.oa.features.im.viewpager.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewImageListActivity extends BaseActivity {
    private PhotoViewPager mViewPager;
    /**
     * Static and shared by reference with the adapter, so it must be filled before the activity
     * starts and it outlives any one instance.
     */
    public static List<Message> imageMessageList = new ArrayList<>();
    private int currentPosition;
    private ViewImageListAdapter adapter;

    @Override
    protected int contentLayout() {
        // The fullscreen flag is set here, before the layout is returned for inflation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_view_image_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = findViewById(R.id.view_pager_image);
        adapter = new ViewImageListAdapter(imageMessageList, this);
        mViewPager.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        // Passing false jumps straight to the page without a scroll animation; a missing extra
        // opens the first image.
        mViewPager.setCurrentItem(currentPosition, false);
    }

    @Override
    protected void initEvent() {

    }

}
