/*
 * Lets the user search staff by a keyword and either shows a chosen person's details or returns
 * that person to the caller. On creation the activity styles the search box, binds the adapter to
 * the list and loads every staff entry through queryAll. Query text changes go to queryResult, or
 * back to queryAll when the text is cleared. Both queries replace mStaffList with the server's
 * rows and push it into the adapter with setNewData. The "type" extra decides whether a tapped row
 * opens StaffDialog or is sent back through setResult.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.StaffListAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.view.dialog.LoadingDialog;
import ralvelor.com.unicdesign.view.dialog.StaffDialog;

/***
 * 员工列表
 */
public class StaffListActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private RecyclerView mRecylerView;
    private SearchView mSearchView;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private StaffListAdapter mAdapter;
    /**
     * The field is replaced by each successful response's row list and then handed to the adapter,
     * so in picker mode a tapped position indexes the list that is currently on screen.
     */
    private List<StaffListBean.StaffBean> mStaffList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 0 means browse mode, where a tap opens a details dialog; any other value means picker mode.
     * onCreate reads it from the "type" extra with a default of 1, so a caller that sends no
     * extra, such as TransferPropertyActivity, gets picker mode.
     */
    private int type = 0;
    private ApiManager mApiManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_staff_list);
        type = getIntent().getIntExtra("type", 1);
        findViewById(R.id.cancel).setOnClickListener(this);
        mRecylerView = findViewById(com.ralvelor.oa.R.id.recylerView);
        mSearchView = findViewById(com.ralvelor.oa.R.id.mSearchView);
        // search_src_text is the SearchView's inner text field; its hint colour, text colour and
        // size are set through it.
        mSearchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("输入姓名、工号或姓名首字母（小写）");
        mSearchAutoComplete.setHintTextColor(Color.parseColor("#66ffffff"));
        mSearchAutoComplete.setTextColor(getResources().getColor(android.R.color.white));
        mSearchAutoComplete.setTextSize(14);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query goes to queryAll because queryResult returns at once on empty
                // text, so clearing the box brings back the full list.
                if (TextUtils.isEmpty(newText)){
                    queryAll();
                }else
                queryResult(newText);
                return true;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus in the search box closes the screen through onBackPressed.
                if (!hasFocus){
                    onBackPressed();
                }
            }
        });

        mAdapter = new StaffListAdapter(R.layout.item_staff_list, mStaffList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.bindToRecyclerView(mRecylerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 0) {
                    StaffListBean.StaffBean bean = (StaffListBean.StaffBean) adapter.getItem(position);
                    new StaffDialog(StaffListActivity.this, bean).show();
                } else {
                    // The chosen bean travels as a Serializable "staff" extra, which is the key
                    // the caller reads in onActivityResult.
                    setResult(RESULT_OK, new Intent().putExtra("staff", (Serializable) mStaffList.get(position)));
                    finish();
                }
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecylerView.setLayoutManager(mLinearLayoutManager);
        mRecylerView.setAdapter(mAdapter);
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#dddddd")).size(1).build());
        // The empty view repeats the search hint and is shown by the adapter whenever the list has
        // no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_list, null);
        ((TextView) emptyView.findViewById(R.id.tip)).setText("输入姓名、工号或姓名首字母（小写）");
        mAdapter.setEmptyView(emptyView);
        mApiManager = RalvelorSignApp.getInstance().apiManager;
        loadingDialog = new LoadingDialog(this);
        queryAll();
    }

    /**
     * Sends an empty keyword to getListVague to fetch all staff, and ignores errors. Unlike
     * queryResult, it does not check whether the response is still current.
     */
    private void queryAll() {
        RalvelorSignApp.getInstance().apiManager.getListVague("",
                new MyObserver<BaseResponse<StaffListBean>>(StaffListActivity.this) {

                    @Override
                    public void onError(NetExceptionHandle.ResponeThrowable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(BaseResponse<StaffListBean> value) {
                        super.onNext(value);
                        // A row list is used only when the code is "200" and the total is above 0.
                        // Any other outcome clears the list and shows a "no matching staff" toast,
                        // and the adapter is refreshed in every case.
                        if (value.getCode().equals("200")) {
                            if (value.getData().getTotal() > 0) {
                                mStaffList = value.getData().getRows();
                            } else {
                                mStaffList.clear();
                                showToast("没有查询到匹配的员工信息");
                            }

                        } else {
                            mStaffList.clear();
                            showToast("没有查询到匹配的员工信息");
                        }
                        mAdapter.setNewData(mStaffList);
                    }
                });
    }

    private void queryResult(final String query) {
        if (query.isEmpty()) return;
        mApiManager.getListVague(query, new MyObserver<BaseResponse<StaffListBean>>(this) {

            @Override
            public void onNext(BaseResponse<StaffListBean> value) {
                super.onNext(value);
                // Drops out-of-date responses. For example, if the user types "zh" and then "zha",
                // a late reply for "zh" no longer equals the box text and leaves the list
                // untouched.
                if (!query.equals(mSearchView.getQuery().toString())) return;
                if (value.getCode().equals("200")) {
                    if (value.getData().getTotal() > 0) {
                        mStaffList = value.getData().getRows();
                    } else {
                        mStaffList.clear();
                        showToast("没有查询到匹配的员工信息");
                    }

                } else {
                    mStaffList.clear();
                    showToast("没有查询到匹配的员工信息");
                }
                mAdapter.setNewData(mStaffList);
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable e) {
                // Unlike queryAll, a failed keyword search shows a toast.
                showToast("查询异常!");
            }
        });
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.cancel) {
            finish();
        }
    }
}
