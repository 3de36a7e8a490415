/*
 * Shows the current user's assets in a pull-to-refresh list and opens another screen for a tapped
 * row. The account stored under "useraccount" in shared preferences is read once in onCreate and
 * used for every fetch. A fetch runs on each onResume and on each swipe, so returning from a
 * detail screen reloads the list. The tapped child view chooses the target: menu1 opens the lookup
 * in stocktake mode (type 1), menu2 opens the transfer screen, and content opens the lookup in
 * hang-up mode.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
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
import ralvelor.com.unicdesign.adapter.PropertyListAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.PropertyBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.PropertyListResponse;

/**
 * 我的资产
 */

public class PropertyListActivity extends AppCompatActivity implements View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecylerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts as the adapter's initial list and is replaced by the server's list on each successful
     * fetch.
     */
    private List<PropertyBean> mDataList = new ArrayList<>();
    private PropertyListAdapter mAdapter;
    private ApiManager mApiManager;
    private String mUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_property_list);
        TextView tv = (TextView) findViewById(R.id.headTxt);
        tv.setText("资产列表");
        findViewById(R.id.btnClose).setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecylerView = (RecyclerView) findViewById(R.id.recylerView);


        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyPropertyList();

            }
        });

        mAdapter = new PropertyListAdapter(R.layout.item_property_list, mDataList);
        mAdapter.openLoadAnimation(1);
        mAdapter.bindToRecyclerView(mRecylerView);
        // The tapped row's asset number is passed as the assetNum extra, which the lookup screen
        // queries as soon as it starts.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.menu1:
                        Intent intent1 = new Intent(PropertyListActivity.this, PropertyHangUpQueryActivity.class);
                        intent1.putExtra("assetNum", mDataList.get(position).assetNum);
                        intent1.putExtra("type", 1);
                        startActivity(intent1);
                        break;
                    case R.id.menu2:
                        Intent intent2 = new Intent(PropertyListActivity.this, TransferPropertyActivity.class);
                        intent2.putExtra("assetNum", mDataList.get(position).assetNum);
                        startActivity(intent2);
                        break;
                    // No type extra is sent, so the lookup screen falls back to -1 and runs in
                    // hang-up mode.
                    case R.id.content:
                        Intent intent3 = new Intent(PropertyListActivity.this, PropertyHangUpQueryActivity.class);
                        intent3.putExtra("assetNum", mDataList.get(position).assetNum);
                        startActivity(intent3);
                        break;
                }
            }
        });


        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecylerView.setLayoutManager(mLinearLayoutManager);
        mRecylerView.setAdapter(mAdapter);
        // A fully transparent divider of size 15 acts only as a gap between rows.
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#00000000")).size(15).build());

        // The adapter shows this view whenever its data is empty, for example after a failed fetch
        // clears the list.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_list, null);
        TextView tip = (TextView) emptyView.findViewById(R.id.tip);
        tip.setText("没有查询到资产信息");
        mAdapter.setEmptyView(emptyView);

        mApiManager = RalvelorSignApp.getInstance().apiManager;
        // Falls back to an empty string when no account is stored, and that value is still sent
        // with each fetch.
        mUserId = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");
        // Shows the spinner in advance because onResume, which runs after onCreate, starts the
        // first fetch.
        mSwipeRefreshLayout.setRefreshing(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyPropertyList();
    }

    /**
     * Loads the user's assets and stops the spinner in both callbacks. On a request error the list
     * already on screen is kept.
     */
    private void getMyPropertyList() {
        mApiManager.getMyPropertyList(mUserId, new MyObserver<PropertyListResponse>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(PropertyListResponse result) {
                super.onNext(result);
                // On a non-success code the current list is emptied so the empty view appears, and
                // the server's message is shown.
                if (result.code.equals("success")) {
                    mDataList = result.data;

                } else {
                    mDataList.clear();
                    Toast.makeText(PropertyListActivity.this, result.message, Toast.LENGTH_SHORT).show();
                }
                // Hands whichever list resulted to the adapter, so the rows and mDataList
                // positions used by the click handler match.
                mAdapter.setNewData(mDataList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
        }
    }
}
