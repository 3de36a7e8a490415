/*
 * Shows the current user's card-reissue records in a list that supports pull-to-refresh and paged
 * load-more. On create, and on a refresh while leave types are still empty, it first fetches the
 * leave types and only then the records; once types are held, a refresh fetches records directly.
 * The callbacks share paging state: page, offset and limit form the request window, isRefreshing
 * and isLoading keep a refresh and a load-more from overlapping, and the server's total decides
 * when load-more stops. The user id is the "useraccount" preference that registration saves.
 */
package ralvelor.com.unicdesign.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.ReissueCardRecordAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.ReissueCardRecordDetailBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.LeaveTypeResponse;
import ralvelor.com.unicdesign.net.response.ReissueCardRecordResponse;
import ralvelor.com.unicdesign.view.dialog.LoadingDialog;

public class ReissueCardRecordActivity extends AppCompatActivity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecylerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The list is replaced rather than cleared when page 0 results arrive, and the adapter always
     * gets the current instance through setNewData.
     */
    private List<ReissueCardRecordDetailBean> mDataList = new ArrayList<>();
    /**
     * This is filled by getLeaveType; here only whether it is empty decides whether a refresh
     * refetches the types.
     */
    public List<LeaveTypeResponse> mTypeData = new ArrayList<>();
    private ReissueCardRecordAdapter mAdapter;

    private ApiManager mApiManager;

    /**
     * This is the row count the server reports, compared with the list size to end load-more. It
     * stays 0 until a successful non-empty response arrives.
     */
    private int total;
    private int offset = 0;
    private int page = 0;
    /**
     * pageNo is the page size. The request window is offset = page * pageNo and limit = pageNo;
     * for example, page 2 asks for offset 20, limit 10.
     */
    private int pageNo = 10;
    private int limit = pageNo;
    /**
     * This starts true because onCreate begins with a load, so load-more requests are ignored
     * until the first record response or error clears it.
     */
    private boolean isRefreshing = true;
    /**
     * This is true while a load-more request is in flight; pull-to-refresh is ignored during that
     * time.
     */
    private boolean isLoading = false;
    private LoadingDialog mLoadingDialog;
    private String mUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reissue_card_record);
        mLoadingDialog = new LoadingDialog(this);

        ((TextView) findViewById(R.id.headTxt)).setText("补卡记录");
        findViewById(com.ralvelor.oa.R.id.btnClose).setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecylerView = (RecyclerView) findViewById(com.ralvelor.oa.R.id.recylerView);

        // 选择下拉刷新样式
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a pending load-more is dropped, so the two never share the page
                // counter.
                if (isLoading) {
                    return;
                }
                isRefreshing = true;
                // The window is reset to the first page, so the response will replace the list
                // instead of appending to it.
                page = 0;
                offset = 0;
                limit = pageNo;
                if (mTypeData.isEmpty()) {
                    getLeaveType();
                } else {
                    getLeaveRecord();
                }
            }
        });

        mAdapter = new ReissueCardRecordAdapter(R.layout.item_reissue_card_record, mDataList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.bindToRecyclerView(mRecylerView);
        mAdapter.setEnableLoadMore(true);
        // 设置加载更多监听器
        mAdapter.setOnLoadMoreListener(this, mRecylerView);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecylerView.setLayoutManager(mLinearLayoutManager);
        mRecylerView.setAdapter(mAdapter);
        mRecylerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#00000000")).size(15).build());
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_list, null);
        ((TextView) emptyView.findViewById(R.id.tip)).setText("没有查询到补卡记录");
        mAdapter.setEmptyView(emptyView);
        mApiManager = RalvelorSignApp.getInstance().apiManager;
        // This is the phone number RegisterActvity saved on success, or "" if none was ever
        // stored.
        mUserId = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");

        // The spinner is shown by hand because this first load is not started by a pull gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        getLeaveType();

    }

    /**
     * 获取请假类型
     */
    private void getLeaveType() {
        mLoadingDialog.show();
        mApiManager.getLeaveType(new MyObserver<List<LeaveTypeResponse>>(this) {

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                mLoadingDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(List<LeaveTypeResponse> mTypeData) {
                super.onNext(mTypeData);
                mLoadingDialog.dismiss();
                // The parameter shadows the field, so the qualified name is needed to store the
                // list.
                ReissueCardRecordActivity.this.mTypeData = mTypeData;
                // Records are fetched only after the leave types succeed.
                getLeaveRecord();
            }
        });
    }

    /**
     * 获取补卡记录
     */
    private void getLeaveRecord() {
        mApiManager.getReissueCardRecord(mUserId, new MyObserver<ReissueCardRecordResponse>(this) {

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                // When page is above 0, a load-more failed, so page is rolled back; the next
                // scroll then asks for the same window again. For example, a failed page 1 returns
                // page to 0, and the next request again uses offset 10.
                if (page > 0) {
                    mAdapter.loadMoreComplete();
                    isLoading = false;
                    page--;
                } else {
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onNext(ReissueCardRecordResponse response) {
                super.onNext(response);
                // Rows count only when code is "success" and total is above 0. A refresh that
                // succeeds with none empties the list; otherwise the server message is shown and
                // the current list is kept.
                boolean loaded = response.code.equals("success") && response.total > 0;
                if (loaded) {
                    total = response.total;
                    if (page > 0) {
                        mDataList.addAll(response.data);
                    } else {
                        mDataList = response.data;
                    }
                } else if (response.code.equals("success") && page == 0) {
                    total = 0;
                    mDataList = new ArrayList<>();
                } else {
                    Toast.makeText(ReissueCardRecordActivity.this, response.message, Toast.LENGTH_SHORT).show();
                }

                // A load-more that brings no rows also rolls page back, so the offset is not
                // skipped forward.
                if (page > 0) {
                    mAdapter.loadMoreComplete();
                    isLoading = false;
                    if (!loaded) {
                        page--;
                    }
                } else {
                    isRefreshing = false;
                }

                // The whole list is handed over each time, both after a replace and after an
                // append.
                mAdapter.setNewData(mDataList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, offset, limit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ralvelor.oa.R.id.btnClose) {
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (isRefreshing) {
            return;
        }
        // For example, with total 23 and pages 0, 1 and 2 loaded (10 + 10 + 3 rows), the size
        // reaches 23 and the footer switches to the end state.
        if (mDataList.size() >= total) {
            mAdapter.loadMoreEnd();
            return;
        }
        isLoading = true;
        page++;
        // For example, moving to page 1 gives offset 10 and limit 10.
        offset = page * pageNo;
        limit = pageNo;
        getLeaveRecord();
    }
}
