/*
 * Shows a meeting reminder from the intent extras and, when entry is allowed, joins the meeting
 * through two server calls before it opens the video screen. initView fills the fields and decides
 * which button shows. The enter button either calls joinMeeting at once or first collects a
 * password into mPassword through a dialog. joinMeeting must get code "200" back before
 * getMeetingServer asks for the room's gateway. The gateway's index, ports and address are written
 * into JMessageManager's static fields and into the launch intent, and this page finishes once the
 * video screen starts.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.view.dialog.ProcessDialog;
import com.ljy.devring.DevRing;

import java.util.HashMap;
import java.util.Map;

/**
 * 收到会议提醒时弹出的提醒页：会议主题、主持人、时间、会议号与状态；进行中的会议可以进入（需要时先输入密码）。
 */
public class MeetRemindActivity extends BaseActivity {
    /**
     * Meeting number from the "num" extra; it is shown on screen and sent in both requests.
     */
    private String mRoomId;
    /**
     * Starts empty, so a join that needs no password still sends the key with an empty value. The
     * password dialog overwrites it on each input change, and the value stays if the dialog is
     * opened again.
     */
    private String mPassword = "";

    @Override
    protected int contentLayout() {
        return R.layout.dialog_meet_remind;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mRoomId = intent.getStringExtra("num");
        setText(R.id.meet_remind_theme, intent.getStringExtra("theme"));
        setText(R.id.meet_remind_people, intent.getStringExtra("host"));
        String time = intent.getStringExtra("time");
        // The first space becomes a line break and each "至" becomes a hyphen, so "Tuesday
        // 09:00至10:00" shows "Tuesday" above "09:00-10:00". A missing extra passes null, which
        // setText hides.
        setText(R.id.meet_remind_time, time == null ? null : time.replaceFirst(" ", "\n").replace("至", "-"));
        setText(R.id.meet_remind_num, mRoomId);
        show(R.id.img_ongoing, intent.getBooleanExtra("isOngoing", false));
        show(R.id.img_outofdate, intent.getBooleanExtra("isOutDate", false));
        show(R.id.img_cancel, intent.getBooleanExtra("isCancel", false));
        show(R.id.tv_zhou_qi, intent.getBooleanExtra("isCircle", false));
        // Exactly one of the two buttons is visible: enter when joining is allowed, otherwise the
        // dismiss button.
        boolean gomeetEnable = intent.getBooleanExtra("gomeetEnable", false);
        show(R.id.btn_goto_meet, gomeetEnable);
        show(R.id.btn_meet_remind, !gomeetEnable);
    }

    private void setText(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        // Null or empty text hides the view instead of leaving a blank row.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_meet_remind).setOnClickListener(v -> finish());
        findViewById(R.id.btn_goto_meet).setOnClickListener(v -> {
            if (!getIntent().getBooleanExtra("isNeedPwd", false)) {
                joinMeeting();
                return;
            }
            // The input listener updates mPassword on every change, so the positive button reads
            // whatever is typed at that moment.
            new ProcessDialog(this, new ProcessDialog.Config()
                    .setPositiveText("确定")
                    .setEdit(true)
                    .setInputHint("请输入密码")
                    .setInputListener(content -> mPassword = content)
                    .setPositiveListener((dialog, which) -> {
                        // The dialog closes before the check, so an empty password only shows a
                        // toast and the user must tap enter again to retry.
                        dialog.dismiss();
                        if (TextUtils.isEmpty(mPassword)) {
                            ToastUtils.showShort("请输入密码");
                        } else {
                            joinMeeting();
                        }
                    }).setNegativeText("取消")
                    .setNegativeListener((dialog, which) -> dialog.dismiss()).setTitle("请输入密码")
                    .setContent("密码校验成功,将进入会议")).show();
        });
    }

    /**
     * 入会校验通过后取预约会议的网关地址，进入会议
     */
    private void joinMeeting() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", mRoomId);
        params.put("userid", DataManager.getUserInfo().getEmployeeNo());
        params.put("username", DataManager.getUserInfo().getName());
        params.put("password", mPassword);
        // The server must return code "200" before the gateway is requested. Any other code shows
        // the server's message, and a null body or a network error shows a generic failure toast.
        sendRequest(DevRing.httpManager().getService(ApiService.class).joinMeeting(params), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse value) {
                super.onResult(value);
                if (value != null && "200".equals(value.getCode())) {
                    getMeetingServer();
                } else {
                    ToastUtils.showShort(value == null ? "加入会议失败" : value.getMessage());
                }
            }

            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                ToastUtils.showShort("加入会议失败");
            }
        });
    }

    private void getMeetingServer() {
        Map<String, String> params = new HashMap<>();
        params.put("request", "order-gateway-address");
        params.put("room_id", mRoomId);
        params.put("env", "prod");
        sendRequest(DevRing.httpManager().getService(ApiService.class).getAppoinmentVideoMeetingServer(params),
                new AuthObserver<VideoMeetingServerBean>() {
                    @Override
                    public void onResult(VideoMeetingServerBean value) {
                        super.onResult(value);
                        // A null result stops quietly; no page is opened and this reminder stays
                        // up.
                        if (value == null) {
                            return;
                        }
                        // The static JMessageManager state is overwritten on each join, so the
                        // last meeting entered wins. forwardMsg is emptied before the new room is
                        // recorded.
                        JMessageManager.forwardMsg.clear();
                        JMessageManager.roomId = mRoomId;
                        JMessageManager.appointMeetIndex = String.valueOf(value.getIndex());
                        JMessageManager.appointMeetWsport = value.getWsPort();
                        JMessageManager.appointMeetServerUrl = value.getAddress();
                        JMessageManager.appointMeetHttpPort = value.getHttpPort();
                        Intent intent = new Intent(MeetRemindActivity.this, JanusActivity.class);
                        intent.putExtra("userName", DataManager.getUserInfo().getName());
                        // The room ID carries the server index after a colon, so room "8001" on
                        // index 2 becomes "8001:2".
                        intent.putExtra("roomID", mRoomId + ":" + value.getIndex());
                        intent.putExtra("wsPort", String.valueOf(value.getWsPort()));
                        intent.putExtra("serverUrl", value.getAddress());
                        // Defaults to true when the launcher did not set "appointment".
                        intent.putExtra("appointment", getIntent().getBooleanExtra("appointment", true));
                        startActivity(intent);
                        // Finishing here means back navigation from the video screen does not
                        // return to this reminder.
                        finish();
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
