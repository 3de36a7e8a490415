/*
 * Binds the user's booked meetings into rows showing place, subject, start, end and remark, using
 * the layout and list given to the constructor.
 */
package ralvelor.com.unicdesign.reserveroom.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.MeetingRoomReserveBean;
import ralvelor.com.unicdesign.reserveroom.MyRoomListActivity;

public class MyRoomAdapter extends BaseQuickAdapter<MeetingRoomReserveBean,BaseViewHolder> {
    private List<MeetingRoomReserveBean> roomList=new ArrayList<>();
    public MyRoomAdapter(int layoutResId, @Nullable List<MeetingRoomReserveBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingRoomReserveBean item) {
        // The cast ties this adapter to MyRoomListActivity; in any other context it throws
        // ClassCastException on the first bind.
        roomList=((MyRoomListActivity)mContext).mDataList;
        // Region and room names are joined with no separator, and a null field shows as the text
        // "null".
        helper.setText(R.id.item_room_name,item.getRegionName()+item.getMeetName());
        helper.setText(R.id.item_room_theme,"主题:"+item.getMeetTheme());
        helper.setText(R.id.item_room_time_begin,item.getMeetBeginTime());
        helper.setText(R.id.item_room_time_end,"至"+item.getMeetEndTime());
        helper.setText(R.id.item_room_dsc,"备注:"+item.getMeetDesc());
    }

}
