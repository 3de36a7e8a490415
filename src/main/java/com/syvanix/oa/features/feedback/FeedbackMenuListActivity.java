/*
 * Shows the feedback categories from the server as a list, and a tap opens FeedbackSubmitActivity
 * with the chosen category's name and id. initView creates the adapter that initEvent and initData
 * both use, so it has to run first. The list starts empty and is filled only when the single
 * type-list request succeeds. The screen has no presenter.
 */
package com.syvanix.oa.features.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.feedback.adapter.FeedBackMenuListAdapter;
import com.syvanix.oa.features.feedback.bean.FeedBackMenuBean;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：先选问题类型（服务端的建议类型），再进入 FeedbackSubmitActivity 填写。
 */
public class FeedbackMenuListActivity extends BaseActivity {
    private FeedBackMenuListAdapter adapter;

    @Override
    protected int contentLayout() {
        return R.layout.activity_feedback_menu_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((OAToolBar) findViewById(R.id.toolbar)).setTitle("意见反馈").setOnLeftListener(this::finish);
        RecyclerView recyclerView = findViewById(R.id.rv_feedback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, so taps do nothing until the request fills it.
        adapter = new FeedBackMenuListAdapter(new ArrayList<>());
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener((a, view, position) -> {
            FeedBackMenuBean.RowsBean item = adapter.getItem(position);
            Intent intent = new Intent(this, FeedbackSubmitActivity.class);
            // The name and id go under the submit screen's own extra keys, which it reads back to
            // label and tag the feedback.
            intent.putExtra(FeedbackSubmitActivity.FEEDBACK_TYPE, item.getName());
            intent.putExtra(FeedbackSubmitActivity.FEEDBACK_TYPE_ID, item.getId());
            startActivity(intent);
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Map<String, Integer> params = new HashMap<>();
        // Only page 1 with a limit of 100 is requested, and no further pages are loaded, so at
        // most 100 categories can appear.
        params.put("page", 1);
        params.put("limit", 100);
        showLoading("加载中...");
        sendRequest(DevRing.httpManager().getService(ApiService.class).getFeedBackTypeList(params),
                new AuthObserver<BaseResponse<FeedBackMenuBean>>() {
                    @Override
                    public void onResult(BaseResponse<FeedBackMenuBean> response) {
                        super.onResult(response);
                        // A non-200 code or missing data leaves the list empty without any message
                        // to the user.
                        if ("200".equals(response.getCode()) && response.getData() != null) {
                            adapter.setNewData(response.getData().getRows());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loading dialog opened before the request is closed here.
                        dismissLoading();
                    }
                });
    }

    @Override
    public Object newP() {
        // Returning null means no presenter; the request is sent from the activity itself.
        return null;
    }
}
