/*
 * Loads the IM groups the current user belongs to and shows them in the group list. The group ID
 * list is fetched first, then one info lookup is started per ID. The collected GroupInfo list goes
 * to the view only after every lookup has returned code 0.
 */
package com.syvanix.oa.features.addressbook.presenter;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.addressbook.GroupActivity;
import com.syvanix.oa.features.im.utils.HandleResponseCode;

import java.util.ArrayList;
import java.util.List;

public class GroupPresenter extends XPresent<GroupActivity> {

    public void getData() {
        getV().showLoading("加载中...");
        List<GroupInfo> infoList = new ArrayList<>();
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<Long> groupIDList) {
                if (responseCode == 0) {
                    // A one-element array holds the number of pending lookups so that the inner
                    // callbacks can change it. For example, with 3 IDs it counts 3, 2, 1, 0, and
                    // loadData runs at 0.
                    final int[] groupSize = {groupIDList.size()};
                    if (!groupIDList.isEmpty()) {
                        for (Long groupId : groupIDList) {
                            JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
                                @Override
                                public void gotResult(int i, String s, GroupInfo groupInfo) {
                                    // Only lookups with code 0 count down and add to the list.
                                    // Results are appended in the order the callbacks arrive, not
                                    // the order of the IDs.
                                    if (i == 0) {
                                        groupSize[0] = groupSize[0] - 1;
                                        infoList.add(groupInfo);
                                        if (groupSize[0] == 0) {
                                            getV().loadData(infoList);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtils.showShort("您还没有群组");
                    }
                } else {
                    HandleResponseCode.Companion.onHandle(getV(), responseCode, false);
                }
                // This runs as soon as the ID list arrives, before any per-group lookup has
                // answered.
                getV().dismissLoading();
            }
        });
    }
}
