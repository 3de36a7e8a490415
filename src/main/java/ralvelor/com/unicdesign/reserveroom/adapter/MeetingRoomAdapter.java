/*
 * Binds meeting rooms to list rows, showing each room's name and drawing its check flag through
 * the text color, the row background and the icon.
 */
package ralvelor.com.unicdesign.reserveroom.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.MeetingRoomListBean;

public class MeetingRoomAdapter extends BaseQuickAdapter<MeetingRoomListBean.MeetingRoomBean, BaseViewHolder> {

    public MeetingRoomAdapter() {
        super(R.layout.item_meeting_room);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingRoomListBean.MeetingRoomBean item) {
        helper.setText(R.id.tv_content, item.getMeetName());
        TextView textView = (TextView) helper.getView(R.id.tv_content);
        // Selection styles the whole item view, not just the text, and swaps the icon. The else
        // branch resets every one of these, so recycled rows do not keep the selected look.
        if (item.isCheck()) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.colorPrimary));
            helper.itemView.setBackgroundResource(R.drawable.bg_round_border_select);
            helper.setImageResource(R.id.iv_icon,R.mipmap.meet_select);

        } else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.tv_sec));
            helper.itemView.setBackgroundResource(R.drawable.bg_round_border_unselect);
            helper.setImageResource(R.id.iv_icon,R.mipmap.meet_unselect);
        }
    }
}
