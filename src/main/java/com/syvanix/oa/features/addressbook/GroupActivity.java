/*
 * Lists chat groups (GroupInfo) and reloads them when a refresh event arrives. initData registers
 * with EventBus, reads the user name, app key and avatar from the intent, and asks the presenter
 * for data. loadData then builds a GroupListAdapter in forward or business-card mode, chosen from
 * the intent flags. Before a refresh reload, the adapter's last clicked position is saved so the
 * list can scroll back to it.
 */
package com.syvanix.oa.features.addressbook;

import android.os.Bundle;
import android.widget.ListView;

import cn.jpush.im.android.api.model.GroupInfo;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.JMessageEvent;
import com.syvanix.oa.features.addressbook.adapter.GroupListAdapter;
import com.syvanix.oa.features.addressbook.presenter.GroupPresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends BaseActivity<GroupPresenter> {
    private ListView mGroupList;
    private boolean isFromForward = false;
    private boolean isBusinessCard = false;
    private String mUserName;
    private String mAppKey;
    private String mAvatarPath;
    private List<GroupInfo> mGroupInfoList;
    private OAToolBar toolbar;

    private GroupListAdapter mGroupListAdapter;
    /**
     * -1 means there is no row to restore; messageEventBus fills it from the adapter before
     * reloading.
     */
    private int clickPosition = -1;

    @Override
    protected int contentLayout() {
        return R.layout.activity_group;
    }

    @Override
    public GroupPresenter newP() {
        return new GroupPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        mGroupList = (ListView) findViewById(R.id.group_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The check avoids registering twice if initData runs again, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolbar.setTitle("我的群组").setOnLeftListener(this::onBackPressed);
        mUserName = getIntent().getStringExtra("userName");
        mAppKey = getIntent().getStringExtra("appKey");
        mAvatarPath = getIntent().getStringExtra("avatar");
        getP().getData();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Runs on the main thread; only ACTION_REFRESH events trigger a reload, and other action ids
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(JMessageEvent<String> event) {
        if (event.actionId == JMessageEvent.ACTION_REFRESH) {
            LogUtils.d("GroupPresenter", "GroupPresenter");
            if (mGroupListAdapter != null) {
                clickPosition = mGroupListAdapter.getClickPostition();
            }
            getP().getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void loadData(List<GroupInfo> list) {
        mGroupInfoList = list;
        // An empty result clears any adapter already set and returns before a new one is built.
        if (mGroupInfoList.isEmpty()) {
            mGroupListAdapter = null;
            mGroupList.setAdapter(null);
            return;
        }
        // The whole flags value must equal 1 or 2, so any extra flag bit turns both modes off.
        // Once a mode is set, it stays on for later reloads because nothing resets it.
        if (getIntent().getFlags() == 1) {
            isFromForward = true;
        }

        if (getIntent().getFlags() == 2) {
            isBusinessCard = true;
        }

        mGroupListAdapter = new GroupListAdapter(this, mGroupInfoList, isFromForward, ScreenUtils.getScreenWidth(), isBusinessCard, mUserName, mAppKey, mAvatarPath);
        mGroupList.setAdapter(mGroupListAdapter);
        // If the list shrank, the saved position moves back by one: with row 5 clicked and 5
        // groups now left, row 4 is selected.
        if (clickPosition > -1) {
            if (clickPosition >= mGroupInfoList.size()) {
                --clickPosition;
            }
            mGroupList.setSelection(clickPosition);
        }
    }
}
