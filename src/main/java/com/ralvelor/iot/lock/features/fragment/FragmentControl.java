/*
 * Shows the device list for the control screen, filters it by alias through the toolbar search
 * box, and opens LockDetailActivity for a tapped device. initView builds the adapter,
 * pull-to-refresh and a three-level province, city and district picker preselected on a fixed
 * district. initData starts the first refresh, and its onRefresh asks the presenter for devices.
 * refreshData and netError each finish a refresh and swap the adapter's data, and an UpdateEvent
 * from the event bus triggers the same presenter request again. mDataList holds the latest full
 * list, and searchList holds what the adapter shows after filtering.
 */
package com.ralvelor.iot.lock.features.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.ljy.devring.other.RingLog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.utils.ListUtils;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.bean.JsonBean;
import com.ralvelor.iot.lock.entity.event.UpdateEvent;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;
import com.ralvelor.iot.lock.features.adapter.ControlAdapter;
import com.ralvelor.iot.lock.features.fragment.present.ControlPresenter;
import com.ralvelor.iot.lock.features.utils.ProvinceData;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.PickerHelper;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理
 */
public class FragmentControl extends BaseFragment<ControlPresenter> {
    /**
     * Full device list from the last refresh; searches filter from it, and each refreshData call
     * replaces it with the given list object rather than a copy.
     */
    private List<DeviceEntity> mDataList = new ArrayList<>();
    /**
     * What the adapter shows while a search term is active; when the box is empty it is mDataList
     * itself, not a copy.
     */
    private List<DeviceEntity> searchList = new ArrayList<>();
    @BindView(R.id.lockToolBar)
    LockToolBar lockToolBar;
    @BindView(R.id.control_refreshView)
    RefreshRecycleView refreshRecycleView;
    private ControlAdapter controlAdapter;
    /**
     * Address picker opened from the toolbar title; its rows come from the three parallel option
     * lists below.
     */
    private OptionsPickerView mOptionPicker;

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
        return R.layout.fragment_control;
    }


    // 省级 列表
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    // 市级列表
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    // 区级列表
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void initView() {
        lockToolBar.registerSoftInputChangedListener(mActivity);
        // The title starts at the same district the picker is preselected to at the end of this
        // method, so title and picker agree before any pick.
        lockToolBar.setTitle("杭州市滨江区");
        lockToolBar.setOnCloseListenser(v -> mActivity.finish());
        controlAdapter = new ControlAdapter(mDataList);
        // Items get a transparent divider, and load-more is left empty, so only pull-to-refresh
        // requests data.
        refreshRecycleView.bindAdapter(controlAdapter)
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

        // The callback reads the option fields when a pick happens, so it sees the lists assigned
        // below rather than the empty initial ones. p1, p2 and p3 index province, city and
        // district, and only city plus district is written to the clicked view, so picking 浙江省,
        // 杭州市, 滨江区 sets it to 杭州市滨江区.
        mOptionPicker = PickerHelper.init(getActivity()).getOptionPicker((p1, p2, p3, view) -> {
            RingLog.d(options1Items.get(p1)
                    .getPickerViewText() + options2Items.get(p1)
                    .get(p2) + options3Items.get(p1)
                    .get(p2)
                    .get(p3));
            ((TextView) view).setText(options2Items.get(p1)
                    .get(p2) + options3Items.get(p1)
                    .get(p2)
                    .get(p3));
        });
        // The three lists are parallel: options2Items.get(i) holds the cities of province i, and
        // options3Items.get(i).get(j) holds the districts of city j in that province.
        Map<String, Object> maps = ProvinceData.getProvinceData(getActivity());
        options1Items = (ArrayList<JsonBean>) maps.get("item1");
        options2Items = (ArrayList<ArrayList<String>>) maps.get("item2");
        options3Items = (ArrayList<ArrayList<ArrayList<String>>>) maps.get("item3");
        mOptionPicker.setPicker(options1Items, options2Items, options3Items);
        // An index stays 0 if its name is not found, so the selection then falls back to the first
        // entry at that level.
        int p1 = 0, p2 = 0, p3 = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i)
                    .getPickerViewText()
                    .equals("浙江省")) {
                p1 = i;
                break;
            }
        }
        // Cities are searched only within the province found above, because each province has its
        // own city list.
        for (int i = 0; i < options2Items.get(p1)
                .size(); i++) {
            if (options2Items.get(p1)
                    .get(i)
                    .equals("杭州市")) {
                p2 = i;
                break;
            }
        }
        for (int i = 0; i < options3Items.get(p1)
                .get(p2)
                .size(); i++) {
            if (options3Items.get(p1)
                    .get(p2)
                    .get(i)
                    .equals("滨江区")) {
                p3 = i;
                break;
            }
        }
        mOptionPicker.setSelectOptions(p1, p2, p3);
    }

    @Override
    protected void initData() {
        // Starts the refresh animation, which fires onRefresh and so makes the first presenter
        // request.
        refreshRecycleView.autoRefresh();
    }

    /**
     * A null argument is stored as an empty list, so later size, filter and clear calls on
     * mDataList have a list to work on. The empty check uses the parameter, so both null and an
     * empty list show the empty-list state.
     */
    public void refreshData(List<DeviceEntity> mDataList) {
        this.mDataList = mDataList == null ? new ArrayList<>() : mDataList;
        controlAdapter.setNewData(this.mDataList);
        refreshRecycleView.finishRefresh();
        if (mDataList == null || mDataList.isEmpty()) {
            // 空列表
            refreshRecycleView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_NULL);
        }
    }

    /**
     * Clears the held list in place and shows the network-error state; the adapter was handed this
     * same list object, so it shows no rows either.
     */
    public void netError() {
        mDataList.clear();
        controlAdapter.setNewData(mDataList);
        refreshRecycleView.finishRefresh();
        // 网络错误
        refreshRecycleView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_NET_ERROR);
    }

    @Override
    protected void initEvent() {

        // Tapping the title opens the address picker anchored on the title view, and the pick
        // callback writes the chosen city and district back into that view.
        lockToolBar.setOnTitleClick(v -> mOptionPicker.show(v));
        // An empty search restores the full list. Otherwise only devices whose alias contains the
        // text are kept, case-sensitively as String.contains works, so "门" keeps "前门" and "后门" but
        // drops "大厅".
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
            // A search with no matches gets its own empty type, separate from the no-devices and
            // network-error types used above.
            if (searchList.isEmpty()) {
                // 搜索无结果
                refreshRecycleView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_SEARCH_NULL);
            }
            controlAdapter.setNewData(searchList);
        });
        // The row's item is read from the adapter, so a tap in a filtered list opens the device
        // shown at that row; only its device name is passed on, under the "deviceName" extra.
        controlAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), LockDetailActivity.class);
            LogUtils.d("deviceName1111", ((DeviceEntity) adapter.getItem(position)).getDeviceName());
            intent.putExtra("deviceName", ((DeviceEntity) adapter.getItem(position)).getDeviceName());
            startActivity(intent);
        });
    }

    /**
     * Runs on the main thread and calls the presenter directly rather than autoRefresh, so an
     * update reloads the list without the pull gesture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(UpdateEvent updateEvent) {
        getP().getDeviceList();
    }

    @Override
    public ControlPresenter newP() {
        return new ControlPresenter();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
