/*
 * Binds one lock's log entries into item_lock_log rows by parsing each entry's outputData JSON
 * with fastjson into OutputData. The numeric openType is mapped to a label through a static table,
 * and the user and time are shown beside it.
 */
package com.ralvelor.iot.lock.features.adapter;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.annotations.SerializedName;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.response.LogEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockLogAdapter extends BaseQuickAdapter<LogEntity.ListBean, BaseViewHolder> {

    /**
     * Keys are ints matching OutputData.openType; a number not in the table yields no label.
     */
    static Map<Integer, String> openType = new HashMap<>();

    static {
        openType.put(0, "远程开锁");
        openType.put(1, "访客开锁");
        openType.put(2, "蓝牙开锁");
    }

    public LockLogAdapter(List<LogEntity.ListBean> data) {
        super(R.layout.item_lock_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogEntity.ListBean item) {
        OutputData data;
        try {
            data = JSON.parseObject(item.getOutputData(), OutputData.class);
        } catch (Exception e) {
            // If parsing throws, an empty OutputData is used instead; its openType defaults to 0,
            // so the row shows the first label with no user.
            data = new OutputData();
            e.printStackTrace();
        }
        helper.setText(R.id.type, openType.get(data.getOpenType()));
        helper.setText(R.id.user, data.getUser());
        // The space between the date and time parts becomes a line break, so the time shows on two
        // lines.
        helper.setText(R.id.time, item.getTime().replace(" ", "\n"));
    }

    static class OutputData {

        @SerializedName("openType")
        private int openType;
        @SerializedName("user")
        private String user;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }
    }
}
