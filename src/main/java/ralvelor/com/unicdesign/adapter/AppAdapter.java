/*
 * Renders each app group as a titled row holding its own nested three-column grid of app entries,
 * and turns a tap on an entry into an activity launch. For every bound group, convert builds a
 * fresh AppChildAdapter, feeds it the group's app list and attaches a click listener that looks up
 * the tapped entry in that same list and switches on its name. Entry names are compared with fixed
 * labels, so a name that matches no case is silently ignored.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.DailyReportActivity;
import ralvelor.com.unicdesign.activity.LeaderViewActivity;
import ralvelor.com.unicdesign.activity.LeaveProcessActivity;
import ralvelor.com.unicdesign.activity.PropertyProcessActivity;
import ralvelor.com.unicdesign.activity.SignListActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.activity.TravelOnBusinessActivity;
import ralvelor.com.unicdesign.bean.SmallAppBean;
import ralvelor.com.unicdesign.reserveroom.RoomMenuActivity;
import ralvelor.com.unicdesign.starrank.StarRankActivity;
import ralvelor.com.unicdesign.todo.ToDoAssetActivity;
import ralvelor.com.unicdesign.todo.ToDoLeaveActivity;
import ralvelor.com.unicdesign.todo.ToDoReClockActivity;

/**
 * The item_app layout must contain the group title view app_type_name and the nested list
 * child_app_rv that convert looks up.
 */
public class AppAdapter extends BaseQuickAdapter<SmallAppBean, BaseViewHolder> {
    public AppAdapter() {
        super(R.layout.item_app);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SmallAppBean item) {
        helper.setText(R.id.app_type_name, item.name);
        // The nested RecyclerView is set up again on every bind, so a recycled row gets a new
        // layout manager and adapter instead of keeping the previous group's entries.
        RecyclerView recyclerView = helper.getView(R.id.child_app_rv);
        AppChildAdapter childAdapter = new AppChildAdapter();
        // Three spans in vertical orientation place entries left to right, three per row, with
        // rows growing downward.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        childAdapter.bindToRecyclerView(recyclerView);
        childAdapter.setNewData(item.app);
        // item is final so the listener keeps the group bound here. position indexes item.app, the
        // list just passed to setNewData, so a tap at position 2 in a group of three entries reads
        // the third entry's name.
        childAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Matching is exact string equality on the entry label, and an entry whose name
                // matches none of the cases starts nothing.
                switch (item.app.get(position).name) {
                    case "日报":      //日报
                        mContext.startActivity(new Intent(mContext, DailyReportActivity.class));
                        break;
                    case "请假流程":    //请假流程
                        mContext.startActivity(new Intent(mContext, LeaveProcessActivity.class));
                        break;
                    case "资产管理":   //资产管理
                        mContext.startActivity(new Intent(mContext, PropertyProcessActivity.class));
                        break;
                    case "会议室预定":   //会议室预定
                        mContext.startActivity(new Intent(mContext, RoomMenuActivity.class));
                        break;
                    case "红黑榜":   //红黑榜
                        mContext.startActivity(new Intent(mContext, StarRankActivity.class));
                        break;
                    case "补卡待办":   //补卡待办
                        mContext.startActivity(new Intent(mContext, ToDoReClockActivity.class));
                        break;
                    case "资产待办":   //资产待办
                        mContext.startActivity(new Intent(mContext, ToDoAssetActivity.class));
                        break;
                    case "签到地图":  //签到地图
                        mContext.startActivity(new Intent(mContext, LeaderViewActivity.class));
                        break;
                    case "请假待办": //请假待办
                        Intent intent = new Intent(mContext, ToDoLeaveActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "考勤月度报表":  //考勤月度报表
                        Intent i = new Intent(mContext, SignListActivity.class);
                        mContext.startActivity(i);
                        break;
                    case "出差打卡":   //出差打卡
                        Intent travelIntent = new Intent(mContext, TravelOnBusinessActivity.class);
                        mContext.startActivity(travelIntent);
                        break;
                    case "员工信息查询":   //员工信息查询
                        Intent staffIntent = new Intent(mContext, StaffListActivity.class);
                        // The staff list screen receives an int extra "type" with value 0, and no
                        // other launch here carries an extra.
                        staffIntent.putExtra("type", 0);
                        mContext.startActivity(staffIntent);
                        break;
                }
            }
        });
    }
}
