/*
 * Hosts the card list and search pages through fragments. It supplies only the layout and turns
 * fragment use on, with no views, events, data loading or presenter of its own.
 */
package com.syvanix.oa.features.businesscard;

import android.os.Bundle;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;

/**
 * 我的名片夹：导航图 nav_vcard 中名片列表（VCardListFragment）与名片搜索（VCardSearchFragment）两页的宿主。
 */
public class VCardListActivity extends BaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.activity_vcard_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    @Override
    public Object newP() {
        return null;
    }
}
