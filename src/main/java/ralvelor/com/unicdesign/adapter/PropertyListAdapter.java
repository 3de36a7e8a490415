/*
 * Binds asset rows: menu1 shows the inventory state from check, menu2 shows the transfer state
 * from type, and clicks on content, on menu1 and, only for type 1, on menu2 go to
 * BaseQuickAdapter's child-click listener.
 */
package ralvelor.com.unicdesign.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.PropertyBean;

public class PropertyListAdapter extends BaseQuickAdapter<PropertyBean, BaseViewHolder> {
    public PropertyListAdapter(int layoutResId, @Nullable List<PropertyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PropertyBean item) {
        helper.setText(R.id.assetName, item.assetName);
        helper.setText(R.id.assetNum, "资产编号：" + item.assetNum);
        helper.setText(R.id.largeCategory, "资产类别：" + item.largeCategory);

        // Values of check other than 0 and 1 leave menu1 with the recycled view's text.
        if (item.check == 1)
            helper.setText(R.id.menu1, "已盘点");
        if (item.check == 0)
            helper.setText(R.id.menu1, "盘点");
        // Yellow is reset on every bind so a recycled row that turned red for type 1 doesn't stay
        // red; type 1 then sets red again.
        helper.setBackgroundRes(R.id.menu2, R.color.app_yellow);
        if (item.type == 2) {
            helper.setText(R.id.menu2, "转移中");
            // Clearing the listener means taps on menu2 fire nothing while a transfer is under
            // way.
            helper.getView(R.id.menu2).setOnClickListener(null);
        }
        if (item.type == 1) {
            helper.setText(R.id.menu2, "转移");
            helper.addOnClickListener(R.id.menu2);
            helper.setBackgroundColor(R.id.menu2, mContext.getResources().getColor(R.color.red));
        }
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.menu1);
    }
}
