/*
 * Binds DeviceEntity rows into item_lock_control cards, showing each lock's alias, a status dot,
 * status text and an icon. The state comes from the property named for lock state in the device's
 * property list: its value picks the drawables, colours and text, and an empty value falls back to
 * the offline look. The first row gets a larger top margin than the rest. Rows are recycled by
 * RecyclerView, so every setting made here overwrites what a holder showed for an earlier item.
 */
package com.ralvelor.iot.lock.features.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.DevRing;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 效果图：item_lock_control
 */
public class ControlAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {

    /**
     * Static table shared by all instances that maps a lock state value to its icon; "2" and "3"
     * share the same error icon.
     */
    private static Map<String, Integer> icons = new HashMap<>();

    static {
        icons.put("0", R.mipmap.lock_lock_nor);
        icons.put("1", R.mipmap.lock_lock_opened);
        icons.put("2", R.mipmap.lock_lock_error);
        icons.put("3", R.mipmap.lock_lock_error);
    }

    public ControlAdapter(List<DeviceEntity> data) {
        super(R.layout.item_lock_control, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        // Both branches set the margin because holders are reused: a holder that once showed row 0
        // would otherwise keep 20dp at a later position.
        if (helper.getAdapterPosition() == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            params.topMargin = dp2px(20);
            helper.itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            // Back to the 10dp top margin of item_lock_control.
            params.topMargin = dp2px(10);
            helper.itemView.setLayoutParams(params);
        }
        helper.setText(R.id.title_control, item.getAlias());

        List<DeviceEntity.PropertyListBean> list = item.getPropertyList();
        TextView circle = helper.getView(R.id.lock_status_img_circle);
        TextView status = helper.getView(R.id.lock_status_text);
        if (list != null && list.size() > 0) {
            for (DeviceEntity.PropertyListBean bean : list) {
                // Only the lock state property is used; all other properties in the list are
                // skipped.
                if ("门锁状态".equals(bean.getPropertyName())) {
                    // The "2" default only stays if getValue throws, since a null returned by
                    // getValue replaces it.
                    String value = "2";//默认离线
                    try {
                        value = bean.getValue();
                    } catch (Exception e) {
                    }
                    //默认离线
                    if (TextUtils.isEmpty(value)) {
                        circle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_control_offline));
                        status.setText("离线");
                        status.setTextColor(ContextCompat.getColor(mContext, R.color.lock_control_offline));

                        DevRing.imageManager().loadRes(icons.get("2"), helper.getView(R.id.icon_control));
                        helper.setBackgroundRes(R.id.icon_control, R.drawable.shape_grey_bg);
                        return;
                    }
                    // Values 0 and 1 both show the normal text and yellow background and differ
                    // only in icon. Values 2 and 3 use the grey background with their own text and
                    // colour. Any other value matches no case, so nothing is set and the row keeps
                    // what it showed for its last item.
                    switch (value) {
                        case "0"://关闭
                            circle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_control_normal));
                            status.setText("正常");
                            status.setTextColor(ContextCompat.getColor(mContext, R.color.lock_control_nor));

                            DevRing.imageManager().loadRes(icons.get(value), helper.getView(R.id.icon_control));
                            helper.setBackgroundRes(R.id.icon_control, R.drawable.shape_yellow_bg);
                            break;
                        case "1"://打开
                            circle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_control_normal));
                            status.setText("正常");
                            status.setTextColor(ContextCompat.getColor(mContext, R.color.lock_control_nor));

                            DevRing.imageManager().loadRes(icons.get(value), helper.getView(R.id.icon_control));
                            helper.setBackgroundRes(R.id.icon_control, R.drawable.shape_yellow_bg);

                            break;
                        case "2"://离线
                            circle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_control_offline));
                            status.setText("离线");
                            status.setTextColor(ContextCompat.getColor(mContext, R.color.lock_control_offline));

                            DevRing.imageManager().loadRes(icons.get(value), helper.getView(R.id.icon_control));
                            helper.setBackgroundRes(R.id.icon_control, R.drawable.shape_grey_bg);

                            break;
                        case "3"://故障
                            circle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_control_bad));
                            status.setText("故障");
                            status.setTextColor(ContextCompat.getColor(mContext, R.color.lock_control_bad));

                            DevRing.imageManager().loadRes(icons.get(value), helper.getView(R.id.icon_control));
                            helper.setBackgroundRes(R.id.icon_control, R.drawable.shape_grey_bg);

                            break;
                    }
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: with density 2.75, 10dp gives
     * 27.5 + 0.5 = 28px and 20dp gives 55.5, truncated to 55px.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
