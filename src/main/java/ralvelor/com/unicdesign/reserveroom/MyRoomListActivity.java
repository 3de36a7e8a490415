/*
 * Lists the signed-in user's room bookings. onCreate binds MyRoomAdapter to mDataList, shows a
 * progress dialog and requests the bookings once, and the reply refills that list in place.
 */
package ralvelor.com.unicdesign.reserveroom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.bean.MeetingRoomReserveBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.reserveroom.adapter.MyRoomAdapter;
import ralvelor.com.unicdesign.todo.ToDoUtils;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

/**
 * 我的预约: the meeting-room bookings of the signed-in user.
 */
public class MyRoomListActivity extends BaseActivity {

    /**
     * The same list object the adapter was built with, so the reply refills it with clear and
     * addAll and then notifies the adapter instead of handing over a new list.
     */
    public List<MeetingRoomReserveBean> mDataList = new ArrayList<>();
    private MyRoomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rank);
        initTitle();
        titleTextView.setText(R.string.room_book_my);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_star_rank);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MarginDecoration(MarginDecoration.TYPE_T));
        adapter = new MyRoomAdapter(R.layout.sign_item_my_room, mDataList);
        adapter.bindToRecyclerView(recyclerView);
        // Shown while the list has no rows, which includes the time before the reply and after an
        // empty one.
        adapter.setEmptyView(R.layout.layout_empty_list);

        showProgressDialog("加载中...");
        // The query is by user id only, with room and day null, so it asks for the user's bookings
        // of every room and day.
        ApiManager.getInstence().getMeetingRoomReserveList(ToDoUtils.getCurrentUserId(), null, null,
                new MyObserver<BaseResponse<List<MeetingRoomReserveBean>>>(this) {
                    @Override
                    public void onNext(BaseResponse<List<MeetingRoomReserveBean>> response) {
                        super.onNext(response);
                        // On any other code the server's message, if present, is shown as a toast
                        // and the rows stay as they were.
                        if (response.getCode().equals("200") && response.getData() != null) {
                            mDataList.clear();
                            mDataList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        } else if (response.getMessage() != null) {
                            showToast(response.getMessage());
                        }
                    }

                    // The dialog closes on error or on completion; onNext leaves it open.
                    @Override
                    public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        cancelProgressDialog();
                    }
                });
    }
}
