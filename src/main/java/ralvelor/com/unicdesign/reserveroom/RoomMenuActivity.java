package ralvelor.com.unicdesign.reserveroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.starrank.adapter.StarRankAdapter;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

public class RoomMenuActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rvStarRank;
    private StarRankAdapter adapter;
    private List<StarRankAdapter.ToDoItem> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rank);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText(R.string.room_menu);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
        rvStarRank = (RecyclerView) findViewById(R.id.rv_star_rank);
        rvStarRank.setLayoutManager(new LinearLayoutManager(this));
        // bindToRecyclerView attaches the adapter to the list, so no separate setAdapter call is
        // needed.
        adapter = new StarRankAdapter();
        adapter.bindToRecyclerView(rvStarRank);
        adapter.setOnItemClickListener(this);

        // The order of these rows must match the cases in onItemClick: index 0 books a room and
        // index 1 lists the user's bookings.
        list = new ArrayList<>();
        list.add(new StarRankAdapter.ToDoItem(getString(R.string.room_book), getString(R.string.room_book_hint)));
        list.add(new StarRankAdapter.ToDoItem(getString(R.string.room_book_my), getString(R.string.room_book_my_hint)));
        adapter.setNewData(list);
        rvStarRank.addItemDecoration(new MarginDecoration());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions other than 0 and 1 fall through with no action; the list holds only these two
        // rows.
        switch (position) {
            case 0:
                startActivity(new Intent(this, ReserveRoomActivity.class));
                break;
            case 1:
                //我的预约
                startActivity(new Intent(this,MyRoomListActivity.class));
                break;
        }
    }
}
