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
import ralvelor.com.unicdesign.todo.adapter.ToDoAssetAdapter;
import ralvelor.com.unicdesign.todo.entity.ToDoAssetEntity;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

public class ToDoAssetActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rvTodo;
    private SwipeRefreshLayout srlTodo;
    private ToDoAssetAdapter adapter;
    /**
     * Entities built from orginList by the last successful fetch; this is the list the adapter
     * currently shows.
     */
    private List<ToDoAssetEntity> dataList;

    /**
     * Raw beans from the last successful response, kept alongside their converted form in
     * dataList.
     */
    private List<ToDoBean> orginList;

    /**
     * Collects each request's Disposable so onDestroy can cancel callbacks still in flight, which
     * would otherwise update views of a destroyed activity.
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
        titleTextView.setText(getString(R.string.todo_asset_title));
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);

        rvTodo = (RecyclerView) findViewById(R.id.rv_todo);
        srlTodo = (SwipeRefreshLayout) findViewById(R.id.srl_todo);
        adapter = new ToDoAssetAdapter();
        rvTodo.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvTodo);
        rvTodo.addItemDecoration(new MarginDecoration());
        srlTodo.setOnRefreshListener(this);
        srlTodo.setEnabled(true);
        // Shows the spinner at once, because the first load starts from onResume and not from a
        // user pull; onError or onComplete turns it off.
        srlTodo.setRefreshing(true);
        // The adapter shows this layout whenever its data is empty, including after a successful
        // fetch that returns no items.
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
        // Clearing before super.onDestroy stops later onNext or onError calls from touching the
        // adapter, toasts or the refresh layout.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reads the stored account and falls back to an empty string when none is saved; that
        // value is sent unchanged.
        String account = (String) SharePreferencesHelper.getInstance().get("useraccount", "");
        ApiManager.getInstence().getToDoList(account, new Observer<BaseResponse<List<ToDoBean>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(BaseResponse<List<ToDoBean>> response) {
                // Only a code equal to "success" replaces the list; any other code keeps the
                // previous items and toasts the server's message.
                if (response.getCode().equals("success")) {
                    orginList = response.getData();
                    dataList = ToDoUtils.getAssetEntityList(orginList);
                    adapter.setNewData(dataList);
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                showToast(getString(R.string.net_error));
                // The spinner is stopped only here and in onComplete, so it keeps spinning until
                // the stream ends one way or the other.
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
        // Reads from the adapter passed in, which shadows the field, and casts because the
        // listener's adapter type carries no item type.
        ToDoAssetEntity info = (ToDoAssetEntity) adapter.getData().get(position);
        Intent intent;
        // Each key picks one detail screen, and every branch passes the whole entity under that
        // screen's EXTRA_INFO key; a key that matches no case starts nothing.
        switch (info.getKey()) {
            case "assetDeptLeader":
                intent = new Intent(this, ToDoAssetDetailSrcLeaderActivity.class);
                intent.putExtra(ToDoAssetDetailSrcLeaderActivity.EXTRA_INFO, info);
                startActivity(intent);
                break;
            case "assetOtherDeptLeader":
                intent = new Intent(this, ToDoAssetDetailDstLeaderActivity.class);
                intent.putExtra(ToDoAssetDetailDstLeaderActivity.EXTRA_INFO, info);
                startActivity(intent);
                break;
            case "assetManagement":
                intent = new Intent(this, ToDoAssetDetailManagerActivity.class);
                intent.putExtra(ToDoAssetDetailManagerActivity.EXTRA_INFO, info);
                startActivity(intent);
                break;
            case "assetRecipient":
                intent = new Intent(this, ToDoAssetDetailRecipientActivity.class);
                intent.putExtra(ToDoAssetDetailRecipientActivity.EXTRA_INFO, info);
                startActivity(intent);
                break;
            case "reapply":
                intent = new Intent(this, ToDoAssetDetailReApplyActivity.class);
                intent.putExtra(ToDoAssetDetailReApplyActivity.EXTRA_INFO, info);
                startActivity(intent);
                break;
        }
    }
}
