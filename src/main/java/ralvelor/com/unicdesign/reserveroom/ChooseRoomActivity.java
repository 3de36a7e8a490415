/*
 * Drives a three-step picker in which each step resets the steps after it. loadRegions preselects
 * the first region and calls loadRooms, a room click calls loadFreeSegments, and onClick on the
 * title's right button checks the picked segments and finishes with the result. The selected room
 * lives in the field room, which loadRooms clears and the reply of loadFreeSegments compares
 * against, so a reply for a room no longer selected is dropped. Failures of the room and segment
 * queries are ignored without a message.
 */
package ralvelor.com.unicdesign.reserveroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.bean.MeetingRoomListBean;
import ralvelor.com.unicdesign.bean.MeetingRoomReserveBean;
import ralvelor.com.unicdesign.bean.RegionBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.reserveroom.adapter.MeetingRegionAdapter;
import ralvelor.com.unicdesign.reserveroom.adapter.MeetingRoomAdapter;
import ralvelor.com.unicdesign.reserveroom.adapter.MeetingTimeSegmentAdapter;
import ralvelor.com.unicdesign.reserveroom.entity.TimeSegment;

/**
 * Chooses a meeting room and a time on the day given in "reserve_date": a region, one of its rooms,
 * then one or more adjoining half-hour segments of 08:00-18:00 that no booking of that room takes.
 * Returns begin_time / end_time ("yyyy-MM-dd HH:mm"), meeting_room_id and meeting_room_name.
 */
public class ChooseRoomActivity extends BaseActivity {

