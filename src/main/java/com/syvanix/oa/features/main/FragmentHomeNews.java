/*
 * Shows one news category as a list and opens a detail screen when an article is tapped.
 * newInstance stores the category in the arguments; initData reads it back and requests page 1
 * from the HomeNewsPresenter. The presenter delivers the articles to loadData, which replaces the
 * rows and notifies a change listener. That listener is held in a static field, so every instance
 * uses the one passed to the latest newInstance call.
 */
package com.syvanix.oa.features.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.NewsMenuBean;
import com.syvanix.oa.api.response.NewsResponse;
import com.syvanix.oa.features.main.adapter.MyPagerAdapter;
import com.syvanix.oa.features.main.adapter.NewsAdapter;
import com.syvanix.oa.features.main.presenter.HomeNewsPresenter;
import com.syvanix.oa.features.news.NewsDetailActivity;
import com.syvanix.oa.view.FixedRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * @description : home界面--资讯
 */
public class FragmentHomeNews extends BaseFragment<HomeNewsPresenter> {
    @BindView(R.id.recycleView)
    FixedRecyclerView recyclerView;
    private NewsMenuBean mNewsMenuBean;
    public NewsAdapter mAdapter;
    /**
     * Static, so it is shared by all instances and overwritten by each newInstance call.
     */
    private static MyPagerAdapter.OnDataChangedListener mOnDataChangedListener;

    public static FragmentHomeNews newInstance(NewsMenuBean newsMenuBean, MyPagerAdapter.OnDataChangedListener onDataChangedListener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", newsMenuBean);
        FragmentHomeNews fragment = new FragmentHomeNews();
        fragment.setArguments(bundle);
        mOnDataChangedListener = onDataChangedListener;
        return fragment;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public HomeNewsPresenter newP() {
        return new HomeNewsPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_home_news;
    }

    @Override
    protected void initView() {
        mAdapter = new NewsAdapter();
        // The divider is 1 px in app_black_5 with a 48 dp left inset converted to pixels.
        // bindToRecyclerView then attaches the adapter to this list.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(mActivity)
                .color(getResources().getColor(R.color.app_black_5))
                .size(1)
                .margin(DensityUtil.dp2px(mActivity, 48), 0).build());
        mAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments nothing is loaded, so instances should be created through
            // newInstance.
            mNewsMenuBean = (NewsMenuBean) bundle.getSerializable("item");
            refresh();
        }
    }

    protected void refresh() {
        // Always asks for page 1 with the category's own page size and id. mNewsMenuBean must
        // already be set, so this can only run after initData has read it.
        getP().getNewsData(1, mNewsMenuBean.pageSize, mNewsMenuBean.id);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            intent.putExtra("item", (NewsResponse.NewsBean) adapter.getData().get(i));
            startActivity(intent);
        });
    }

    public void loadData(List<NewsResponse.NewsBean> newsBeanList) {
        // replaceData swaps in the whole new list rather than appending. The static listener must
        // be non-null here, which holds only if newInstance has been called.
        mAdapter.replaceData(newsBeanList);
        mOnDataChangedListener.changed();
    }
}
