/*
 * Lets the user look up a video meeting by its number, shows its details and joins it, asking for
 * a password first when the meeting has one. The search button sends the number to the presenter.
 * The presenter's results come back through selectMeetSucceed, joinMeetingSucceed and
 * getMeetingServerSucceed, and that chain ends by starting JanusActivity. roomId and isPassWord
 * are shared across these steps, so a join always uses the number from the last search. Editing
 * the number disables joining until a new lookup enables it again.
 */
package com.syvanix.oa.features.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.features.video.entity.MeetingSelectEntity;
import com.syvanix.oa.features.video.entity.MeetingSelectUserEntity;
import com.syvanix.oa.features.video.presenter.VideoMeetingJoinPresenter;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.dialog.ProcessDialog;

import java.util.List;

/**
 * 查找并加入会议
 */

public class VideoMeetingJoinActivity extends BaseActivity<VideoMeetingJoinPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.edit_meet_num)
    EditText meetNumEdit;
    @BindView(R.id.meeting_join_Btn)
    AppCompatButton joinBtn;
    @BindView(R.id.btn_meeting_search)
    AppCompatButton searchBtn;
    @BindView(R.id.lv_meeting_detail)
    LinearLayout meetingDetailLv;
    @BindView(R.id.tv_meeting_theme)
    TextView themeTv;
    @BindView(R.id.tv_meeting_type)
    TextView typeTv;
    @BindView(R.id.tv_meeting_time)
    TextView timeTv;
    @BindView(R.id.tv_meeting_host)
    TextView hostTv;
    /**
     * Meeting number taken from the input at the last search tap; reused for joining, the server
     * lookup and the room ID handed to JanusActivity.
     */
    private String roomId;
    /**
     * Copied from the looked-up meeting; decides whether joining opens the password dialog and
     * whether joinMeetingSucceed shows the password toast.
     */
    private boolean isPassWord = false;//是否有密码

    @Override
    protected int contentLayout() {
        return R.layout.activity_video_meeting_join;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("查找并加入会议")
                .setOnLeftListener(this::onBackPressed);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        meetNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit disables join, so the button is only usable after a search for the
                // current text has reported the meeting open; this keeps roomId and the shown
                // details in step with what gets joined.
                setBtnUnEnable();
                if (!TextUtils.isEmpty(s.toString())) {
                    // The keyboard is only forced open for non-empty text while it is hidden;
                    // clearing the field leaves it alone.
                    if (!KeyboardUtils.isSoftInputVisible(VideoMeetingJoinActivity.this)) {
                        KeyboardUtils.showSoftInput(meetNumEdit);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(meetNumEdit);
                // roomId is overwritten before the empty check, so even an empty search replaces
                // the previous number.
                roomId = meetNumEdit.getText().toString();
                if (TextUtils.isEmpty(roomId)) {
                    ToastUtils.showShort("请输入会议编号");
                } else {
                    // The text must parse as a long; Long.valueOf throws NumberFormatException
                    // otherwise.
                    getP().selectById(Long.valueOf(roomId));
                }
            }
        });
        joinBtn.setOnClickListener(new View.OnClickListener() {
            // Holds the last text reported by the dialog's input listener. It is reset each time
            // the dialog is opened.
            private String inputContent;

            @Override
            public void onClick(View view) {
                if (isPassWord) {
                    // Cleared so text typed into an earlier dialog is not sent if this one is
                    // confirmed untouched.
                    inputContent = null;
                    new ProcessDialog(VideoMeetingJoinActivity.this, new ProcessDialog.Config()
                            .setPositiveText("确定").setEdit(true)
                            .setInputHint("请输入密码")
                            .setInputListener(inputContent -> this.inputContent = inputContent)
                            .setPositiveListener((dialog, which) -> {
                                dialog.dismiss();
                                // The dialog is already closed here, so an empty password only
                                // shows a toast and sends no request.
                                if (!TextUtils.isEmpty(inputContent)) {
                                    getP().joinMeeting(Long.valueOf(roomId), inputContent);
                                } else {
                                    ToastUtils.showShort("请输入密码");
                                }
                            }).setNegativeText("取消")
                            .setNegativeListener((dialog, which) -> dialog.dismiss())
                            .setTitle("请输入密码")
                            .setContent("密码校验成功,将进入会议"))
                            .show();
                } else {
                    // Meetings without a password are joined with an empty string as the password.
                    getP().joinMeeting(Long.valueOf(roomId), "");
                }

            }
        });
    }

    @Override
    public VideoMeetingJoinPresenter newP() {
        return new VideoMeetingJoinPresenter();
    }

    /**
     * 查找指定会议成功
     */
    public void selectMeetSucceed(MeetingSelectEntity data) {
        // A null result changes nothing, so join stays disabled from the earlier text edit.
        if (data != null) {
            isPassWord = data.getPassword();
            meetingDetailLv.setVisibility(View.VISIBLE);
            themeTv.setText(data.getTitle());
            typeTv.setText(data.isCyclemeeting() ? "周期会议" : "普通会议");
            // Shows the start date on the first line and "start-end" times on the second.
            timeTv.setText(data.getStartdate() + "\n" + data.getStarttime() + "-" + data.getEndtime());
            hostTv.setText(data.getHostname());
            // Only meetings that allow entry enable join; otherwise the button stays off and a
            // toast explains why.
            if (data.isAllowin()) {
                joinBtn.setEnabled(true);
            } else {
                ToastUtils.showShort("当前会议不允许加入");
                joinBtn.setEnabled(false);
            }
        }
    }

    /**
     * joinBtn can be null once the binding's unbind has cleared it, so the check avoids a
     * NullPointerException.
     */
    public void setBtnUnEnable() {
        if (joinBtn != null)
            joinBtn.setEnabled(false);
    }

    /**
     * 加入会议成功
     */
    public void joinMeetingSucceed() {
        if (isPassWord) {
            ToastUtils.showShort("密码校验成功,将进入会议");
        }
        // Joining only succeeds on the server side here; the room server address is fetched next
        // and handled in getMeetingServerSucceed.
        getP().getMeetingServer(roomId);
    }

    /**
     * 查找会议参会成员成功
     */
    public void selectUserSucceed(List<MeetingSelectUserEntity.RowsBean> data) {
        // A null or empty list does nothing: no toast and no change to the button.
        if (data != null && data.size() > 0) {
            boolean isMeeting = false;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                MeetingSelectUserEntity.RowsBean rowsBean = data.get(i);
                // The first row whose user id equals the signed-in employee number enables join
                // and ends the scan; this method never disables the button.
                if (DataManager.getUserInfo().getEmployeeNo().equals(rowsBean.getUserid())) {
                    isMeeting = true;
                    joinBtn.setEnabled(true);
                    break;
                }
            }
            if (!isMeeting)
                ToastUtils.showShort("您不是当前会议的受邀成员,无法加入会议");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so moves and lifts never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();//获取当前焦点视图
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Example: an EditText at window position (40, 200) sized 300×60 covers x 40–340 and y
        // 200–260. A touch at (100, 230) returns false, while one at (100, 300) returns true.
        // Bounds are strict, so a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击位置如果是EditText的区域，忽略它，不收起键盘。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    public void getMeetingServerSucceed(VideoMeetingServerBean data) {
        // Pending forwarded messages are cleared before the meeting screen opens.
        JMessageManager.forwardMsg.clear();
        // The server details are stored in JMessageManager's static fields as well as in the
        // intent extras.
        JMessageManager.roomId = roomId;
        Intent intent = new Intent(VideoMeetingJoinActivity.this, JanusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userName", DataManager.getUserInfo().getName());
        String index = String.valueOf(data.getIndex());
        int wsport = data.getWsPort();
        String serverUrl = data.getAddress();
        JMessageManager.appointMeetIndex = index;
        JMessageManager.appointMeetWsport = wsport;
        JMessageManager.appointMeetServerUrl = serverUrl;
        JMessageManager.appointMeetHttpPort = data.getHttpPort();
        intent.putExtra("wsPort", String.valueOf(wsport));
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("appointment", true);
        // The room ID is "roomId:index", e.g. "123" and index 2 give "123:2"; if the index string
        // is empty, the server address is used in its place.
        if (!TextUtils.isEmpty(index)) {
            intent.putExtra("roomID", roomId + ":" + index);
        } else {
            intent.putExtra("roomID", roomId + ":" + serverUrl);
        }
        startActivity(intent);
    }
}
