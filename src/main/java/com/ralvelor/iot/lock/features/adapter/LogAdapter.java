/*
 * Binds multi-lock log entries into item_lock_option_log rows, parsing each entry's outputData
 * JSON with Gson. The row shows the alias, the opening type label, the location without commas,
 * the operator and the time. Unlike LockLogAdapter, openType is read as a string, so the lookup
 * table uses string keys.
 */
package com.ralvelor.iot.lock.features.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.response.MutiLogEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogAdapter extends BaseQuickAdapter<MutiLogEntity.ListBean, BaseViewHolder> {

    /**
     * String keys must match the JSON openType text exactly; for example "0" finds the first
     * label, and any other text yields no label.
     */
    static Map<String, String> openType = new HashMap<>();

    static {
        openType.put("0", "远程开锁");
        openType.put("1", "访客开锁");
        openType.put("2", "蓝牙开锁");
    }

    public LogAdapter(List<MutiLogEntity.ListBean> data) {
        super(R.layout.item_lock_option_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutiLogEntity.ListBean item) {
        helper.setText(R.id.title, item.getAlias());
        OutputData data;
        try {
            data = new Gson().fromJson(item.getOutputData(), OutputData.class);
        } catch (Exception e) {
            // If parsing throws, the fallback OutputData has all fields null, so the type gets no
            // label and the operator text ends in "null".
            data = new OutputData();
            e.printStackTrace();
        }

        // The state view is checked for every row, whatever the entry holds.
        helper.setChecked(R.id.state, true);
        helper.setText(R.id.type, openType.get(data.getOpenType()));
        // Commas are removed from the address, so "A,B,C" becomes "ABC". Without a label the
        // location text is empty after the prefix.
        helper.setText(R.id.locate, "位置：" + (item.getLabel() != null ? item.getLabel().getAddress().replace(",", "") : ""));
        helper.setText(R.id.operation, "操作者：" + data.getUser());
        helper.setText(R.id.time, item.getTime());
    }

    /**
     * Holds the parsed outputData fields for a single row; the time field is read here but the row
     * shows the entry's own time.
     */
    public class OutputData {

        @SerializedName("time")
        private String time;
        @SerializedName("user")
        private String user;
        @SerializedName("openType")
        private String openType;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getOpenType() {
            return openType;
        }

        public void setOpenType(String openType) {
            this.openType = openType;
        }
    }
}
