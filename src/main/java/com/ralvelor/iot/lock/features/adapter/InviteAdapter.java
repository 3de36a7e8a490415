/*
 * Binds DeviceEntity rows into item_lock_invite cards with the lock alias, a clickable invite
 * control and a state icon. The icon and its background come from the lock state property in the
 * device's property list, and an empty value falls back to the offline icon. The first row gets a
 * larger top margin, which is reset on every bind because rows are recycled.
 */
package com.ralvelor.iot.lock.features.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.DevRing;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {

    /**
     * Shared static lookup from lock state value to icon; the offline and fault values map to the
     * same icon.
     */
    private static Map<String, Integer> icons = new HashMap<>();

    static {
        icons.put("0", R.mipmap.lock_lock_nor);//正常
        icons.put("1", R.mipmap.lock_lock_opened);//打开
        icons.put("2", R.mipmap.lock_lock_error);//离线
        icons.put("3", R.mipmap.lock_lock_error);//故障
    }

    public InviteAdapter(List<DeviceEntity> data) {
        super(R.layout.item_lock_invite, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        // Every bind sets the margin, so a reused holder cannot keep the first row's 20dp.
        if (helper.getAdapterPosition() == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            params.topMargin = dp2px(20);
            helper.itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            // Back to the 10dp top margin of item_lock_invite.
            params.topMargin = dp2px(10);
            helper.itemView.setLayoutParams(params);
        }
        helper.setText(R.id.title, item.getAlias());
        // Registers the invite view for the adapter's child-click callback, so the screen can tell
        // an invite tap apart from a tap on the row.
        helper.addOnClickListener(R.id.invite);
        List<DeviceEntity.PropertyListBean> list = item.getPropertyList();

        if (list != null && list.size() > 0) {
            for (DeviceEntity.PropertyListBean bean : list) {
                String type = bean.getPropertyName();
                if ("门锁状态".equals(type)) {
                    // The "2" default survives only if getValue throws; a null result still
                    // replaces it and is caught by the emptiness check below.
                    String valueData = "2";
                    try {
                        valueData = bean.getValue();
                    } catch (Exception e) {
                    }
                    // A null or empty value shows the offline icon on grey and returns at once, so
                    // any later properties are not checked.
                    if (TextUtils.isEmpty(valueData)) {
                        DevRing.imageManager().loadRes(icons.get("2"), helper.getView(R.id.icon));
                        helper.setBackgroundRes(R.id.icon, R.drawable.shape_grey_bg);
                        return;
                    }
                    // Values 0 and 1 get a yellow background and values 2 and 3 grey; any other
                    // value sets nothing and leaves the recycled icon as it was.
                    switch (valueData) {
                        case "0":
                            DevRing.imageManager().loadRes(icons.get(valueData), helper.getView(R.id.icon));
                            helper.setBackgroundRes(R.id.icon, R.drawable.shape_yellow_bg);
                            break;
                        case "1":
                            DevRing.imageManager().loadRes(icons.get(valueData), helper.getView(R.id.icon));
                            helper.setBackgroundRes(R.id.icon, R.drawable.shape_yellow_bg);
                            break;
                        case "2":
                            DevRing.imageManager().loadRes(icons.get(valueData), helper.getView(R.id.icon));
                            helper.setBackgroundRes(R.id.icon, R.drawable.shape_grey_bg);
                            break;
                        case "3":
                            DevRing.imageManager().loadRes(icons.get(valueData), helper.getView(R.id.icon));
                            helper.setBackgroundRes(R.id.icon, R.drawable.shape_grey_bg);
                            break;
                    }
                }
            }
        }
    }

    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
