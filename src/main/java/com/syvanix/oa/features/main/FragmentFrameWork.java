/*
 * Shows an organization chart as a collapsible three-level list of units, sub-units and employees,
 * and opens an employee's profile when one is tapped. initData and pull-to-refresh ask the
 * FrameWorkPresenter for the organization list, and getOrganizationData is the callback that
 * receives it. That callback flattens the entities into a fresh tree through getExpandListData and
 * builds a new adapter on each call. The list is loaded only when the stored "framework"
 * preference equals a fixed literal; otherwise the empty layout is shown instead.
 */
package com.syvanix.oa.features.main;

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
import com.syvanix.oa.api.entity.ChilrenEmployeesBean;
import com.syvanix.oa.api.entity.OrganizationeChildren;
import com.syvanix.oa.api.entity.OrganizationeEntity;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.main.adapter.ContactWorkAdapter;
import com.syvanix.oa.features.main.presenter.FrameWorkPresenter;
import com.syvanix.oa.features.map.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentFrameWork extends BaseFragment<FrameWorkPresenter> implements ContactWorkAdapter.OnListenter {

    Unbinder unbinder;
    /**
     * Employee number from the most recent tap, which is also sent as the "id" extra to
     * UserInfoActivity.
     */
    private String id = "";
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * The list last given to getOrganizationData. The adapter is built from copies of its entries,
     * so clearing it on refresh does not change the rows on screen.
     */
    private List<OrganizationeEntity> datass;
    private ContactWorkAdapter contactWorkAdapter;

    @Override
    protected int contentLayout() {
        return R.layout.fragment_framework;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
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
    protected void initView() {
    }

    @Override
    protected void initData() {

        // Any other stored value leaves the list hidden and never calls the presenter. The refresh
        // listener below does not repeat this check.
        if (SPUtils.getString(getActivity(), "framework").equals("组织架构")) {
            getP().getOrganizationList();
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
                // Guarded because datass stays null until the first result arrives. The request
                // that follows is asynchronous from this fragment's side.
                if (datass != null) {
                    datass.clear();
                }
                getP().getOrganizationList();
                // Closes the spinner right after the request is sent, without waiting for the
                // result.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Load-more is ended at once and marked as having no more data, so the list
                // behaves as a single page.
                refreshLayout.finishLoadMore();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

    }

    @Override
    public FrameWorkPresenter newP() {
        return new FrameWorkPresenter();
    }

    public void getDefaultData() {
    }

    @Override
    public void OnListenter(String id) {
        //没用,只为了重写方法

    }

    /**
     * Null and empty input both show the empty layout. A non-empty list replaces the layout
     * manager and the adapter entirely, so each call rebuilds the whole tree.
     */
    public void getOrganizationData(final List<OrganizationeEntity> datass) {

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
            this.datass = datass;
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            rvMember.setLayoutManager(manager);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            // This local adapter is built from the flattened tree, which holds copied entities
            // rather than the received objects.
            ContactWorkAdapter contactWorkAdapter = new ContactWorkAdapter(getExpandListData(datass));
            // Inflated without a parent and set as the adapter's own empty view, separate from
            // emptyLayout.
            View emptyView = getLayoutInflater().inflate(R.layout.jmui_layout_empty_view, null);
            contactWorkAdapter.setEmptyView(emptyView);
            // The adapter reports a tapped employee's number, which becomes the profile screen's
            // "id" extra.
            contactWorkAdapter.SetListenter(new ContactWorkAdapter.OnListenter() {
                @Override
                public void OnListenter(String employeeNo) {
                    id = employeeNo;
                    Intent intent = new Intent(mActivity, UserInfoActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
            rvMember.setAdapter(contactWorkAdapter);
            // Opens the first top-level unit so its sub-units are visible on first display.
            contactWorkAdapter.expand(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding fills rvMember, emptyLayout and refreshLayout from the view that the base class
        // created.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and calling it a second time throws.
        unbinder.unbind();
    }

    /**
     * Builds a three-level tree: each OrganizationeEntity keeps only its label, each child keeps
     * title and employee count, and each employee keeps name, head image, number and sex. For
     * example, 2 units with 3 sub-units of 4 employees each give 2 top-level items holding 6
     * sub-units and 24 employees. Every children and employees list must be non-null.
     */
    private List<MultiItemEntity> getExpandListData(List<OrganizationeEntity> datas) {
        List<MultiItemEntity> data = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            OrganizationeEntity organizationEntity = new OrganizationeEntity(datas.get(i).getLabel());
            List<OrganizationeChildren> children = datas.get(i).getChildren();
            for (int a = 0; a < children.size(); a++) {
                OrganizationeChildren childrenBean = new OrganizationeChildren(children.get(a).getTitle(), children.get(a).getEmployeeCnt());
                List<ChilrenEmployeesBean> employeesBeans = children.get(a).getEmployees();
                for (int b = 0; b < employeesBeans.size(); b++) {
                   ChilrenEmployeesBean mEmployeesBean = new ChilrenEmployeesBean(employeesBeans.get(b).getName(), employeesBeans.get(b).getHeadImg(),employeesBeans.get(b).getEmployeeNo(),employeesBeans.get(b).getSex());
                    childrenBean.addSubItem(mEmployeesBean);
                }
                organizationEntity.addSubItem(childrenBean);
            }
            data.add(organizationEntity);
        }
        return data;
    }
}
