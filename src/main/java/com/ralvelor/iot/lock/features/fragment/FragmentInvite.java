/*
 * Lists devices for sending unlock invitations, with the same alias search and refresh flow as the
 * control screen. Tapping a row's invite button stores that device's name and opens a picker that
 * chooses a duration in minutes and offers SMS or WeChat sending. Either send path asks the
 * presenter for a share link for the stored device and duration, then hands the link to an SMS
 * composer or to WXHelper. deviceName and inviteTime are shared between the row click, the picker
 * callback and the send listeners.
 */
package com.ralvelor.iot.lock.features.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import butterknife.BindView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralvelor.base.platform.wx.WXHelper;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.utils.ListUtils;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.bean.OptionTypeBean;
import com.ralvelor.iot.lock.entity.event.UpdateEvent;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.features.adapter.InviteAdapter;
import com.ralvelor.iot.lock.features.fragment.present.InvitePresenter;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.PickerHelper;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开锁邀请
 */
public class FragmentInvite extends BaseFragment<InvitePresenter> {
    private List<DeviceEntity> mDataList = new ArrayList<>();
    private List<DeviceEntity> searchList = new ArrayList<>();
    @BindView(R.id.lockToolBar)
    LockToolBar lockToolBar;
    @BindView(R.id.refreshView)
    RefreshRecycleView refreshView;
    private InviteAdapter mAdapter;
    private OptionsPickerView mOptionPicker;
    // 邀请多少分钟
    private int inviteTime;
    // 需要邀请的设备名称
    private String deviceName;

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
        return R.layout.fragment_invite;
    }

    @Override
    protected void initView() {
        lockToolBar.registerSoftInputChangedListener(mActivity);
        lockToolBar.setOnCloseListenser(v -> mActivity.finish());
        // The adapter is built before initOptionData runs, and the child-click listener later
        // reads this adapter's current data.
        mAdapter = new InviteAdapter(mDataList);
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
        initOptionData();
    }

    @Override
    protected void initData() {
        refreshView.autoRefresh();
    }

    /**
     * A null argument is stored as an empty list so later calls on mDataList have a list, and both
     * null and empty show the empty-list state.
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
     * Clears the held list in place; the adapter holds the same object, so it shows no rows under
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
        // An empty search restores the full list; otherwise only devices whose alias contains the
        // text, case-sensitively, are kept, and no match shows the search-empty state.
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
        // Only clicks on the child with id invite react. deviceName is read from the adapter's
        // current data, so it is the device shown at that row even under a search filter, and it
        // is stored before the user can choose a send way.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.invite) {
                mOptionPicker.show(view, true);
                deviceName = mAdapter.getData()
                        .get(position)
                        .getDeviceName();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(UpdateEvent updateEvent) {
        getP().getDeviceList();
    }

    @Override
    public InvitePresenter newP() {
        return new InvitePresenter();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * Duration rows for the picker; each row's id is the number of minutes stored into inviteTime
     * when it is picked.
     */
    private ArrayList<OptionTypeBean> options1Items = new ArrayList<>();

    private void initOptionData() {
        // options1 indexes options1Items, so picking the fourth row stores id 10 into inviteTime.
        mOptionPicker = PickerHelper.init(getActivity()).getSendWayPicker((options1, option2, options3, v) -> {
            inviteTime = options1Items.get(options1)
                    .getId();
        }, new PickerHelper.OnSendWayListener() {
            @Override
            public void messageWay() {
                // The callback receives the link string s for the stored device name and duration.
                getP().getShareUrl(deviceName, inviteTime, s -> {
                    // A smsto: URI with no number opens an SMS composer with no recipient, and the
                    // link is prefilled through the sms_body extra.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", "开锁链接：" + s);
                    startActivity(sendIntent);
                });
            }

            @Override
            public void wxWay() {
                getP().getShareUrl(deviceName, inviteTime, s -> {
                    // Shares the link as a web page titled with the lock label, with the link text
                    // as its description and a mipmap as its image.
                    WXHelper.getInstance(getActivity())
                            .shareWebPage(s, "智能锁", "开锁链接：" + s, R.mipmap.lock_open);
                });
            }
        });
        options1Items.add(new OptionTypeBean(1, "1分钟"));
        options1Items.add(new OptionTypeBean(2, "2分钟"));
        options1Items.add(new OptionTypeBean(5, "5分钟"));
        options1Items.add(new OptionTypeBean(10, "10分钟"));
        options1Items.add(new OptionTypeBean(15, "15分钟"));
        options1Items.add(new OptionTypeBean(30, "30分钟"));
        mOptionPicker.setPicker(options1Items);
        // Index 2 is the 5-minute row, the third one added above.
        mOptionPicker.setSelectOptions(2);// 默认5分钟
    }

}
