package ralvelor.com.unicdesign.todo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.bean.ToDoBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import ralvelor.com.unicdesign.todo.adapter.ToDoReClockAdapter;
import ralvelor.com.unicdesign.todo.entity.ToDoReClockEntity;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

public class ToDoReClockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rvTodo;
    private SwipeRefreshLayout srlTodo;
    private ToDoReClockAdapter adapter;
    /**
     * Filtered entities currently shown by the adapter; click positions index into this data.
     */
    private List<ToDoReClockEntity> dataList;
    /**
     * Raw task list from the last successful response, kept before filtering.
     */
    private List<ToDoBean> originList;

    /**
     * Holds every request subscription so that onDestroy can drop pending callbacks before the
     * views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_re_clock);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText(getString(R.string.todo_re_clock_title));
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
        rvTodo = (RecyclerView) findViewById(R.id.rv_todo);
        srlTodo = (SwipeRefreshLayout) findViewById(R.id.srl_todo);
        adapter = new ToDoReClockAdapter();
        rvTodo.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvTodo);
        rvTodo.addItemDecoration(new MarginDecoration());
        srlTodo.setOnRefreshListener(this);
        srlTodo.setEnabled(true);
        // The spinner starts here, but the first load is triggered by onResume, not by this
        // method.
        srlTodo.setRefreshing(true);
        // This layout is shown when the filtered list is empty, including when the account has
        // tasks of other kinds only.
        adapter.setEmptyView(R.layout.empty_todo_leave);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The account is read from preferences under "useraccount", falling back to the default
        // when none is stored.
        String account = (String) SharePreferencesHelper.getInstance().get("useraccount", "");
        ApiManager.getInstence().getToDoList(account, new Observer<BaseResponse<List<ToDoBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(BaseResponse<List<ToDoBean>> response) {
                // Only a "success" code replaces the adapter data; any other code shows the server
                // message and leaves the current list in place.
                if (response.getCode().equals("success")) {
                    originList = response.getData();
                    dataList = ToDoUtils.getReClockEntityList(originList);
                    adapter.setNewData(dataList);
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.net_error));
                // The spinner is stopped on error as well as in onComplete, so it never keeps
                // spinning after a failed request.
                srlTodo.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                srlTodo.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is taken from the adapter's data and passed as a Serializable extra under the
        // key the detail screen reads back.
        ToDoReClockEntity info = (ToDoReClockEntity) adapter.getData().get(position);
        Intent intent = new Intent(ToDoReClockActivity.this, ToDoReClockDetailActivity.class);
        intent.putExtra(ToDoReClockDetailActivity.EXTRA_INFO, info);
        startActivity(intent);
    }
}
