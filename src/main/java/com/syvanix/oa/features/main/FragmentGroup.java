/*
 * Shows group enterprises as a collapsible tree of enterprises, departments and employees, and
 * opens an employee's profile on tap. initData and pull-to-refresh ask the ContactPresenter for
 * the list, but only when the stored "group" preference equals a fixed literal.
 * getContactGroupData is the callback that receives the result; it flattens the result through
 * getExpandListData and builds a new adapter each time. The view fields are filled by binding in
 * onCreateView and released in onDestroyView.
 */
package com.syvanix.oa.features.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.EnterpriseChildren;
import com.syvanix.oa.api.entity.EnterpriseEmployees;
import com.syvanix.oa.api.entity.EnterpriseEntity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.main.adapter.ContactGroupAdapter;
import com.syvanix.oa.features.main.presenter.ContactPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentGroup extends BaseFragment<ContactPresenter> {

    /**
     * The list last delivered to getContactGroupData. The adapter holds copies made from it, so
     * clearing it does not change the rows on screen.
     */
    private List<EnterpriseEntity> datass;

    Unbinder unbinder;
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Employee number from the last tap, passed on as the "id" extra.
     */
    private String id = "";

    @Override
    protected int contentLayout() {
        return R.layout.fragment_contact;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // With any other stored value the list stays hidden and no request is made.
        if (SPUtils.getString(getActivity(), "group").equals("集团企业")) {
            getP().getInSideContactList();
        } else {
            rvMember.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (datass != null) {
                    datass.clear();
                }
                // Unlike the organization screen, the refresh repeats the preference check. A
                // non-matching value still clears datass and closes the spinner.
                if (SPUtils.getString(getActivity(), "group").equals("集团企业")) {
                    getP().getInSideContactList();
                }
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                refreshLayout.finishLoadMore();
                // Load-more ends immediately with no more data, so the list has no paging.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

    }

    @Override
    public ContactPresenter newP() {
        return new ContactPresenter();
    }


    public void getDefaultGroupData() {
    }

    /**
     * Null and empty both show the empty layout. A non-empty list gets a new layout manager and
     * adapter, and this adapter has no empty view and is not pre-expanded.
     */
    public void getContactGroupData(final List<EnterpriseEntity> datass) {

        this.datass = datass;

        if (this.datass == null) {
            rvMember.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (this.datass.isEmpty() || this.datass.size() < 1) {
            rvMember.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            rvMember.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            rvMember.setLayoutManager(manager);
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            // The adapter is built from copied entities, not from the received list.
            ContactGroupAdapter contactGroupAdapter = new ContactGroupAdapter(getExpandListData(datass));
            contactGroupAdapter.SetListenter(new ContactGroupAdapter.OnListenter() {
                @Override
                public void OnListenter(String employeeNo) {
                    id = employeeNo;
                    Intent intent = new Intent(mActivity, UserInfoActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
            rvMember.setAdapter(contactGroupAdapter);
        }
    }

    private List<MultiItemEntity> getExpandListData(List<EnterpriseEntity> datas) {
        List<MultiItemEntity> data = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // Top-level rows keep the enterprise's abbreviation and employee count, and
            // departments keep label and count.
            EnterpriseEntity enterpriseEntity = new EnterpriseEntity(datas.get(i).getAbbreviation(), datas.get(i).getEmployeeCnt());
            List<EnterpriseChildren> children = datas.get(i).getChildren();
            for (int a = 0; a < children.size(); a++) {
                EnterpriseChildren childrenBean = new EnterpriseChildren(children.get(a).getLabel(), children.get(a).getEmployeeCnt());
                List<EnterpriseEmployees> employeesBeans = children.get(a).getEnterpriseEmployees();
                for (int c = 0; c < employeesBeans.size(); c++) {
                    // The constructor argument order here (number, name, sex, head image) differs
                    // from the organization screen's employee bean, so the two must not be swapped
                    // when copying code. Every children and employee list must be non-null.
                    EnterpriseEmployees mEnterpriseEmployees = new EnterpriseEmployees(employeesBeans.get(c).getEmployeeNo(), employeesBeans.get(c).getName(), employeesBeans.get(c).getSex(), employeesBeans.get(c).getHeadImg());
                    childrenBean.addSubItem(mEnterpriseEmployees);
                }

                enterpriseEntity.addSubItem(childrenBean);
            }
            data.add(enterpriseEntity);
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
