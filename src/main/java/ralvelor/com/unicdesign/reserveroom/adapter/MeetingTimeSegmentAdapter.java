/*
 * Binds time segments to chips, using each segment's toString as the label and its check flag to
 * pick the style.
 */
package ralvelor.com.unicdesign.reserveroom.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.reserveroom.entity.TimeSegment;

public class MeetingTimeSegmentAdapter extends BaseQuickAdapter<TimeSegment,BaseViewHolder> {

    public MeetingTimeSegmentAdapter() {
        super(R.layout.item_simple_round_border);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeSegment item) {
        helper.setText(R.id.tv_content,item.toString());
        TextView textView = (TextView) helper.getView(R.id.tv_content);
        // A checked segment gets white text on a filled round background, while the region chips
        // only change their border. The unchecked branch resets both, so recycled chips lose the
        // fill.
        if (item.isCheck()) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.tv_round_select);
        } else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.tv_sec));
            textView.setBackgroundResource(R.drawable.tv_round_border_unselect);
        }
    }
}
