/*
 * Extends SmartRefreshLayout so that it owns a classic header, a vertical RecyclerView and a
 * classic footer, all built in the constructor. bindAdapter attaches a BaseQuickAdapter and gives
 * it an empty view with a title, description, image and retry button. toggleEmptyType rewrites
 * that empty view for loading, empty list, empty search or network error. It reads fields that
 * bindAdapter sets, so bindAdapter must run first. Tapping the retry button starts a refresh and
 * shows the loading text.
 */
package com.ralvelor.iot.lock.features.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ralvelor.iot.R;

public class RefreshRecycleView extends SmartRefreshLayout implements View.OnClickListener {

    private Context mCtx;

    private RecyclerView mRecyclerView;

    TextView mTitle, mDesc;
    ImageView mEmptyImg;

    AppCompatButton mButton;

    public RefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;


        ClassicsHeader header = new ClassicsHeader(context);
        ClassicsFooter footer = new ClassicsFooter(context);

        mRecyclerView = new RecyclerView(context);


        // The header and footer wrap their content height, while the list fills the layout.
        addView(header,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRecyclerView,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footer,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }


    /**
     * Each call inflates a new empty view and replaces the view fields with its children.
     */
    public RefreshRecycleView bindAdapter(BaseQuickAdapter adapter) {
        View emptyView = inflate(mCtx, R.layout.lock_empty_view, null);
        mTitle = emptyView.findViewById(R.id.title);
        mDesc = emptyView.findViewById(R.id.desc);
        mEmptyImg = emptyView.findViewById(R.id.empty_img);
        mButton = emptyView.findViewById(R.id.button);
        mButton.setOnClickListener(this);
        // The empty view is set before the adapter is bound, and the layout manager is attached
        // last.
        adapter.setEmptyView(emptyView);

        adapter.bindToRecyclerView(mRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mCtx, LinearLayoutManager.VERTICAL, false));

        return this;
    }

    public RefreshRecycleView addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
        return this;
    }


    public RecyclerView getRecycleView() {
        return mRecyclerView;
    }

    /**
     * A type not listed here leaves the texts and the button unchanged. Only the network-error
     * state shows the retry button.
     */
    public void toggleEmptyType(int type){

        switch (type){
            case StateType.TYPE_LOADING:
                mTitle.setText("");
                mDesc.setText("数据加载中");
                mButton.setVisibility(View.GONE);
                break;
            case StateType.TYPE_LIST_NULL:
                mTitle.setText("");
                mDesc.setText("暂无可供操作的设备");
                mButton.setVisibility(View.GONE);
                break;
            case StateType.TYPE_LIST_SEARCH_NULL:
                mTitle.setText("没有搜索到任何设备");
                mDesc.setText("请重新搜索");
                mButton.setVisibility(View.GONE);
                break;
            case StateType.TYPE_NET_ERROR:
                mTitle.setText("网络异常");
                mDesc.setText("请检查网络配置");
                mButton.setVisibility(View.VISIBLE);
                break;
        }


    }


    /**
     * The type sets the button's visibility, and then the given title and description replace its
     * texts.
     */
    public void toggleEmptyType(int type,String title,String desc){
        toggleEmptyType(type);
        mTitle.setText(title);
        mDesc.setText(desc);
    }


    /**
     * Codes passed to toggleEmptyType.
     */
    public class StateType{
        public static final int TYPE_NET_ERROR = 2;
        public static final int TYPE_LIST_SEARCH_NULL = 1;
        public static final int TYPE_LIST_NULL = 0;
        public static final int TYPE_LOADING = -1;
    }

    @Override
    public void onClick(View v) {
        // autoRefresh starts the refresh animation and its callback, and the empty view then shows
        // the loading text while data arrives.
        autoRefresh();
        toggleEmptyType(StateType.TYPE_LOADING);

    }
}
