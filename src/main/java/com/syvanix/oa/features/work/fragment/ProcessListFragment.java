/*
 * Shows one paged process list, and which list it is depends on the extra_from argument. Every
 * load rebuilds a search request from the current arguments, so filters written into the arguments
 * take effect on the next load. Results come back through the set*Result callbacks into showPage.
 * showPage uses loadingPage to decide whether to replace the rows or append to them. loadError
 * rolls loadingPage back so that a failed page is retried. Opening a detail and returning from it
 * posts a ProcessDataChangeEvent with this fragment's own hash, which routes back into
 * onDataChange and a reload from page 0.
 */
package com.syvanix.oa.features.work.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ProcessDetailEntity;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.work.adapter.ProcessAdapter;
import com.syvanix.oa.features.work.bean.PageBean;
import com.syvanix.oa.features.work.bean.ProcessApproveDetailBean;
import com.syvanix.oa.features.work.bean.ProcessDraftDetailBean;
import com.syvanix.oa.features.work.bean.ProcessLaunchDetailBean;
import com.syvanix.oa.features.work.bean.ProcessSearchRequest;
import com.syvanix.oa.features.work.bean.ProcessTodoDetailBean;
import com.syvanix.oa.features.work.bean.ProcessTypeBean;
import com.syvanix.oa.features.work.event.ProcessDataChangeEvent;
import com.syvanix.oa.features.work.presenter.ProcessListFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一页流程列表。参数 extra_from 为列表种类（ProcessListActivity.TYPE_*），extra_page 为“我的申请”的状态页；
 * 筛选条件 extra_type（流程类型）、extra_date（时间范围）、extra_text（关键字）由 ProcessListActivity 写入参数，
 * 随后的 ProcessDataChangeEvent（带本页 hashCode）让本页从第一页重新加载。分页加载，页码从 0 开始。
 * 点击一行在 H5 容器中打开流程详情，返回时刷新本页。
 */
public class ProcessListFragment extends BaseFragment<ProcessListFragmentPresenter> {
    /**
     * Used both as the request size and as the last-page test in showPage.
     */
    private static final int PAGE_SIZE = 10;
    private static final int RQ_DETAIL = 1;
    private SwipeRefreshLayout refreshLayout;
    private ProcessAdapter adapter;
    private int from;
    /**
     * The page of the request in flight. It is set in load and read by showPage and loadError.
     */
    private int loadingPage;

    @Override
    protected int contentLayout() {
        return R.layout.fragment_process_list;
    }

    @Override
    protected void initView() {
        // A missing argument gives -1, and then load matches no case and sends no request.
        from = getArguments() == null ? -1 : getArguments().getInt("extra_from", -1);
        refreshLayout = requireView().findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = requireView().findViewById(R.id.rv_process);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ProcessAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Load-more asks for the page after the last one requested, for example page 2 after pages
        // 0 and 1.
        adapter.setOnLoadMoreListener(() -> load(loadingPage + 1), recyclerView);
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(() -> load(0));
        // getItem(position) returns an entity of the concrete row type, and openDetail needs only
        // the shared base type.
        adapter.setOnItemClickListener((a, view, position) -> openDetail(adapter.getItem(position)));
    }

