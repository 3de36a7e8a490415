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
import ralvelor.com.unicdesign.todo.adapter.ToDoLeaveAdapter;
import ralvelor.com.unicdesign.todo.entity.ToDoLeaveEntity;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

public class ToDoLeaveActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.OnItemClickListener{

    private SwipeRefreshLayout srlTodo;
    private RecyclerView rvTodo;
    private ToDoLeaveAdapter adapter;
    private List<ToDoLeaveEntity> dataList;
    /**
     * Raw server list from the latest successful refresh; dataList holds its converted form.
     */
    private List<ToDoBean> orginList;

    /**
     * Collects the Disposable of each list request so that onDestroy can cancel calls still in
     * flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_leave);
        initView();
    }

    private void initView() {

        initTitle();
        titleTextView.setText(getString(R.string.todo_leave_title));
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
        rvTodo = findViewById(R.id.rv_todo);
        srlTodo = findViewById(R.id.srl_todo);
        adapter= new ToDoLeaveAdapter();
        rvTodo.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvTodo);
        rvTodo.addItemDecoration(new MarginDecoration());
        srlTodo.setOnRefreshListener(this);
        srlTodo.setEnabled(true);
        // The spinner starts on, matching the refresh that onResume triggers right after creation.
        srlTodo.setRefreshing(true);
        // This layout is shown in place of the list whenever the adapter holds no items.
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
        // clear disposes any pending request, so its callbacks do not touch the views of a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The account is read from shared preferences and defaults to an empty string when none is
        // saved; the cast expects a String to have been stored.
        String username = (String) SharePreferencesHelper.getInstance().get("useraccount","");
        ApiManager.getInstence().getToDoList(username,new Observer<BaseResponse<List<ToDoBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(BaseResponse<List<ToDoBean>> response) {
                // On a non-success code the previous list stays on screen and the server's message
                // is shown instead.
                if(response.getCode().equals("success")){
                    orginList = response.getData();
                    dataList = ToDoUtils.getLeaveEntityList(orginList);
                    adapter.setNewData(dataList);
                }else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.net_error));
                // The spinner is stopped here as well as in onComplete, because an error ends the
                // stream without onComplete.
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
        ToDoLeaveEntity info = (ToDoLeaveEntity) adapter.getData().get(position);
        // Items whose key is modifyApply open the re-apply screen, and every other key, including
        // null, opens the approval screen. Calling equals on the literal keeps a null key from
        // throwing.
        if ("modifyApply".equals(info.getKey())) {
            Intent intent = new Intent(this, ToDoLeaveDetailReApplyActivity.class);
            intent.putExtra("EXTRA_INFO", info);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ToDoLeaveDetailActivity.class);
            intent.putExtra(ToDoLeaveDetailActivity.EXTRA_INFO, info);
            startActivity(intent);
        }
    }
}