    /**
     * Day of the booking as passed in by the caller; it is sent with the room and booking queries
     * and is the date part of begin_time and end_time.
     */
    private String reserveDate;
    private MeetingRegionAdapter regionAdapter;
    private MeetingRoomAdapter roomAdapter;
    private MeetingTimeSegmentAdapter segmentAdapter;
    /**
     * Room whose free segments are shown, or null after a region change; onClick refuses to finish
     * while it is null.
     */
    private MeetingRoomListBean.MeetingRoomBean room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity_choose_room);
        initTitle();
        titleTextView.setText("选择会议室");
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleRightTextView.setText("确定");
        titleRightTextView.setVisibility(View.VISIBLE);
        reserveDate = getIntent().getStringExtra("reserve_date");

        regionAdapter = new MeetingRegionAdapter();
        roomAdapter = new MeetingRoomAdapter();
        segmentAdapter = new MeetingTimeSegmentAdapter();
        // Regions scroll in one horizontal row; rooms and segments fill grids of three columns.
        bind(R.id.sign_rv_region, regionAdapter, new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bind(R.id.sign_rv_room, roomAdapter, new GridLayoutManager(this, 3));
        bind(R.id.sign_rv_time, segmentAdapter, new GridLayoutManager(this, 3));

        // Single choice: every region is unchecked before the clicked one is checked. Its rooms
        // are then loaded, which also drops the selected room and its segments.
        regionAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (RegionBean region : regionAdapter.getData()) {
                region.setCheck(false);
            }
            regionAdapter.getData().get(position).setCheck(true);
            regionAdapter.notifyDataSetChanged();
            loadRooms(regionAdapter.getData().get(position).getRegionName());
        });
        // The clicked room becomes the selection before its segments are requested, so the guard
        // in the reply accepts it.
        roomAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (MeetingRoomListBean.MeetingRoomBean bean : roomAdapter.getData()) {
                bean.setCheck(false);
            }
            room = roomAdapter.getData().get(position);
            room.setCheck(true);
            roomAdapter.notifyDataSetChanged();
            loadFreeSegments(room.getMeetId());
        });
        // Segments toggle independently, so any mix can be checked; whether they adjoin is tested
        // only on confirm.
        segmentAdapter.setOnItemClickListener((adapter, view, position) -> {
            TimeSegment segment = segmentAdapter.getData().get(position);
            segment.setCheck(!segment.isCheck());
            segmentAdapter.notifyDataSetChanged();
        });
        loadRegions();
    }

    private void bind(int id, com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter,
                      RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);
    }

    private void loadRegions() {
        showProgressDialog("加载中...");
        // Only a 200 reply with at least one region fills the list, and then the first region is
        // checked and its rooms loaded at once. The dialog closes on both reply and error.
        ApiManager.getInstence().getMeetingRoomRegionList(new MyObserver<BaseResponse<List<RegionBean>>>(this) {
            @Override
            public void onNext(BaseResponse<List<RegionBean>> response) {
                super.onNext(response);
                cancelProgressDialog();
                if ("200".equals(response.getCode()) && response.getData() != null && !response.getData().isEmpty()) {
                    response.getData().get(0).setCheck(true);
                    regionAdapter.setNewData(response.getData());
                    loadRooms(response.getData().get(0).getRegionName());
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                cancelProgressDialog();
            }
        });
    }

    /**
     * Clearing the room and segments before the request keeps a confirm during the wait from using
     * the previous room's times.
     */
    private void loadRooms(String regionName) {
        room = null;
        segmentAdapter.setNewData(new ArrayList<>());
        ApiManager.getInstence().getMeetingRoomList(regionName, reserveDate, new MyObserver<BaseResponse<MeetingRoomListBean>>(this) {
            @Override
            public void onNext(BaseResponse<MeetingRoomListBean> response) {
                super.onNext(response);
                if ("200".equals(response.getCode()) && response.getData() != null) {
                    roomAdapter.setNewData(response.getData().getRows());
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
            }
        });
    }

    /** The half hours of the working day that no booking of the room on that day overlaps. */
    private void loadFreeSegments(int meetId) {
        segmentAdapter.setNewData(new ArrayList<>());
        // No user id is given, so the query is by room and day and returns bookings of every user.
        ApiManager.getInstence().getMeetingRoomReserveList(null, meetId, reserveDate,
                new MyObserver<BaseResponse<List<MeetingRoomReserveBean>>>(this) {
                    @Override
                    public void onNext(BaseResponse<List<MeetingRoomReserveBean>> response) {
                        super.onNext(response);
                        // Drops a reply for a room no longer selected, e.g. room 3 clicked, then
                        // room 5 clicked before room 3's bookings arrive.
                        if (!"200".equals(response.getCode()) || room == null || room.getMeetId() != meetId) {
                            return;
                        }
                        List<TimeSegment> free = new ArrayList<>();
                        // Minutes since midnight run from 480 (08:00) up to 1050 in steps of 30.
                        // This gives 20 candidates in ascending order, from 08:00-08:30 to
                        // 17:30-18:00.
                        for (int m = 8 * 60; m < 18 * 60; m += 30) {
                            TimeSegment segment = new TimeSegment(hm(m) + "-" + hm(m + 30));
                            boolean taken = false;
                            if (response.getData() != null) {
                                for (MeetingRoomReserveBean booking : response.getData()) {
                                    // substring(11, 16) takes the HH:mm part of a "yyyy-MM-dd
                                    // HH:mm..." time, so each booking time needs at least 16
                                    // characters. The OR marks the segment taken once isInvalid is
                                    // true for any booking.
                                    taken |= segment.isInvalid(booking.getMeetBeginTime().substring(11, 16) + "-"
                                            + booking.getMeetEndTime().substring(11, 16));
                                }
                            }
                            if (!taken) {
                                free.add(segment);
                            }
                        }
                        segmentAdapter.setNewData(free);
                    }

                    @Override
                    public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                    }
                });
    }

    /**
     * Formats minutes since midnight as zero-padded HH:mm: 510 gives 08:30 and 1080 gives 18:00.
     */
    private static String hm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.right) {
            return;
        }
        // Collected in list order, which is ascending time.
        List<TimeSegment> picked = new ArrayList<>();
        for (TimeSegment segment : segmentAdapter.getData()) {
            if (segment.isCheck()) {
                picked.add(segment);
            }
        }
        if (room == null || picked.isEmpty()) {
            showToast("请选择会议室和时间段");
            return;
        }
        // Each pick must start where the previous one ends. 09:00-09:30 then 09:30-10:00 passes,
        // while 09:00-09:30 then 10:00-10:30 fails because 10:00 is not 09:30, whether the gap was
        // unchecked or already booked.
        for (int i = 1; i < picked.size(); i++) {
            if (!picked.get(i).getStart().equals(picked.get(i - 1).getEnd())) {
                showToast("请选择连续的时间段");
                return;
            }
        }
        Intent intent = new Intent();
        // The span runs from the first pick's start to the last pick's end; the two picks above
        // give reserveDate plus 09:00 and reserveDate plus 10:00.
        intent.putExtra("begin_time", reserveDate + " " + picked.get(0).getStart());
        intent.putExtra("end_time", reserveDate + " " + picked.get(picked.size() - 1).getEnd());
        intent.putExtra("meeting_room_id", room.getMeetId());
        intent.putExtra("meeting_room_name", room.getMeetName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
