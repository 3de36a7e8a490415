/*
 * Lets the user pick contacts from the internal staff list and returns their employee numbers and
 * names to the caller. The presenter delivers the full list through loadInsideData and keyword
 * matches through loadResult. Both sort the rows with UserComparator and give them to the adapter,
 * which holds the checked employee numbers. Before the adapter data is replaced, the current
 * selection is saved into preSelects and then put back, so checks survive switching between search
 * results and the full list. completeSelect maps the checked numbers back onto mAllStaffList to
 * build the result Intent.
 */
package com.syvanix.oa.features.addressbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.util.KeyboardUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.addressbook.adapter.JsAddressBookAdapter;
import com.syvanix.oa.features.addressbook.presenter.JsAddressBookPresenter;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.utils.CommonPopupWindow;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsAddressBookActivity extends BaseActivity<JsAddressBookPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.btnVoice)
    ImageView btnVoice;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;
    @BindView(R.id.at_member_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.letter_hint_tv)
    TextView letterHintTv;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.tv_search_nodata_tip)
    TextView tvNoDataTip;
    //搜索过滤
    private String filterString = "";
    //全部通讯录
    private List<AddressInsideEntity.RowsBean> mAllStaffList = new ArrayList<>();
    //结果通讯录
    private List<AddressInsideEntity.RowsBean> mResultStaffList = new ArrayList<>();
    //先前选择
    private ArrayList<String> preSelects = new ArrayList<>();
    /**
     * Employee numbers from the NOT_EDIT_EXTRA_SELECT extra; null when the caller passed none, and
     * then the adapter is not given any.
     */
    private ArrayList<String> preSelectsNoEdit = new ArrayList<>();
    //最大选择人数
    private int maxSelectNum = 0;
    /**
     * Shows the current rows and holds the checked employee numbers, which getSelectData reads
     * back.
     */
    private JsAddressBookAdapter mAdapter;
    /**
     * Intent extra keys: a string list of already checked employee numbers, a string list given to
     * the adapter as non-editable, and an int selection limit.
     */
    public final static String EXTRA_SELECT = "extra_select";
    public final static String NOT_EDIT_EXTRA_SELECT = "noedit_extra_select";
    public final static String MAX_SELECT = "maxNum";


    @Override
    protected int contentLayout() {
        return R.layout.activity_js_address_book;
    }

    @Override
    public JsAddressBookPresenter newP() {
        return new JsAddressBookPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar
                .setTitle("通讯录")
                .isShowLine(false)
                .setOnLeftListener(() -> finish());

        mSearchView.setQueryHint("输入姓名或工号或姓名拼音");

        // The SearchView's inner text field and plate are looked up by their support-library ids
        // so the hint and text can be restyled and the plate's underline background removed.
        SearchView.SearchAutoComplete textView = mSearchView.findViewById(R.id.search_src_text);

        View underline = mSearchView.findViewById(R.id.search_plate);
        underline.setBackground(null);
        textView.setHintTextColor(Color.parseColor("#999999"));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(14);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                //隐藏软件盘
                KeyboardUtil.hideKeyboard(mSearchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // For non-empty text, any character other than ASCII letters, digits, underscore
                // or CJK ideographs in U+4E00 to U+9FA5 gets the no-result tip locally, and the
                // query never reaches the presenter.
                if (!TextUtils.isEmpty(s)) {
                    btnVoice.setVisibility(View.GONE);
                    //检查特殊字符串
                    String stringCheck = "[^a-zA-Z0-9\\u4E00-\\u9FA5_]";
                    Pattern patternCheck = Pattern.compile(stringCheck);
                    Matcher matcher = patternCheck.matcher(s);
                    if (matcher.find()) {
                        String msg = "没有搜索到\"" + s + "\"相关信息";
                        SpannableString spannable = new SpannableString(msg);
                        //设置前景色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                        // The span starts at index 5, the opening quote after the five-character
                        // prefix, and ends just after the last quote. For s = "a#" the quotes sit
                        // at 5 and 8, so the span runs from 5 to 9 and colors the quoted keyword.
                        spannable.setSpan(foregroundColorSpan, 5, msg.lastIndexOf("\"") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvNoDataTip.setText(spannable);
                        tvNoDataTip.setVisibility(View.VISIBLE);
                    } else {
                        // A valid keyword goes to the presenter, and the answer comes back through
                        // loadResult.
                        getP().searchByKeyword(s);
                    }
                } else {
                    btnVoice.setVisibility(View.VISIBLE);
                    tvNoDataTip.setVisibility(View.GONE);
                    // Clearing the query restores the full list; passing true makes loadInsideData
                    // keep whatever is currently checked.
                    loadInsideData(mAllStaffList, true);
                }
                return true;
            }
        });


        sidebar.setTextView(letterHintTv);

        //init adapter
        mAdapter = new JsAddressBookAdapter(JsAddressBookActivity.this, mResultStaffList, sidebar);
        // The adapter starts on the initial empty mResultStaffList. Later lists reach it through
        // setNewData, because that field is reassigned rather than filled.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setTitle("选择联系人")
                .setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setRightTxt("完成", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(() -> onBackPressed())
                .setOnRightListener(JsAddressBookActivity.this::completeSelect);
        // The preSelects filled below is what a non-default loadInsideData reapplies to the
        // adapter.
        getP().getInSideContactList();
        // A missing EXTRA_SELECT becomes an empty list, so preSelects is not null after this line.
        preSelects = getIntent().getStringArrayListExtra(EXTRA_SELECT) == null ? new ArrayList() : getIntent().getStringArrayListExtra(EXTRA_SELECT);
        preSelectsNoEdit = getIntent().getStringArrayListExtra(NOT_EDIT_EXTRA_SELECT);
        // 0, the default when the extra is absent, leaves the adapter's limit untouched.
        maxSelectNum = getIntent().getIntExtra(MAX_SELECT,0);
        if (preSelectsNoEdit != null) {
            mAdapter.setNoEditSelectData(preSelectsNoEdit);
        }
        if (maxSelectNum>0){
            mAdapter.setMaxSelectNum(maxSelectNum);
        }
    }

    @Override
    protected void initEvent() {
        sidebar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = mAdapter.getSectionForLetter(s);
            // A section that is not found (-1) or lies past the end leaves the list where it is.
            // Otherwise the list scrolls to one row before the returned position.
            if (position != -1 && position < mAdapter.getCount()) {
                mListView.setSelection(position - 1);
            }
        });

        // Keeps the side bar in step with the header pinned at the top while scrolling.
        mListView.setOnStickyHeaderChangedListener((listView, header, position, headerId) -> {
            sidebar.update(header);
        });

        // The voice button only opens a drop-down popup with R.layout.dialog, and its view
        // callback does nothing.
        btnVoice.setOnClickListener(v -> {
            new CommonPopupWindow.Builder(JsAddressBookActivity.this)
                    .setView(R.layout.dialog)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {

                        }
                    })
                    .setOutsideTouchable(true)
                    .create()
                    .showAsDropDown(v);
        });

    }

    public void loadDefaultInside() {

    }

    /**
     * Shows search hits for key: it toggles the no-result tip, converts the StaffBean rows, sorts
     * them and swaps them into the adapter. data must not be null, because isEmpty is called
     * before conversion. The adapter's checked numbers are saved before setNewData and put back
     * after, so contacts checked on the full list stay checked in the results.
     */
    public void loadResult(List<StaffBean> data, String key) {
        if (data.isEmpty()) {
            String msg = "没有搜索到\"" + key + "\"相关信息";
            SpannableString spannable = new SpannableString(msg);
            //设置前景色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
            spannable.setSpan(foregroundColorSpan, 5, msg.lastIndexOf("\"") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNoDataTip.setText(spannable);
            tvNoDataTip.setVisibility(View.VISIBLE);
        } else {
            tvNoDataTip.setVisibility(View.GONE);
        }
        mResultStaffList = StaffBeanConverter.convertStaffBeansToInsideEntities(data);
        Collections.sort(mResultStaffList, new UserComparator());
        preSelects = (ArrayList<String>) mAdapter.getSelectData();
        mAdapter.setNewData(mResultStaffList);
        if (preSelects != null) {
            mAdapter.setSelectData(preSelects);
        }
    }

    /**
     * Installs list as the full contact list and shows it. With isFromDefault true, the adapter's
     * current checks are saved first. With false, the existing preSelects, such as the intent's
     * list, is reapplied. mResultStaffList becomes the same object as mAllStaffList, so the sort
     * also reorders the full list in place.
     */
    public void loadInsideData(List<AddressInsideEntity.RowsBean> list, boolean isFromDefault) {
        mAllStaffList = list;
        if (isFromDefault) {
            preSelects = (ArrayList<String>) mAdapter.getSelectData();
        }
        mResultStaffList = mAllStaffList;
        Collections.sort(mResultStaffList, new UserComparator());
        mAdapter.setNewData(mResultStaffList);
        if (preSelects != null) {
            mAdapter.setSelectData(preSelects);
        }
        // A pending filterString is replayed once as a submitted query and then cleared, so the
        // next reload does not apply it again.
        if (!TextUtils.isEmpty(filterString)) {
            mSearchView.setQuery(filterString, true);
            filterString = "";
        }
    }

    //完成选择
    private void completeSelect() {
        KeyboardUtils.hideSoftInput(JsAddressBookActivity.this);
        List<String> checkData = mAdapter.getSelectData();
        // With no checked employee numbers, a toast is shown and the screen stays open without a
        // result.
        if (checkData.isEmpty()) {
            ToastUtils.showShort("请选择联系人");
            return;
        }
        List<AddressInsideEntity.RowsBean> selectData = new ArrayList<>();
        // Rows are collected in mAllStaffList order, not selection order. The labelled continue
        // moves to the next row after the first match, so a duplicate id adds its row once. A
        // checked id with no row in mAllStaffList is left out.
        outer:
        for (AddressInsideEntity.RowsBean bean : mAllStaffList) {
            for (String id : checkData) {
                if (id.equals(bean.getEmployeeNo())) {
                    selectData.add(bean);
                    continue outer;
                }
            }
        }
        String[] idArr = new String[selectData.size()];
        String[] nameArr = new String[selectData.size()];
        // Builds parallel arrays in which nameArr[i] belongs to idArr[i], and clears isSelected on
        // the row objects the lists share.
        for (int i = 0; i < selectData.size(); i++) {
            AddressInsideEntity.RowsBean user = selectData.get(i);
            user.isSelected = false;
            nameArr[i] = user.getName();
            idArr[i] = user.getEmployeeNo();
        }

        // Returned with RESULT_OK as the String[] extras idArr and nameArr.
        Intent intent = new Intent();
        intent.putExtra("idArr", idArr);
        intent.putExtra("nameArr", nameArr);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Orders rows only by the pinyin of the first character of the trimmed, upper-cased name. Null
     * or blank names sort after all others and compare equal to each other. Two names with the
     * same first character, such as 张三 and 张伟, compare as 0, and because Collections.sort is
     * stable they keep their incoming order.
     */
    public class UserComparator implements Comparator<AddressInsideEntity.RowsBean> {
        @Override
        public int compare(AddressInsideEntity.RowsBean user, AddressInsideEntity.RowsBean user2) {
            String sortLeft = StringUtils.null2Length0(user.getName()).trim().toUpperCase();
            String sortRight = StringUtils.null2Length0(user2.getName()).trim().toUpperCase();
            if (TextUtils.isEmpty(sortLeft)) {
                if (TextUtils.isEmpty(sortRight)) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (TextUtils.isEmpty(sortRight)) {
                    return -1;
                } else {
                    String left = HanyuPinyin.getInstance().getStringPinYin(sortLeft.substring(0, 1));
                    String right = HanyuPinyin.getInstance().getStringPinYin(sortRight.substring(0, 1));
                    return left.compareTo(right);
                }
            }
        }
    }
}