    @Override
    protected void initData() {
        refreshLayout.setRefreshing(true);
        load(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChange(ProcessDataChangeEvent event) {
        // The adapter null check skips events that arrive before initView has run; the hash check
        // ignores events meant for other pages.
        if (event.getFragmentHash() == hashCode() && adapter != null) {
            refreshLayout.setRefreshing(true);
            load(0);
        }
    }

    private void load(int page) {
        // Recorded before the request so that the reply can tell a first page from an appended
        // one.
        loadingPage = page;
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ProcessSearchRequest request = new ProcessSearchRequest();
        // The types are mapped to their definition ids; an absent or empty list leaves the type
        // filter unset.
        ArrayList<ProcessTypeBean> types = args.getParcelableArrayList(ProcessListActivity.EXTRA_TYPE);
        if (types != null && !types.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (ProcessTypeBean type : types) {
                ids.add(type.getProcessDefId());
            }
            request.setProcessDefIds(ids);
        }
        // The date is passed as stored, null included.
        request.setDate(args.getString("extra_date"));
        // An empty keyword is not sent, so it stays unset rather than being an empty string.
        if (!TextUtils.isEmpty(args.getString("extra_text"))) {
            request.setKeyword(args.getString("extra_text"));
        }
        switch (from) {
            case ProcessListActivity.TYPE_MY_APPLY:
                // getInt returns 0 when extra_page is missing, which selects status 0.
                request.setStatus(args.getInt("extra_page"));
                getP().getProcessListLaunchByMe(page, PAGE_SIZE, request);
                break;
            case ProcessListActivity.TYPE_MY_TODO:
                getP().getProcessListWaitByMe(page, PAGE_SIZE, request);
                break;
            case ProcessListActivity.TYPE_MY_DONE:
                getP().getProcessListApproveByMe(page, PAGE_SIZE, request);
                break;
            case ProcessListActivity.TYPE_MY_DRAFT:
                getP().getMyProcessDraftList(page, PAGE_SIZE, request);
                break;
            default:
                break;
        }
    }

    /**
     * Each list kind has its own callback, but all four unwrap the page the same way. A missing
     * data object becomes null, and showPage treats null as a failure.
     */
    public void setTodoDetailResult(BaseResponse<PageBean<ProcessTodoDetailBean>> response) {
        showPage(response.getCode(), response.getData() == null ? null : response.getData().getData());
    }

    public void setDoneDetailResult(BaseResponse<PageBean<ProcessApproveDetailBean>> response) {
        showPage(response.getCode(), response.getData() == null ? null : response.getData().getData());
    }

    public void setLaunchDetailResult(BaseResponse<PageBean<ProcessLaunchDetailBean>> response) {
        showPage(response.getCode(), response.getData() == null ? null : response.getData().getData());
    }

    public void setDraftDetailResult(BaseResponse<PageBean<ProcessDraftDetailBean>> response) {
        showPage(response.getCode(), response.getData() == null ? null : response.getData().getData());
    }

    /**
     * The response counts as successful only when the code is the string "200" and rows are
     * present. A short page ends paging; with a size of 10, 7 rows call loadMoreEnd and 10 rows
     * call loadMoreComplete. An exactly full last page therefore costs one more request, which
     * returns fewer rows and then ends paging.
     */
    private void showPage(String code, List<? extends ProcessDetailEntity> rows) {
        if (!"200".equals(code) || rows == null) {
            loadError();
            return;
        }
        refreshLayout.setRefreshing(false);
        if (loadingPage == 0) {
            // On page 0 the adapter gets its own copy, which replaces the old rows.
            adapter.setNewData(new ArrayList<>(rows));
        } else {
            adapter.addData(rows);
        }
        if (rows.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * The page number goes back one step so the next load-more retries the same page. For example,
     * a failed page 3 returns loadingPage to 2, and the next load-more asks for 3 again. Page 0
     * stays at 0.
     */
    public void loadError() {
        if (loadingPage > 0) {
            loadingPage--;
        }
        refreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
    }

    /**
     * 流程详情页：带上流程与任务（草稿带草稿 id）及登录 token。
     */
    private void openDetail(ProcessDetailEntity item) {
        // Drafts are opened by draft id and other lists by task id; the login token is appended as
        // a query parameter.
        String url = JMessageManager.BASE_URL + "bpm-web/detail?processDefId=" + item.getProcessTypeID()
                + "&processId=" + item.getProcessID()
                + (from == ProcessListActivity.TYPE_MY_DRAFT ? "&draftId=" + item.getDraftID() : "&taskId=" + item.getTaskID())
                + "&token=" + DataManager.getToken();
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setName("流程详情");
        module.setWebUrl(url);
        Intent intent = new Intent(mActivity, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        intent.putExtra("extra_process", item);
        intent.putExtra("extra_from", from);
        // The status page is passed on with -1 when it is absent, unlike load, which falls back to
        // 0.
        intent.putExtra("extra_page", getArguments() == null ? -1 : getArguments().getInt("extra_page", -1));
        startActivityForResult(intent, RQ_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, triggers the refresh. It goes through EventBus to
        // this fragment's own hash, so the reload runs in onDataChange.
        if (requestCode == RQ_DETAIL) {
            EventBus.getDefault().post(new ProcessDataChangeEvent(hashCode()));
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public boolean isUseEventBus() {
        // Returns true, and onDataChange depends on this fragment receiving EventBus events.
        return true;
    }

    @Override
    public ProcessListFragmentPresenter newP() {
        return new ProcessListFragmentPresenter();
    }
}
