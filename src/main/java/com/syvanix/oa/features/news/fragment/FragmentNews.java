/*
 * Shows one news category as a paged list with pull-to-refresh and keyword search. The category's
 * NewsMenuBean arrives in the "item" argument set by newInstance, and initData asks NewsPresenter
 * for page 1. The presenter calls back loadData for page 1 and loadMoreData for later pages, then
 * loadComplete, or loadMoreFail when a later page fails. Refresh, search and load-more all use the
 * category's pageSize and id with the current keyword. initView creates the adapter that initEvent
 * and the callbacks rely on.
 */
package com.syvanix.oa.features.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.NewsMenuBean;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.features.news.NewsDetailActivity;
import com.syvanix.oa.features.news.adapter.NewsAdapter;
import com.syvanix.oa.features.news.presenter.NewsPresenter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单fragment
 */
public class FragmentNews extends BaseFragment<NewsPresenter> {

    /**
     * 关键字搜索
     */
    private String mKeyword = "";
    /**
     * Read from the arguments in initData; refresh, load-more and search take its pageSize and id
     * from here.
     */
    private NewsMenuBean mNewsMenuBean;
    private NewsAdapter mAdapter;
    /**
     * Backs the adapter; it is replaced by page-1 rows and appended to by later pages.
     */
    private List<NewsResponse.NewsBean> mNewsList = new ArrayList<>();

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * The 1-based page last loaded; refresh and search reset it to 1.
     */
    private int pageNo;

    public static FragmentNews newInstance(NewsMenuBean item) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        FragmentNews fragment = new FragmentNews();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public NewsPresenter newP() {
        return new NewsPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_news;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        mAdapter = new NewsAdapter(mNewsList);

        //设置动画
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.disableLoadMoreIfNotFullPage(recycleView);

        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));

        recycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .color(getResources().getColor(R.color.app_black_5))
                .size(1)
                .margin(DensityUtil.dp2px(mActivity, 15), 0)
                .build());
        // The adapter is bound to the RecyclerView before setEmptyView, because the layout-id
        // overload inflates the empty view into the bound RecyclerView.
        mAdapter.bindToRecyclerView(recycleView);
        mAdapter.setEmptyView(R.layout.empty_process_search);
    }

    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        if (null != bundle) {
            mNewsMenuBean = (NewsMenuBean) bundle.getSerializable("item");

            // The spinner stays on until loadComplete or loadMoreFail clears it.
            refreshLayout.setRefreshing(true);
            pageNo = 1;
            // The first load uses an empty keyword, matching the initial value of mKeyword.
            getP().getNewsData(1, mNewsMenuBean.pageSize, mNewsMenuBean.id, "");
        }

    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            getP().getNewsData(pageNo, mNewsMenuBean.pageSize, mNewsMenuBean.id, mKeyword);
        });

        mAdapter.setOnLoadMoreListener(()->{
            // The next page is requested and the page is advanced once its rows arrive; the
            // presenter appends results for any page other than 1.
            getP().getNewsData(pageNo + 1, mNewsMenuBean.pageSize, mNewsMenuBean.id, mKeyword);
        }, recycleView);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            // Hands the tapped row's bean to the detail screen under "item"; the cast selects the
            // Serializable or Parcelable overload of putExtra.
            intent.putExtra("item", (NewsResponse.NewsBean) adapter.getData().get(position));
            startActivity(intent);
        });
    }

    public void searchByKeyword(String keyword){
        //第一次进来不执行，状态重置不执行
        if(mKeyword.equals(keyword) && mKeyword.equals("")) {
            return;
        }

        mKeyword = keyword;

        refreshLayout.setRefreshing(true);
        pageNo = 1;
        getP().getNewsData(1, mNewsMenuBean.pageSize, mNewsMenuBean.id, mKeyword);
    }

    public void loadData(List<NewsResponse.NewsBean> rows, int total) {

        // Takes over the server's list, so later loadMoreData calls append into this same list.
        mNewsList = rows;
        mAdapter.setNewData(mNewsList);
        // Load-more stays on while the server reports more rows than are shown, e.g. total 25 with
        // 10 rows shown.
        mAdapter.setEnableLoadMore(total > mNewsList.size());
    }

    public void loadMoreData(List<NewsResponse.NewsBean> rows, int total) {

        // The page advances only after a later page succeeds, so a failed load-more asks for the
        // same page again.
        pageNo += 1;
        mNewsList.addAll(rows);
        mAdapter.setNewData(mNewsList);
        mAdapter.loadMoreEnd();
        // Decided after loadMoreEnd: e.g. total 25 with 20 rows shown keeps load-more on, and with
        // 25 shown it turns off.
        mAdapter.setEnableLoadMore(total > mNewsList.size());
    }

    public void loadMoreFail() {
        // The presenter calls this only for pages after 1; the refresh spinner is cleared here as
        // well.
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreFail();
    }

    public void loadComplete() {
        // Called from the presenter's onComplete once a request finishes.
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }
}
