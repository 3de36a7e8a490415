/*
 * Binds region names into rounded-border chips and shows each region's check flag as
 * primary-colored text with the selected border.
 */
package ralvelor.com.unicdesign.reserveroom.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.RegionBean;

public class MeetingRegionAdapter extends BaseQuickAdapter<RegionBean, BaseViewHolder> {

    public MeetingRegionAdapter() {
        super(R.layout.item_simple_round_border);
    }

    @Override
    protected void convert(BaseViewHolder helper, RegionBean item) {
        helper.setText(R.id.tv_content, item.getRegionName());
        TextView textView = (TextView) helper.getView(R.id.tv_content);
        // Both branches set the color and the background because rows are recycled. Without this,
        // a chip styled as selected would keep that look after it is unchecked.
        if (item.isCheck()) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.drawable.tv_round_border_select);
        } else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.tv_sec));
            textView.setBackgroundResource(R.drawable.tv_round_border_unselect);
        }
    }
}
