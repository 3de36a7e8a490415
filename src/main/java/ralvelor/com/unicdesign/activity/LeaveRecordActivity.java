/*
 * Shows the current user's leave records as a paged list with pull-to-refresh and load-more. On
 * creation it fetches the leave types first and then the first page of records; later refreshes
 * skip the type request once types are held. The fields page, offset and limit describe the page
 * being requested, and getLeaveRecord reads them when it builds the request. The isRefreshing and
 * isLoading flags stop a refresh and a load-more from running together. Page 0 replaces the list,
 * later pages are appended, and the server's total decides when load-more ends.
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
import ralvelor.com.unicdesign.adapter.LeaveRecordAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.LeaveRecordDetailBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.LeaveRecordResponse;
import ralvelor.com.unicdesign.net.response.LeaveTypeResponse;
import ralvelor.com.unicdesign.view.dialog.LoadingDialog;

public class LeaveRecordActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecylerView;
    private LoadingDialog mLoadingDialog;
    private ApiManager mApiManager;
    private String mUserId;
    private List<LeaveRecordDetailBean> mDataList = new ArrayList<>();
    private LeaveRecordAdapter mAdapter;
    /**
     * Record count from the last successful non-empty response, starting at 0; onLoadMoreRequested
     * compares the list size against it to decide whether another page exists.
     */
    private int total;
    // 请假类型数据
    public List<LeaveTypeResponse> mTypeData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Paging state: offset is always page * pageNo and limit is the page size sent with the
     * request. For example, page 2 gives offset 20 and limit 10.
     */
    private int offset = 0;
    private int page = 0;
    private int pageNo = 10;
    private int limit = pageNo;
    /**
     * Starts true because onCreate begins with a refresh, so load-more requests are ignored until
     * the first page's response or error clears it.
     */
    private boolean isRefreshing = true;
    /**
     * True while a next-page request is pending; pull-to-refresh is ignored during that time so
     * the page counter is not reset under it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_record);

        mLoadingDialog = new LoadingDialog(this);

        TextView title = (TextView) findViewById(R.id.headTxt);
        title.setText("请假记录");
        findViewById(com.ralvelor.oa.R.id.btnClose).setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecylerView = (RecyclerView) findViewById(com.ralvelor.oa.R.id.recylerView);

        //顶部刷新的样式
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading) {
                    return;
                }
                isRefreshing = true;
                // Resets paging to the first page, so the response replaces the list instead of
                // being appended.
                page = 0;
                offset = 0;
                limit = pageNo;
                // Types are fetched first when none are held, for example after the initial type
                // request failed; getLeaveType then chains the record request.
                if (mTypeData.isEmpty()) {
                    getLeaveType();
                } else {
                    getLeaveRecord();
                }
            }
        });

        // The adapter starts with mDataList, but a page-0 response replaces that reference with a
        // new list, so setNewData is called after every response to rebind it.
        mAdapter = new LeaveRecordAdapter(R.layout.item_leave_record, mDataList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);//动画
        mAdapter.bindToRecyclerView(mRecylerView);
        //加载更多
        mAdapter.setEnableLoadMore(true);
        // Scrolling near the end calls onLoadMoreRequested on this activity.
        mAdapter.setOnLoadMoreListener(this, mRecylerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecylerView.setLayoutManager(mLinearLayoutManager);
        mRecylerView.setAdapter(mAdapter);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        // A fully transparent divider of size 15 acts only as spacing between items.
        builder.color(Color.parseColor("#00000000"));
        builder.size(15);
        mRecylerView.addItemDecoration(builder.build());

        //空布局
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_list, null);
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.tip);
        emptyTip.setText("没有查询到请假记录");
        // Shown by the adapter whenever it holds no items, such as after an empty first page.
        mAdapter.setEmptyView(emptyView);

        mApiManager = RalvelorSignApp.getInstance().apiManager;
        // The account saved by the login screen serves as the user id for the record request; it
        // is an empty string if nothing was saved.
        mUserId = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");

        // Turns the spinner on directly, because setRefreshing(true) does not call onRefresh; the
        // initial load starts with the leave types.
        mSwipeRefreshLayout.setRefreshing(true);
        getLeaveType();
    }

    /**
     * Shows the loading dialog while fetching leave types. On success it stores them and goes on
     * to the records; on error it hides the dialog and spinner, and no records are requested.
     */
    private void getLeaveType() {
        mLoadingDialog.show();
        mApiManager.getLeaveType(new MyObserver<List<LeaveTypeResponse>>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                mLoadingDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(List<LeaveTypeResponse> leaveTypeResponses) {
                super.onNext(leaveTypeResponses);
                mLoadingDialog.dismiss();
                mTypeData = leaveTypeResponses;
                getLeaveRecord();
            }
        });
    }

    /**
     * Requests one page using the current offset and limit. page tells the callbacks whether this
     * was a refresh (0) or a load-more (greater than 0).
     */
    private void getLeaveRecord() {
        mApiManager.getLeaveRecord(mUserId, new MyObserver<LeaveRecordResponse>(this) {

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                // A failed load-more rolls page back, so the next attempt asks for the same offset
                // again.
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
            public void onNext(LeaveRecordResponse leaveRecordResponse) {
                super.onNext(leaveRecordResponse);
                // Counts as loaded only when the code is "success" and the server reports at least
                // one record.
                boolean loaded = leaveRecordResponse.code.equals("success") && leaveRecordResponse.total > 0;
                if (loaded) {
                    total = leaveRecordResponse.total;
                    if (page > 0) {
                        mDataList.addAll(leaveRecordResponse.data);
                    } else {
                        mDataList = leaveRecordResponse.data;
                    }

                } else if (leaveRecordResponse.code.equals("success") && page == 0) {
                    total = 0;
                    mDataList = new ArrayList<>();
                } else {
                    // Reached for a failure code, or for a successful later page reporting total
                    // 0; the server's message is shown and the list is left as it was.
                    Toast.makeText(LeaveRecordActivity.this, leaveRecordResponse.message, Toast.LENGTH_SHORT).show();
                }
                if (page > 0) {
                    mAdapter.loadMoreComplete();
                    isLoading = false;
                    // A load-more that brought nothing rolls page back, so the same page is
                    // retried next time.
                    if (!loaded) {
                        page--;
                    }
                } else {
                    isRefreshing = false;
                }
                mAdapter.setNewData(mDataList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, offset, limit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ralvelor.oa.R.id.btnClose:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (isRefreshing) {
            return;
        }
        // Stops paging once every reported record is held. For example, with total 23, pages 0, 1
        // and 2 give 10 + 10 + 3 = 23 items, so the next request calls loadMoreEnd.
        if (mDataList.size() >= total) {
            mAdapter.loadMoreEnd();
        } else {
            isLoading = true;
            page++;
            // Moves to the next page's offset; going from page 0 to page 1 gives offset 10 and
            // limit 10.
            offset = (page) * pageNo;
            limit = pageNo;
            getLeaveRecord();
        }
    }
}
