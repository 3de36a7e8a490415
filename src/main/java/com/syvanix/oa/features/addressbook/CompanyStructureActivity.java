/*
 * Shows the company's departments and staff as a collapsible tree, plus an alphabetic staff list
 * filled from search results. initView sets up the toolbar, a search box that cannot be typed in
 * and opens a separate search screen, the sidebar, and both adapters; initData then asks the
 * presenter for all data. loadAllData rebuilds the tree, with addSubItem recursing through child
 * departments and employees and storing staff counts on each department, while loadResult swaps in
 * a ready-made list. loadSearchResult sorts staff by the pinyin of their first character and feeds
 * the sticky list, whose click handler reads that same sorted list by index.
 */
package com.syvanix.oa.features.addressbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ljy.devring.util.KeyboardUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.CompanyStructureBean;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.addressbook.adapter.CompanyStructureAdapter;
import com.syvanix.oa.features.addressbook.presenter.CompanyStructurePresenter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CompanyStructureActivity extends BaseActivity<CompanyStructurePresenter> {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.btnVoice)
    ImageView btnVoice;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.fl_search)
    FrameLayout flSearch;
    private CompanyStructureAdapter mAdapter;
    private String filterString = "";
    private List<CompanyStructureBean> sourceList;
    private List<StaffBean> mAllStaffList = new ArrayList<>();
    /**
     * Replaced, not copied, by loadSearchResult, which sorts the incoming list in place.
     */
    private List<StaffBean> mResultStaffList = new ArrayList<>();
    private AddressBookAdapter mSearchAdapter;

    @Override
    public CompanyStructurePresenter newP() {
        return new CompanyStructurePresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_company_structure;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("通讯录").isShowLine(false)
                .setOnLeftListener(this::finish);

        final SearchView.SearchAutoComplete theTextArea = mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("输入姓名或工号或姓名拼音");
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        theTextArea.setHintTextColor(Color.parseColor("#999999"));
        theTextArea.setTextColor(getResources().getColor(android.R.color.black));
        theTextArea.setTextSize(14);
        // With focus disabled, the keyboard never opens here, and a tap goes to the click listener
        // below.
        theTextArea.setFocusable(false);
        theTextArea.setFocusableInTouchMode(false);
        // Tapping the search box opens the dedicated search screen instead of typing here
        theTextArea.setOnClickListener(view ->
                startActivity(new Intent(this, HomeSearchAddressActivity.class)));
        sidebar.setTextView(letterHintTv);

        mSearchAdapter = new AddressBookAdapter(this, AddressBookActivity.TYPE_ADDRESS_BOOK, mAllStaffList, sidebar);
        mListView.setAdapter(mSearchAdapter);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CompanyStructureAdapter();
        mAdapter.bindToRecyclerView(rvMember);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setTitle("通讯录");
        getP().getAllDataList();
    }

    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getSectionForLetter gives -1 when no entry matches the letter. Otherwise the
                // list jumps to the row before the returned position, and positions at or past
                // getCount are ignored.
                int position = mSearchAdapter.getSectionForLetter(s);
                if (position != -1) {
                    if (position < mSearchAdapter.getCount()) {
                        mListView.setSelection(position - 1);
                    }
                }
            }
        });

        mListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The row position indexes mResultStaffList directly, so this depends on that list
            // being in the same order as the adapter's rows.
            StaffBean staffBean = mResultStaffList.get(i);
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("info", staffBean);
            startActivity(intent);
            KeyboardUtil.hideKeyboard(view);
            // The query is cleared 300 ms after UserInfoActivity is started; passing true also
            // submits the empty query.
            mSearchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchView.setQuery("", true);
                }
            }, 300);
        });

        mListView.setOnStickyHeaderChangedListener((stickyListHeadersListView, view, i, l) -> sidebar.update(view));
        // Returning false leaves the touch to the list, so scrolling and clicks still work after
        // the keyboard is hidden.
        mListView.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(CompanyStructureActivity.this);
            return false;
        });
    }

    public void loadAllData(List<CompanyStructureBean> list) {
        sourceList = list;
        List<MultiItemEntity> dataList = buildDataList(list);
        mAdapter.setNewData(dataList);
        // expand(0) opens only the first top-level department; all others stay collapsed as
        // buildDataList left them.
        mAdapter.expand(0);
        // A pending filter is replayed through the search view once, then cleared so later reloads
        // do not apply it again.
        if (!TextUtils.isEmpty(filterString)) {
            mSearchView.setQuery(filterString, true);
            filterString = "";
        }
    }

    /**
     * Returns only the top-level departments; their descendants become sub-items and appear
     * through expansion. A null list yields an empty list.
     */
    private List<MultiItemEntity> buildDataList(List<CompanyStructureBean> list) {
        List<MultiItemEntity> dataList = new ArrayList<>();
        if (list != null) {
            for (CompanyStructureBean bean : list) {
                dataList.add(bean);
                // Clearing sub-items first stops a reload with the same bean objects from adding
                // each child twice.
                bean.removeAllSubItem();
                bean.setExpanded(false);
                addSubItem(bean);
            }
        }
        return dataList;
    }

    /**
     * Recursively attaches child departments first and then employees, so departments sit above
     * staff under each node, and each attached item's level is its parent's plus one. The returned
     * count is the number of staff in the whole subtree. For example, a department with 2
     * employees and one child department holding 3 stores 3 + 2 = 5. Departments themselves add
     * nothing to the count.
     */
    private int addSubItem(CompanyStructureBean bean) {
        int count = 0;
        if (bean.getChildren() != null) {
            for (CompanyStructureBean companyBean : bean.getChildren()) {
                bean.addSubItem(companyBean);
                companyBean.removeAllSubItem();
                companyBean.setLevel(bean.getLevel() + 1);
                companyBean.setExpanded(false);
                count += addSubItem(companyBean);
            }
        }
        if (bean.getEmployees() != null) {
            for (StaffBean staffBean : bean.getEmployees()) {
                staffBean.setLevel(bean.getLevel() + 1);
                bean.addSubItem(staffBean);
            }
            count += bean.getEmployees().size();
        }
        bean.setCount(count);
        return count;
    }

    public void loadResult(List<MultiItemEntity> result) {
        mAdapter.setNewData(result);
        mAdapter.expand(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * On each ACTION_DOWN, hides the keyboard when the focused view is an EditText and the touch
     * falls outside it. The event is always passed on to super, so no touch is consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch with the view's window rectangle using strict bounds, so a touch exactly
     * on an edge counts as outside. A null or non-EditText view returns false, which leaves the
     * keyboard alone.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * The caller's list is reordered and kept as the field, so the click handler and the adapter
     * see the same order.
     */
    public void loadSearchResult(List<StaffBean> staffList) {
        mResultStaffList = staffList;
        Collections.sort(mResultStaffList, new UserComparator());
        mSearchAdapter.setNewData(mResultStaffList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchView.clearFocus();
    }

    /**
     * Orders staff by the pinyin of the first character of the name, or of the literal "张"
     * followed by the employee number when the name is empty. Only that first character is
     * compared, so staff who share it compare equal. Because Collections.sort is stable, such
     * staff keep the order the search returned.
     */
    public class UserComparator implements Comparator<StaffBean> {

        @Override
        public int compare(StaffBean t1, StaffBean t2) {
            String s1;
            String s2;
            if (TextUtils.isEmpty(t1.getName())) {
                s1 = "张" + t1.getEmployeeNo();
            } else {
                s1 = t1.getName();
            }
            if (TextUtils.isEmpty(t2.getName())) {
                s2 = "张" + t2.getEmployeeNo();
            } else {
                s2 = t2.getName();
            }
            if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                return s2.compareTo(s1);
            }
            if (TextUtils.isEmpty(s2)) {
                return s1.compareTo(s2);
            } else {
                return HanyuPinyin.getInstance().getStringPinYin(s1.substring(0, 1))
                        .compareTo(HanyuPinyin.getInstance().getStringPinYin(s2.substring(0, 1)));
            }
        }
    }

}
