/*
 * Binds device entities into checkable list rows. Each row shows the alias as its title and
 * mirrors the entity's checked flag in a checkbox. Its icon and background come from the property
 * whose name matches the literal in convert. Checkbox changes are written back into the entity,
 * and the whole data list is rescanned so the one registered listener learns whether any rows are
 * checked and whether all of them are.
 */
package com.ralvelor.iot.lock.features.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.DevRing;
import com.ralvelor.base.utils.ListUtils;
import com.ralvelor.base.utils.ListUtilsHook;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {
    /**
     * Icon resources keyed by state string. "2" and "3" share the error image, and "2" is also
     * used when the value is empty.
     */
    static Map<String, Integer> icons = new HashMap<>();

    static {
        icons.put("0", R.mipmap.lock_lock_nor);
        icons.put("1", R.mipmap.lock_lock_opened);
        icons.put("2", R.mipmap.lock_lock_error);
        icons.put("3", R.mipmap.lock_lock_error);
    }

    private OnCheckedListener mOnCheckedListener;

    public OptionAdapter(List<DeviceEntity> data) {
        super(R.layout.item_lock_option, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        // Only the view bound at adapter position 0 gets the extra 10dp top margin.
        if (helper.getAdapterPosition() == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            params.topMargin = dp2px(10);
            helper.itemView.setLayoutParams(params);
        }

        helper.setText(R.id.title, item.getAlias());
        // The listener is detached before the checked state is restored, so binding a recycled row
        // does not fire the previous item's listener and overwrite that item's flag.
        helper.setOnCheckedChangeListener(R.id.check, null);
        helper.setChecked(R.id.check, item.isChecked());
        List<DeviceEntity.PropertyListBean> list = item.getPropertyList();
        if (list != null && list.size() > 0) {
            for (DeviceEntity.PropertyListBean bean : list) {
                // Properties with any other name are skipped. If several match, the last one wins,
                // because each match rebinds the icon.
                if (!"门锁状态".equals(bean.getPropertyName())) continue;
                // Starts at "2", so if reading the value throws, the error icon on a grey
                // background is shown.
                String state = "2";
                try{
                    state = bean.getValue();
                }catch (Exception e){}
                if (TextUtils.isEmpty(state)) {
                    DevRing.imageManager().loadRes(icons.get("2"), helper.getView(R.id.icon));
                    helper.setBackgroundRes(R.id.icon, R.drawable.shape_grey_bg);
                    continue;
                }
                // "0" and "1" get a yellow background, while "2" and "3" get grey. Any other value
                // leaves the icon and background as they were last bound on this view.
                switch (state) {
                    case "0":
                        DevRing.imageManager().loadRes(icons.get(state), helper.getView(R.id.icon));
                        helper.setBackgroundRes(R.id.icon, R.drawable.shape_yellow_bg);
                        break;
                    case "1":
                        DevRing.imageManager().loadRes(icons.get(state), helper.getView(R.id.icon));
                        helper.setBackgroundRes(R.id.icon, R.drawable.shape_yellow_bg);
                        break;
                    case "2":
                        DevRing.imageManager().loadRes(icons.get(state), helper.getView(R.id.icon));
                        helper.setBackgroundRes(R.id.icon, R.drawable.shape_grey_bg);
                        break;
                    case "3":
                        DevRing.imageManager().loadRes(icons.get(state), helper.getView(R.id.icon));
                        helper.setBackgroundRes(R.id.icon, R.drawable.shape_grey_bg);
                        break;
                }
            }
        }
        // On every toggle the whole list is filtered for checked entities. For example, 3 rows
        // with 2 checked reports hasChecked(true) and allChecked(false).
        helper.setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
            item.setChecked(isChecked);
            if (mOnCheckedListener != null) {
                List<DeviceEntity> hasChecked = ListUtils.filter(getData(), new ListUtilsHook<DeviceEntity>() {
                    @Override
                    public boolean test(DeviceEntity entity) {
                        return entity.isChecked();
                    }
                });
                mOnCheckedListener.hasChecked(hasChecked.size() > 0);
                mOnCheckedListener.allChecked(hasChecked.size() == getData().size());
            }
        });
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void addOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 10dp gives 27.5 + 0.5 = 28px.
     */
    private int dp2px(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public interface OnCheckedListener {
        void hasChecked(boolean checked);

        void allChecked(boolean checked);
    }
}
