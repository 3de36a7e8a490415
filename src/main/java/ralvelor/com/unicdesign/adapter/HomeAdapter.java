/*
 * Shows the app-entry grid as one RecyclerView row: every position reports TYPE_HEADER, the count
 * is fixed at 1, and each bind builds a new AppGridAdapter over applyTables inside that row's
 * GridView. The GridView's height is set by hand from the measured height of the first cell and
 * the number of rows, at three cells per row, so the grid is sized to show every row. Taps are
 * routed in HeaderViewHolder by comparing the tapped table's name with fixed labels and starting
 * the matching activity. setTables only swaps the list, and the grid picks it up on the next bind.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.DailyReportActivity;
import ralvelor.com.unicdesign.activity.LeaderViewActivity;
import ralvelor.com.unicdesign.activity.LeaveProcessActivity;
import ralvelor.com.unicdesign.activity.PropertyProcessActivity;
import ralvelor.com.unicdesign.activity.SignListActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.activity.TravelOnBusinessActivity;
import ralvelor.com.unicdesign.model.AppTable;
import ralvelor.com.unicdesign.reserveroom.RoomMenuActivity;
import ralvelor.com.unicdesign.starrank.StarRankActivity;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Read both when binding and by the click listener, which indexes it with the tapped grid
     * position, so the grid and the listener must see the same list in the same order.
     */
    private List<AppTable> applyTables;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_LIST = 2;

    public HomeAdapter(Context context, List<AppTable> tables) {
        this.context = context;
        this.applyTables = tables;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference without notifying, so no new grid adapter is built until the row is
     * bound again.
     */
    public void setTables(List<AppTable> tables) {
        applyTables = tables;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row inflates item_main_head, matching getItemViewType,
        // which only returns TYPE_HEADER.
        return new HomeAdapter.HeaderViewHolder(inflater.inflate(R.layout.item_main_head, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true here, since onCreateViewHolder only creates HeaderViewHolder.
        if (holder instanceof HomeAdapter.HeaderViewHolder) {
            setHeaderItemValues((HomeAdapter.HeaderViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        // Exactly one row, the grid header, whatever the size of applyTables.
        return 1;
    }

    /**
     * 设置头部GridView的适配器和高度
     */
    private void setHeaderItemValues(HeaderViewHolder holder) {
        // A new grid adapter is built on every bind, so it always wraps the list held at that
        // moment.
        AppGridAdapter gridAdapter = new AppGridAdapter(applyTables, context);
        holder.mGridView.setAdapter(gridAdapter);
        ViewGroup.LayoutParams params = holder.mGridView.getLayoutParams();
        // measure(0, 0) passes an UNSPECIFIED spec of size 0, giving the cell's natural height,
        // which is then used for every cell; this needs applyTables to hold at least one item.
        View view = gridAdapter.getView(0, null, holder.mGridView);
        view.measure(0, 0);
        int height = view.getMeasuredHeight();//获取子项的高度

        int num;//GridView的行数
        // Rounds up to whole rows of three, e.g. 7 tables give 7 / 3 = 2 with remainder 1, so 3
        // rows, while 6 tables give exactly 2.
        if (applyTables.size() % 3 == 0) {
            num = applyTables.size() / 3;
        } else {
            num = applyTables.size() / 3 + 1;
        }
        Log.i("eee", "mTables.size()=" + applyTables.size());
        Log.i("eee", "num=" + num);

        //设置GridView的高度
        params.height = num * height + num * holder.mGridView.getVerticalSpacing();
        // The height adds one vertical spacing per row, e.g. 3 rows of 100px cells with 10px
        // spacing give 330px; setting the params makes the GridView lay out again at that height.
        holder.mGridView.setLayoutParams(params);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private GridView mGridView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mGridView = (GridView) itemView.findViewById(R.id.gv_news_channel);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes applyTables directly, so grid order must match
                    // list order.
                    String name = applyTables.get(position).getName();
                    // Matching is by exact display label; a name with no branch does nothing when
                    // tapped.
                    if (name.equals("日报")) {
                        context.startActivity(new Intent(context, DailyReportActivity.class));
                    } else if (name.equals("通讯录")) {
                        Intent intent = new Intent(context, StaffListActivity.class);
                        // Only the StaffListActivity launch carries an extra, "type" set to 0.
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    } else if (name.equals("考勤月度报表")) {
                        Intent intent = new Intent(context, SignListActivity.class);
                        context.startActivity(intent);
                    } else if (name.equals("请假流程")) {
                        context.startActivity(new Intent(context, LeaveProcessActivity.class));
                    } else if (name.equals("出差打卡")) {
                        Intent intent = new Intent(context, TravelOnBusinessActivity.class);
                        context.startActivity(intent);
                    } else if (name.equals("会议室预定")) {
                        context.startActivity(new Intent(context, RoomMenuActivity.class));
                    } else if (name.equals("红黑榜")) {
                        context.startActivity(new Intent(context, StarRankActivity.class));
                    } else if (name.equals("资产管理")) {
                        context.startActivity(new Intent(context, PropertyProcessActivity.class));
                    } else if (name.equals("更多应用")) {
                        context.startActivity(new Intent(context, LeaderViewActivity.class));
                    }


                }
            });
        }
    }

}
