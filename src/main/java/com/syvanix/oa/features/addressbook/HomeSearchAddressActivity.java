/*
 * Searches employees by keyword. initData asks the presenter for the full staff list from the
 * local database, and loadAllData stores it. Each text change either restores that full list, when
 * the query is blank, or calls searchByKeyword. Results reach the list through loadResult, which
 * also toggles the no-data tip.
 */
package com.syvanix.oa.features.addressbook;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.addressbook.adapter.CompanyStructureAdapter;
import com.syvanix.oa.features.addressbook.presenter.HomeSearchAddressPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 全员搜索：按姓名、工号、部门、拼音等搜索本地员工表（为空时从服务器下载），点击查看员工信息
 */
public class HomeSearchAddressActivity extends BaseActivity<HomeSearchAddressPresenter> {
    private SearchView mSearchView;
    private TextView noDataTip;
    private CompanyStructureAdapter mAdapter;
    /**
     * Starts empty, so clearing the query before the data arrives shows the no-data tip.
     */
    private List<StaffBean> mAllStaffList = new ArrayList<>();

    @Override
    public HomeSearchAddressPresenter newP() {
        return new HomeSearchAddressPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_home_search_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        OAToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("搜索").setOnLeftListener(this::finish);
        mSearchView = findViewById(R.id.mSearchView);
        mSearchView.setQueryHint("输入姓名或工号或姓名拼音");
        // Expands the search field at once instead of showing only the icon.
        mSearchView.setIconified(false);
        noDataTip = findViewById(R.id.tv_search_nodata_tip);
        RecyclerView rvMember = findViewById(R.id.rv_member);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CompanyStructureAdapter();
        mAdapter.bindToRecyclerView(rvMember);
    }

    @Override
    protected void initEvent() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is consumed with no action; searching happens on every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String keyword = newText.trim();
                // A query of only spaces also counts as empty and skips the presenter.
                if (keyword.isEmpty()) {
                    loadResult(mAllStaffList);
                } else {
                    getP().searchByKeyword(keyword);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().getAllDataFromDB();
    }

    public void loadAllData(List<StaffBean> list) {
        mAllStaffList = list;
        // Results for a query the user already typed are not replaced by the full list.
        if (mSearchView.getQuery().toString().trim().isEmpty()) {
            loadResult(list);
        }
    }

    public void loadResult(List<StaffBean> list) {
        noDataTip.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // Copies into a new list typed as MultiItemEntity, as the adapter expects; later changes
        // to the passed list do not reach the adapter.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>(list));
    }
}
