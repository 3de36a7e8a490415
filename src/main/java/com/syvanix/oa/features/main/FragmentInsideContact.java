/*
 * Shows a list of inside contacts, ordered by the first letter of each name, with sticky letter
 * headers, a side bar for jumping between letters, pull-to-refresh, and a tap that opens the
 * user's profile. ButterKnife binds the view fields in onCreateView. initView then connects the
 * adapter to the side bar, and initData asks the CompanyPresenter for the list. Results come in
 * through loadInsideData, which sorts the rows and builds a new adapter, or through
 * loadDefaultInside, which only stops the refresh. The click handler reads from rows, so rows and
 * sortedRows have to stay the same list object.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.main.adapter.ContactInsideAdapter;
import com.syvanix.oa.features.main.presenter.CompanyPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentInsideContact extends BaseFragment<CompanyPresenter> {
    Unbinder unbinder;
    @BindView(R.id.at_member_list_views)
    StickyListHeadersListView atMemberListViews;
    @BindView(R.id.letter_hint_tvs)
    TextView letterHintTvs;
    @BindView(R.id.sidebars)
    SideBar sidebars;
    @BindView(R.id.company_layout)
    FrameLayout companyLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private ContactInsideAdapter contactInsideAdapter;

    /**
     * Holds the most recently received rows. After loadInsideData this is the same object as
     * sortedRows, so sorting sortedRows in place also sorts rows, and the click handler indexes
     * into rows.
     */
    List<AddressInsideEntity.RowsBean> rows = new ArrayList<>();
    List<AddressInsideEntity.RowsBean> sortedRows = new ArrayList<>();
    private AddressInsideEntity insideEntity;

    @Override
    protected int contentLayout() {
        return R.layout.fragment_company;
    }

    @Override
    protected void initView() {
        sidebars.setTextView(letterHintTvs);
        // The first adapter wraps the empty sortedRows list; loadInsideData replaces it whenever
        // data arrives.
        contactInsideAdapter = new ContactInsideAdapter(getActivity(), sortedRows, sidebars);
        atMemberListViews.setAdapter(contactInsideAdapter);
        atMemberListViews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }


    @Override
    protected void initData() {
        // A request is made only when the stored value under key "inside" equals this fixed
        // string. Otherwise the empty layout is shown, and nothing loads until the user pulls to
        // refresh.
        if(SPUtils.getString(getActivity(),"inside").equals("内部联系人")){
            getP().getInSideContactList();
        }else{
            companyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initEvent() {
        sidebars.setOnTouchingLetterChangedListener(s -> {
            // A result of -1 means no section exists for the letter. The guard also ignores
            // positions past the end of the list, so such touches leave the list where it is.
            int position = contactInsideAdapter.getSectionForLetter(s);
            if (position == -1 || position >= contactInsideAdapter.getCount()) {
                return;
            }
            atMemberListViews.setSelection(position - 1);
        });

        atMemberListViews.setOnStickyHeaderChangedListener((listView, header, position, headerId) -> {
            // Keeps the side bar's letter in step with the sticky header as the list scrolls.
            sidebars.update(header);
        });

        atMemberListViews.setOnTouchListener((v, event) -> {
            // Returning false lets the touch still reach the list, so scrolling and item clicks
            // keep working after the keyboard is hidden.
            KeyboardUtils.hideSoftInput(getActivity());
            return false;
        });

        atMemberListViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressInsideEntity.RowsBean rowsBean = rows.get(position);
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                intent.putExtra("id", rowsBean.getEmployeeNo());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh requests the whole list again. loadInsideData or
                // loadDefaultInside then ends the spinner.
                getP().getInSideContactList();
            }
        });

        // The whole list arrives at once, so loading more ends right away
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public CompanyPresenter newP() {
        return new CompanyPresenter();
    }

    public void loadInsideData(AddressInsideEntity entity) {
        insideEntity = entity;
        // Finishing the refresh first means the spinner stops on every outcome, including a null
        // entity, null rows or an empty list.
        refreshLayout.finishRefresh();
        if (insideEntity != null) {
            // All three failure branches below (null entity, null rows, empty rows) show the empty
            // layout in place of the list.
            rows = insideEntity.getRows();
            if (rows == null) {
                companyLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                if (rows.isEmpty()||rows.size()<=0) {
                    companyLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    companyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // This assigns a reference, not a copy: sortedRows, rows and the adapter's
                    // data are all one list.
                    sortedRows = rows;
                    contactInsideAdapter = new ContactInsideAdapter(getActivity(), rows, sidebars);
                    atMemberListViews.setAdapter(contactInsideAdapter);
                    // The sort runs after the adapter is built. setNewData then gives the adapter
                    // the now-sorted list.
                    Collections.sort(sortedRows, new UserComparator());
                    contactInsideAdapter.setNewData(sortedRows);
                }
            }
        } else {
            companyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stops the refresh; the current list and which layout is visible stay unchanged.
     */
    public void loadDefaultInside() {
        refreshLayout.finishRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so that onDestroyView can release the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on the view fields are null, so loadInsideData must not run after the view is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Orders rows by the string HanyuPinyin returns for the first character of each trimmed,
     * upper-cased name. Null names are treated as empty.
     */
    public class UserComparator implements Comparator<AddressInsideEntity.RowsBean> {

        public int compare(AddressInsideEntity.RowsBean c1, AddressInsideEntity.RowsBean c2) {
            String str1 = StringUtils.null2Length0(c1.getName()).trim().toUpperCase();
            String str2 = StringUtils.null2Length0(c2.getName()).trim().toUpperCase();
            // Empty names sort after non-empty ones. For example, c1 " bo" and c2 null give "BO"
            // and "", which returns -1, so c1 comes first.
            if (TextUtils.isEmpty(str1)) {
                if (TextUtils.isEmpty(str2)) {
                    return 0;
                }
                return 1;
            } else if (TextUtils.isEmpty(str2)) {
                return -1;
            }
            // Only the first character is compared. "Anna" and "Alex" therefore compare equal, and
            // because Collections.sort is stable they keep the order they arrived in.
            str1 = HanyuPinyin.getInstance().getStringPinYin(str1.substring(0, 1));
            str2 = HanyuPinyin.getInstance().getStringPinYin(str2.substring(0, 1));
            return str1.compareTo(str2);
        }
    }

}
