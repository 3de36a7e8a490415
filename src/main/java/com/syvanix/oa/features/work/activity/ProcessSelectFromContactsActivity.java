/*
 * Lets the user pick staff from the locally stored directory and returns their employee numbers.
 * The list is sorted by the pinyin of each name's first character, with a letter side bar and
 * sticky headers. Employee numbers passed in EXTRA_SELECT are marked selected once the full list
 * loads. The search box re-queries through the presenter on every text change and falls back to
 * the full list when empty. Confirm gathers the selected beans from the full list, returns their
 * numbers under EXTRA_ID with RESULT_OK, and finish then clears the selection flags on the
 * adapter's selected beans.
 */
package com.syvanix.oa.features.work.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.work.presenter.ProcessSelectFromContactsPresenter;
import com.syvanix.oa.utils.ClickUtils;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

public class ProcessSelectFromContactsActivity extends BaseActivity<ProcessSelectFromContactsPresenter> implements View.OnClickListener {

    private TextView myGroup;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.rightTxt)
    TextView tvRight;
    private SearchView searchView;
    private List<StaffBean> staffList = new ArrayList<>();
    private AddressBookAdapter contactAdapter;
    private IndexableLayout contactIndextableLayout;
    public static final String EXTRA_SELECT = "extra_select";
    public static final String EXTRA_ID = "idArr";
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private List<StaffBean> mAllStaffList = new ArrayList<>();
    private List<StaffBean> mResultStaffList = new ArrayList<>();
    private StaffBean mSelectStaffBean;
    private ArrayList<String> preSelectedList;
    private int chooseType = -1;

    @Override
    protected int contentLayout() {
        return R.layout.activity_person_recive;
    }

    /**
     * Description 初始化View
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Description 初始化监听器
     */
    @Override
    protected void initEvent() {
        // Maps a touched letter to its first adapter position and scrolls to one row before it; -1
        // means no name starts with that letter, and positions past the end are ignored.
        sidebar.setOnTouchingLetterChangedListener((letter) -> {
            //该字母首次出现的位置
            int position = contactAdapter.getSectionForLetter(letter);
            //滚动列表到当前位置
            if (position != -1 && position < contactAdapter.getCount()) {
                mListView.setSelection(position - 1);
            }
        });
        // Keeps the side bar on the letter of the sticky header currently pinned at the top.
        mListView.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) -> sidebar.update(header));
        this.findViewById(R.id.rightBtn).setOnClickListener(this);
        this.findViewById(R.id.leftBtn).setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Calls the adapter's setIsNotClickItem on every scroll state change, including
                // when scrolling stops.
                contactAdapter.setIsNotClickItem();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initView() {
        tvTitle.setText("通讯录");

        // Employee numbers to pre-check; null when the caller passes none.
        preSelectedList = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_SELECT);
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        searchView = (SearchView) findViewById(R.id.report_search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Losing focus in the search box is handled as a back press.
                if (!focus) {
                    onBackPressed();
                }
            }
        });
        if (searchView != null) {
            // Reads the SearchView's private mSearchPlate field by reflection to make its
            // background transparent; any failure is printed and the default look remains.
            try {
                Field searchPlateField = searchView.getClass().getDeclaredField("mSearchPlate");
                searchPlateField.setAccessible(true);
                View underlineView = (View) searchPlateField.get(searchView);
                underlineView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchView.setQueryHint("输入姓名或工号或姓名拼音（小写）");
        mSearchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setHintTextColor(Color.parseColor("#66666666"));
        mSearchAutoComplete.setTextColor(getResources().getColor(R.color.tv_primary));
        mSearchAutoComplete.setTextSize(14);
        // Submit and every text change both run the same query.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                queryResult(newText);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryResult(newText);
                return true;
            }
        });

        // The adapter starts on the empty staffList; data arrives later through loadAllData or
        // loadResult.
        contactAdapter = new AddressBookAdapter(ProcessSelectFromContactsActivity.this, 1, staffList, sidebar);
        mListView.setAdapter(contactAdapter);
        initData();
    }

    private void queryResult(String newText) {
        // An empty query reloads the full list instead of searching.
        if (newText.isEmpty()) {
            initData();
        } else {
            getP().searchByKeyword(newText);
        }
    }

    private void initData() {
        getP().getAllDataFromDB();
    }

    /**
     * Posts to the UI thread, so the presenter may call it from any thread. The result list is the
     * same object as the full list, so sorting it sorts mAllStaffList too, and confirm later reads
     * selection from that list. Preselection is applied only here, not after searches.
     */
    public void loadAllData(List<StaffBean> staffBeans) {
        runOnUiThread(() -> {
            mAllStaffList = staffBeans;
            mResultStaffList = mAllStaffList;
            Collections.sort(mResultStaffList, new UserComparator());
            contactAdapter.setNewData(mResultStaffList);
            if (preSelectedList != null && preSelectedList.size() > 0) {
                contactAdapter.setSelectData(preSelectedList);
            }
        });
    }

    public void loadResult(List<StaffBean> staffBeans) {
        // Replaces only the displayed list, while mAllStaffList keeps the full data. Unlike
        // loadAllData, this touches the adapter directly, so it must run on the UI thread.
        mResultStaffList = staffBeans;
        Collections.sort(mResultStaffList, new UserComparator());
        contactAdapter.setNewData(mResultStaffList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class UserComparator implements Comparator<StaffBean> {
        @Override
        public int compare(StaffBean o1, StaffBean o2) {
            // A blank name is replaced by a fixed character plus the employee number, so every
            // name has a first character to compare.
            String n1 = TextUtils.isEmpty(o1.getName()) ? "张" + o1.getEmployeeNo() : o1.getName();
            String n2 = TextUtils.isEmpty(o2.getName()) ? "张" + o2.getEmployeeNo() : o2.getName();
            if (TextUtils.isEmpty(n1) || TextUtils.isEmpty(n2)) {
                return n2.compareTo(n1);
            }
            if (TextUtils.isEmpty(n2)) {
                return n1.compareTo(n2);
            }
            // Only the first character's pinyin is compared, so names whose first characters read
            // the same compare equal and keep their incoming order, since Collections.sort is
            // stable.
            String p1 = HanyuPinyin.getInstance().getStringPinYin(n1.substring(0, 1));
            String p2 = HanyuPinyin.getInstance().getStringPinYin(n2.substring(0, 1));
            return p1.compareTo(p2);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                // Ignores a repeated tap that ClickUtils.fastClick reports as too quick.
                if (ClickUtils.fastClick()) {
                    return;
                }
                List<StaffBean> list = new ArrayList<>();
                // Reads selection from the full list, not the search result, so choices made
                // before a search still count; contains drops beans equal to one already taken.
                for (StaffBean bean : mAllStaffList) {
                    if (bean.isSelected && !list.contains(bean)) {
                        list.add(bean);
                    }
                }
                if (list.size() == 0) {
                    showToast("请选择联系人");
                    return;
                }
                Intent intent = new Intent();
                String[] idArr = new String[list.size()];
                for (int i = 0, size = list.size(); i < size; i++) {
                    idArr[i] = list.get(i).getEmployeeNo();
                }
                // ProcessMultipleMemberListActivity reads this back as a String array of employee
                // numbers.
                intent.putExtra(EXTRA_ID, idArr);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public ProcessSelectFromContactsPresenter newP() {
        return new ProcessSelectFromContactsPresenter();
    }

    @Override
    public void finish() {
        // Runs on every close that goes through finish, back or confirm. The result intent is
        // already set by then, so clearing the flags afterwards does not change what is returned.
        super.finish();
        List<StaffBean> list = contactAdapter.getSelectData();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelected = false;
        }
    }
}
