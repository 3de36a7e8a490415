/*
 * Lists devices so the user can tick some and open LogActivity with their names, with the same
 * alias search and refresh flow as the other device screens. A select-all control sets every
 * device's checked flag. The adapter reports whether any or all rows are checked, so the query
 * button and the select-all icon stay in step. The select-all state lives in checkAll's tag, and
 * the query collects ticked devices from mDataList.
 */
package com.ralvelor.iot.lock.features.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.utils.ListUtils;
import com.ralvelor.base.view.ImageText;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.event.UpdateEvent;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.features.activity.option.LogActivity;
import com.ralvelor.iot.lock.features.adapter.OptionAdapter;
import com.ralvelor.iot.lock.features.fragment.present.OptionPresenter;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记录查询
 */
public class FragmentOption extends BaseFragment<OptionPresenter> {

    private List<DeviceEntity> mDataList = new ArrayList<>();
    private List<DeviceEntity> searchList = new ArrayList<>();
    @BindView(R.id.lockToolBar)
    LockToolBar lockToolBar;
    @BindView(R.id.refreshView)
    RefreshRecycleView refreshView;
    @BindView(R.id.checkAll)
    ImageText checkAll;
    @BindView(R.id.query)
    TextView query;
    private OptionAdapter mAdapter;

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected boolean isUseButterknife() {
        return true;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_option;
    }

    @Override
    protected void initView() {
        lockToolBar.registerSoftInputChangedListener(mActivity);
        lockToolBar.setOnCloseListenser(v -> mActivity.finish());
        mAdapter = new OptionAdapter(mDataList);
        refreshView.bindAdapter(mAdapter)
                .addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(getResources()
                        .getColor(R.color.transparent)).build())
                .setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        getP().getDeviceList();
                    }

                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {

                    }
                });
    }

    @Override
    protected void initData() {
        refreshView.autoRefresh();
    }

    /**
     * A null argument is stored as an empty list so later loops over mDataList have a list, and
     * both null and empty show the empty-list state.
     */
    public void refreshData(List<DeviceEntity> mDataList) {
        this.mDataList = mDataList == null ? new ArrayList<>() : mDataList;
        mAdapter.setNewData(this.mDataList);
        refreshView.finishRefresh();
        if (mDataList == null || mDataList.isEmpty()) {
            // 空列表
            refreshView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_NULL);
        }
    }

    /**
     * Clears the held list in place; the adapter holds the same object, so no rows remain under
     * the network-error state.
     */
    public void netError() {
        mDataList.clear();
        mAdapter.setNewData(mDataList);
        refreshView.finishRefresh();
        // 网络错误
        refreshView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_NET_ERROR);
    }

    @Override
    protected void initEvent() {

        // An empty search restores the full list; otherwise only aliases containing the text,
        // case-sensitively, are kept, and no match shows the search-empty state.
        lockToolBar.addInputChangedListener(str -> {
            if (TextUtils.isEmpty(str)) {
                searchList = mDataList;
            } else {
                if (mDataList.size() > 0) {
                    searchList = ListUtils.filter(mDataList, deviceEntity -> deviceEntity.getAlias()
                            .contains(str));
                } else {
                    searchList = new ArrayList<>();
                }
            }
            if (searchList.isEmpty()) {
                // 搜索无结果
                refreshView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_SEARCH_NULL);
            }
            mAdapter.setNewData(searchList);
        });
        checkAll.setOnClickListener(v -> {
            // The tag is read as text and parsed, so only "true" in any letter case counts as
            // checked; the new state is its inverse, stored back as a Boolean.
            boolean checked = !Boolean.valueOf(checkAll.getTag()
                            .toString());
            checkAll.setTag(checked);
            checkAll.setDrawable(getResources().getDrawable(checked ? R.mipmap.lock_checked_true : R.mipmap.lock_checked_false), ImageText.LEFT);
            // The loop runs over mDataList, not searchList, so devices hidden by an active search
            // are ticked too; notifyDataSetChanged then redraws every row.
            for (DeviceEntity deviceEntity : mDataList) {
                deviceEntity.setChecked(checked);
            }
            mAdapter.notifyDataSetChanged();
        });
        // hasChecked enables the query button while at least one row is ticked. allChecked copies
        // the adapter's state into the tag and icon, so the next select-all tap flips from the
        // right value.
        mAdapter.addOnCheckedListener(new OptionAdapter.OnCheckedListener() {
            @Override
            public void hasChecked(boolean has) {
                query.setEnabled(has);
            }

            @Override
            public void allChecked(boolean all) {
                checkAll.setTag(all);
                checkAll.setDrawable(getResources().getDrawable(all ? R.mipmap.lock_checked_true : R.mipmap.lock_checked_false), ImageText.LEFT);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(UpdateEvent updateEvent) {
        getP().getDeviceList();
    }

    @Override
    public OptionPresenter newP() {
        return new OptionPresenter();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * Collects the device names of ticked entries from the full list, in list order. It also
     * includes entries hidden by a search filter, and it still passes an empty list when none are
     * ticked.
     */
    @OnClick(R.id.query)
    public void onViewClicked() {
        ArrayList<String> lockIds = new ArrayList<>();
        for (DeviceEntity deviceEntity : mDataList) {
            if (deviceEntity.isChecked()) {
                lockIds.add(deviceEntity.getDeviceName());
            }
        }
        Intent intent = new Intent(getActivity(), LogActivity.class);
        intent.putStringArrayListExtra("deviceNames", lockIds);
        startActivity(intent);
    }
}
