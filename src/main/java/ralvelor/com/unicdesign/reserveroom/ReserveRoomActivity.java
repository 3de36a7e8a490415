/*
 * Collects a meeting room booking and sends it to the server. The user taps rows to pick a booker
 * from StaffListActivity, a date from a wheel picker, and a room with its time slot from
 * ChooseRoomActivity. The two picker screens report back through onActivityResult, which fills the
 * fields read on submit. A room can be chosen only after a date, and picking a new date clears the
 * room text, so the room must be picked again for that date. Submit checks the form, fills one
 * MeetingRoomReserveBean and posts it through ApiManager, closing the screen when the server
 * answers code 200.
 */
package ralvelor.com.unicdesign.reserveroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.bean.MeetingRoomReserveBean;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.response.BaseResponse;

public class ReserveRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for ChooseRoomActivity; the staff picker uses the literal 1001 instead, and
     * onActivityResult matches both values.
     */
    public static final int RQ_MEETING_ROOM = 1002;

    private RelativeLayout rlPerson;
    private TextView tvPerson;
    /**
     * Booker returned by the staff picker. It is set together with tvPerson's text, so when
     * checkForm passes because tvPerson is not empty, this is not null.
     */
    private StaffListBean.StaffBean person;
    private RelativeLayout rlTime;
    private TextView tvTime;
    private RelativeLayout rlRoom;
    private TextView tvRoom;
    private RelativeLayout rlSubject;
    private EditText etSubject;
    private EditText etRemark;
    private Button btnSubmit;
    /**
     * Slot start and end as returned by ChooseRoomActivity; they are shown from character 11 on
     * and sent with ":00" appended.
     */
    private String meetBeginTime;
    private String meetEndTime;
    /**
     * Room id from ChooseRoomActivity, or -1 when the result carries no "meeting_room_id" extra.
     */
    private int meetId;
    private String meetName;
    /**
     * Date picked in the wheel, formatted by getTime as yyyy-MM-dd; it is passed to
     * ChooseRoomActivity and used to rebuild the time text.
     */
    private String reserveDate;

    /**
     * Request body, created once in initData and refilled on every submit, so a retry after a
     * failure reuses the same object.
     */
    private MeetingRoomReserveBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_room);
        initView();
        initData();
    }

    private void initData() {
        bean = new MeetingRoomReserveBean();
    }

    private void initView() {
        initTitle();
        titleTextView.setText(R.string.reserve_room);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
        rlPerson = (RelativeLayout) findViewById(R.id.rl_person);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        rlTime = (RelativeLayout) findViewById(R.id.rl_time);
        tvTime = (TextView) findViewById(R.id.tv_time);
        rlRoom = (RelativeLayout) findViewById(R.id.rl_room);
        tvRoom = (TextView) findViewById(R.id.tv_room);
        rlSubject = (RelativeLayout) findViewById(R.id.rl_subject);
        etSubject = (EditText) findViewById(R.id.et_subject);
        etRemark = (EditText) findViewById(R.id.tv_remark);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        rlPerson.setOnClickListener(this);
        rlRoom.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        rlPerson.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The picker is built once here and reused by every tap on the time row.
        initDatPicker();
    }

    private com.bigkoo.pickerview.view.TimePickerView pickerView;
    private void initDatPicker() {
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // v is the view passed to show(), which onClick sets to tvTime, so the date lands
                // in the time row. The room text is cleared because the room was chosen for the
                // previous date.
                reserveDate = getTime(date);
                ((TextView) v).setText(reserveDate);
                tvRoom.setText("");
            }
        });
        //设置日期层次展示
        timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
        //设置可选取的日期
        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from now to ten years ahead, so earlier dates cannot be
        // picked.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 10);
        pickerView = timePickerBuilder.setTitleText("选择日期")
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.colorAccent))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.colorAccent))
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setTextColorCenter(getResources().getColor(R.color.colorAccent))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.white))
                .setOutSideCancelable(true)
                .isCenterLabel(true)
                .isDialog(true)
                .setRangDate(startDate, endDate)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.rl_person:
                Intent intent = new Intent(this, StaffListActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.rl_time:
                // Passing tvTime as the target view lets onTimeSelect write the picked date into
                // it.
                pickerView.show(tvTime);
                break;
            case R.id.rl_room:
                // ChooseRoomActivity needs a date, and tvTime stays empty until one is picked.
                if (TextUtils.isEmpty(tvTime.getText().toString().trim())) {
                    showToast("请选择日期");
                    return;
                }
                Intent intent1 = new Intent(ReserveRoomActivity.this, ChooseRoomActivity.class);
                intent1.putExtra("reserve_date", reserveDate);
                startActivityForResult(intent1, RQ_MEETING_ROOM);
                break;
            case R.id.btn_submit:
                // checkForm only tests the shown texts; the fields read below come from the same
                // picker results that filled those texts.
                if (checkForm()) {
                    bean.setMeetTheme(etSubject.getText().toString().trim());
                    bean.setMeetBookerName(person.getName());
                    // The employee number must be a decimal integer string; otherwise parseInt
                    // throws NumberFormatException before the request is sent.
                    bean.setMeetCrtUserId(Integer.parseInt(person.getEmployeeNo()));
                    bean.setMeetId(meetId);
                    // Adds seconds to the slot times, so a slot ending in 09:30 is sent ending in
                    // 09:30:00.
                    bean.setMeetBeginTime(meetBeginTime + ":00");
                    bean.setMeetEndTime(meetEndTime + ":00");
                    bean.setMeetDesc(etRemark.getText().toString().trim());
                    bean.setMeetStatus(1);

                    showProgressDialog("预定中...");
                    ApiManager.getInstence().reserveRoom(bean, new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            // Success is the string code "200". Any other code shows the server
                            // message, or nothing extra when it is null, and leaves the form open
                            // for another try.
                            if (baseResponse.getCode().equals("200")) {
                                showToast("预定成功！");
                                finish();
                            } else {
                                showToast("预定失败！" + (baseResponse.getMessage() == null ? "" : baseResponse.getMessage()));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // RxJava calls either onError or onComplete, not both, so the progress
                            // dialog is dismissed here as well.
                            e.printStackTrace();
                            showToast(getString(R.string.net_error));
                            cancelProgressDialog();
                        }

                        @Override
                        public void onComplete() {
                            cancelProgressDialog();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Checks booker, date, room and subject in that order and toasts only the first missing one;
     * the remark is optional.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(tvPerson.getText().toString().trim())) {
            showToast("请选择预定人");
            return false;
        } else if (TextUtils.isEmpty(tvTime.getText().toString().trim())) {
            showToast("请选择日期");
            return false;
        } else if (TextUtils.isEmpty(tvRoom.getText().toString().trim())) {
            showToast("请选择会议室");
            return false;
        } else if (TextUtils.isEmpty(etSubject.getText().toString().trim())) {
            showToast("请填写主题");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK and leaves the earlier choices untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    StaffListBean.StaffBean staffBean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                    tvPerson.setText(staffBean.getName() + "  " + staffBean.getEmployeeNo());
                    person = staffBean;
                    break;
                case RQ_MEETING_ROOM:
                    meetBeginTime = data.getStringExtra("begin_time");
                    meetEndTime = data.getStringExtra("end_time");
                    meetId = data.getIntExtra("meeting_room_id", -1);
                    meetName = data.getStringExtra("meeting_room_name");
                    tvRoom.setText(meetName);
                    // substring(11) skips the first eleven characters, the length of a yyyy-MM-dd
                    // date plus a space, so the row reads the date followed by start-end times.
                    // Both strings must be at least 11 characters long, or substring throws.
                    tvTime.setText(reserveDate + " " + meetBeginTime.substring(11) + "-" + meetEndTime.substring(11));

                    break;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Formats only the date part; the picker hides hours and minutes anyway.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
