/*
 * Collects one leave request on a form and submits it to the server through ApiManager. onCreate
 * wires the click handlers and builds the time picker. It then fetches the leave types, and their
 * arrival builds the type picker; it also loads the signed-in user's name, number and department.
 * Once both times are picked, a server call returns the effective duration, kept in
 * fp_leaveDayNum. The two approvers come back from StaffListActivity through onActivityResult. The
 * commit tap copies the form into the fp_ fields, checks them in order and calls startProcess,
 * closing the screen on a success code.
 */
package ralvelor.com.unicdesign.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.LeaveTypeResponse;
import ralvelor.com.unicdesign.net.response.StartProcessResponse;
import ralvelor.com.unicdesign.net.response.TimeResponse;
import ralvelor.com.unicdesign.net.response.UserInfoResponse;
import ralvelor.com.unicdesign.view.dialog.LoadingDialog;
import ralvelor.com.unicdesign.view.popupwindow.SmartPopupWindow;

public class LeaveApplyActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mName, mJobNo, mDepart, mApplyDays, mApplyType, mApprovePerson, mApprovePerson2;
    private TextView mStartDate, mEndDate;
    private AppCompatEditText mReason;
    /**
     * Built only by initPopupWindow, whose radio listener dismisses it after a choice.
     */
    private SmartPopupWindow mSmartPopupWindow;
    /**
     * Starts empty and is replaced by the server's list. Picker positions index straight into it,
     * so it must not change while the type picker is in use.
     */
    private List<LeaveTypeResponse> mTypeData = new ArrayList<>();
    private ApiManager mApiManager;
    private String fp_leaveStartTime;//请假开始时间
    private String fp_leaveEndTime;//请假结束时间
    private String fp_leaveType;//请假类型
    private String fp_leaveReason;//请假事由
    /**
     * Never read from the form. It holds the server's duration text, or "0" when the lookup fails
     * or returns a non-success code, and the commit checks reject "0".
     */
    private String fp_leaveDayNum;//请假时长
    private String fp_deptLeader;//部门经理
    private String fp_hrAssistant;//人事助手
    private String processType;//固定值
    /**
     * Sent with the HR approver's number, but, unlike the number, it is not checked before
     * submission.
     */
    private String fp_hrAssistantName;
    private LoadingDialog mLoadingDialog;

    /**
     * Read from shared preferences with "" as the default. The same id goes to the user-info,
     * duration and startProcess calls.
     */
    private String mUserId;
    /**
     * Stays null until the leave types arrive, which is why the type row's click checks it first.
     */
    private OptionsPickerView pvTypeOptions;
    private TimePickerView pvTime;
    /**
     * Written by the date-row clicks just before the one shared pvTime is shown, so its select
     * callback knows which label to fill.
     */
    private int startOrEnd = 0;//0:开始时间 1：结束时间
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN, the window pans rather than resizes when the keyboard opens, keeping
        // the focused reason field in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_leave_apply);

        TextView tvTitle= (TextView) findViewById(R.id.headTxt);
        tvTitle.setText("新增请假");

        // The close id comes from com.ralvelor.oa.R, so the matching case in onClick uses that
        // same class.
        findViewById(com.ralvelor.oa.R.id.btnClose).setOnClickListener(this);
        mName = (TextView) findViewById(R.id.name);
        mJobNo = (TextView) findViewById(R.id.jobNo);
        mDepart = (TextView) findViewById(R.id.depart);
        mStartDate = (TextView) findViewById(R.id.startDate);
        findViewById(R.id.startDate_rl).setOnClickListener(this);

        mEndDate = (TextView) findViewById(R.id.endDate);
        findViewById(R.id.endDate_rl).setOnClickListener(this);

        mApplyDays = (TextView) findViewById(R.id.applyDays);

        mApplyType = (TextView) findViewById(R.id.applyType);
        mReason = (AppCompatEditText) findViewById(R.id.reason);
        findViewById(R.id.applyType_rl).setOnClickListener(this);

        mApprovePerson = (TextView) findViewById(R.id.approvePerson);
        mApprovePerson2 = (TextView) findViewById(R.id.approvePerson2);
        findViewById(R.id.approvePerson_rl).setOnClickListener(this);
        findViewById(R.id.approvePerson2_rl).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);

        // The picker's select callback calls mApiManager, which is assigned just below; both
        // happen before onCreate returns, so no pick can reach it earlier.
        initTimePicker();
        //获取假期类型
        mApiManager = RalvelorSignApp.getInstance().apiManager;
        // On failure it shows a toast and closes the screen. On success the server list replaces
        // mTypeData before the options picker is built from it.
        mApiManager.getLeaveType(new MyObserver<List<LeaveTypeResponse>>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                Toast.makeText(LeaveApplyActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onNext(List<LeaveTypeResponse> typeResponse) {
                super.onNext(typeResponse);
                mTypeData = typeResponse;
                initTypeOptinPicker();
            }
        });

        mUserId = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");
        //查询登陆者信息
        getStaffInfo(mUserId);
        // Created last, because only the commit path shows it.
        mLoadingDialog = new LoadingDialog(this);

    }

    /**
     * Fills the three identity labels only when the code is "success" and data is present. Success
     * with null data shows a retry toast, while any other code or a network error leaves the
     * labels unchanged with no message.
     */
    private void getStaffInfo(String userId) {
        RalvelorSignApp.getInstance().apiManager.getUserInfo(userId,
                new Observer<UserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserInfoResponse responese) {
                        if (responese.code.equals("success")) {
                            if (responese.data != null) {
                                mName.setText(responese.data.name);
                                mJobNo.setText(responese.data.userId);
                                mDepart.setText(responese.data.deptName);
                            } else {
                                Toast.makeText(LeaveApplyActivity.this, "查询信息失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds a radio-button popup with one button per leave type. Each button's id is its list
     * index and its tag is the type's selecteid. Checking a button copies its text and tag onto
     * mApplyType, as the options picker also does, and dismisses the popup.
     */
    @Deprecated
    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.layout_popup_leave_type, null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.dateGroup);
        int N = mTypeData.size();
        for (int i = 0; i < N; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.item_leave_type, null);
            RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.dateRadio);
            // Ids 0..N-1 let the listener find the checked button with
            // group.findViewById(checkedId).
            radioButton.setId(i);
            radioButton.setText(mTypeData.get(i).content);
            radioButton.setTag(mTypeData.get(i).selecteid);
            radioGroup.addView(itemView);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String result = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                mApplyType.setText(result);
                mApplyType.setTag(((RadioButton) group.findViewById(checkedId)).getTag());
                mSmartPopupWindow.dismiss();
            }
        });
        mSmartPopupWindow = SmartPopupWindow.Builder.build(this, view).createPopupWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startDate_rl:
                startOrEnd = 0;
                pvTime.show(v);
                break;
            case R.id.applyType_rl:
                // A tap before the leave types have loaded does nothing.
                if (pvTypeOptions != null) {
                    pvTypeOptions.show(v);
                }
                break;
            case R.id.approvePerson_rl:
                // Request code 1001 marks the department approver and 1002 the HR approver;
                // onActivityResult uses it to pick the slot to fill.
                Intent intent = new Intent(this, StaffListActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.approvePerson2_rl:
                intent = new Intent(this, StaffListActivity.class);
                startActivityForResult(intent, 1002);
                break;
            case com.ralvelor.oa.R.id.btnClose:
                finish();
                break;
            case R.id.endDate_rl:
                startOrEnd = 1;
                pvTime.show(v);
                break;
            case R.id.commit:
                // Only these four values are read from the views here. The duration and both
                // approvers were already stored by the duration lookup and onActivityResult.
                fp_leaveStartTime = mStartDate.getText().toString();
                fp_leaveEndTime = mEndDate.getText().toString();
                // The type sent is mApplyType's tag, meaning the chosen type's selecteid, not its
                // label text; "-1" is treated below as no choice.
                fp_leaveType = mApplyType.getTag().toString();
                fp_leaveReason = mReason.getText().toString();
                processType = "all";


                // The checks run in this order, and the first failure shows its toast and returns,
                // so nothing is sent until all of them pass.
                if (TextUtils.isEmpty(fp_leaveStartTime)) {
                    Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(fp_leaveEndTime)) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(fp_leaveDayNum) || "0".equals(fp_leaveDayNum)) {
                    Toast.makeText(this, "请假时长有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fp_leaveType.equals("-1")) {
                    Toast.makeText(this, "请选择请假类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(fp_leaveReason)) {
                    Toast.makeText(this, "请填写请假事由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // length() counts UTF-16 code units, so a 50-character Chinese reason passes and
                // 51 characters is rejected.
                if(fp_leaveReason.length()>50){
                    Toast.makeText(this, "请假事由不能超过50字", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (TextUtils.isEmpty(fp_deptLeader)) {
                    Toast.makeText(this, "请选择审批人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(fp_hrAssistant)) {
                    Toast.makeText(this, "请选择人事审批人", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both callbacks below dismiss it, whether the request succeeds or fails.
                mLoadingDialog.show();

                // The first argument is a fixed process key passed through as is. The remaining
                // values follow in the order the ApiManager method takes them.
                mApiManager.startProcess("leaveMode:1:145004",
                        mUserId,
                        fp_leaveStartTime,
                        fp_leaveEndTime,
                        fp_leaveDayNum,
                        fp_leaveType,
                        fp_leaveReason,
                        fp_deptLeader,
                        fp_hrAssistant,
                        fp_hrAssistantName,
                        processType,
                        new MyObserver<StartProcessResponse>(LeaveApplyActivity.this) {
                            @Override
                            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                                Toast.makeText(LeaveApplyActivity.this, "请求处理异常", Toast.LENGTH_SHORT).show();
                                mLoadingDialog.dismiss();
                            }

                            @Override
                            public void onNext(StartProcessResponse response) {
                                super.onNext(response);
                                // Only a "success" code closes the screen. In both cases the
                                // server's message is shown and the dialog is dismissed, so a
                                // rejected request leaves the form open for another try.
                                if(response.code.equals("success")){
                                    finish();
                                }
                                Toast.makeText(LeaveApplyActivity.this,response.message, Toast.LENGTH_SHORT).show();
                                mLoadingDialog.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * Builds the single time picker shared by both date rows and places its dialog at the bottom
     * of the screen. A pick formats the date into the field named by startOrEnd. When both fields
     * hold text, the range is sent to getEfficaciousTime, and the reply sets fp_leaveDayNum and
     * the hours label.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if(startOrEnd==0){
                    mStartDate.setText(getTime(date));
                }else if(startOrEnd==1){
                    mEndDate.setText(getTime(date));
                }
                //请假时长
                if(TextUtils.isEmpty(mStartDate.getText())||TextUtils.isEmpty(mEndDate.getText())) return;

                mApiManager.getEfficaciousTime(
                        mUserId,
                        mStartDate.getText().toString(),
                        mEndDate.getText().toString(),
                        new MyObserver<TimeResponse>(LeaveApplyActivity.this) {
                            @Override
                            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                                // A network error stores "0", so commit refuses until a later pick
                                // gets a valid duration.
                                fp_leaveDayNum = "0";
                                mApplyDays.setText("0小时");
                            }

                            @Override
                            public void onNext(TimeResponse timeResponse) {
                                super.onNext(timeResponse);
                                if(timeResponse.code.equals("success")){
                                    // The duration arrives in the response's date field and is
                                    // shown with an hours suffix, so a value of 8 reads 8小时.
                                    fp_leaveDayNum = timeResponse.date;
                                    mApplyDays.setText(timeResponse.date+"小时");
                                }else{
                                    fp_leaveDayNum = "0";
                                    mApplyDays.setText("0小时");
                                }
                            }
                        }
                );
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setTitleText("选择时间")
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.colorAccent))
                .setCancelColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.white))
                .setTextColorCenter(getResources().getColor(R.color.colorAccent))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.white))
                .setOutSideCancelable(true)
                .setContentTextSize(16)
                .isCenterLabel(true)
                .isDialog(true)
                .build();

        // getDialog returns a dialog here because isDialog(true) was set. The block lays its
        // content out full width with no side margins at the bottom and gives the window the slide
        // animation.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * The same text is shown in the date labels and sent to both the duration lookup and
     * startProcess, so changing the pattern changes what the server receives. A new formatter is
     * made on each call, using the default locale and time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled staff pick keeps the earlier choice. Each slot
     * shows "name  number" with two spaces and stores the employee number as a string through "" +
     * concatenation. The HR slot also keeps the name for submission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            StaffListBean.StaffBean staff = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
            if (requestCode == 1001) {
                mApprovePerson.setText(staff.getName() + "  " + staff.getEmployeeNo());
                fp_deptLeader = "" + staff.getEmployeeNo();
            } else if (requestCode == 1002) {
                mApprovePerson2.setText(staff.getName() + "  " + staff.getEmployeeNo());
                fp_hrAssistantName = staff.getName();
                fp_hrAssistant = "" + staff.getEmployeeNo();
            }
        }
    }

    /**
     * Runs only after the leave types arrive. A confirmed position indexes mTypeData, and that
     * entry's content and selecteid are copied onto mApplyType as its text and tag.
     */
    private void initTypeOptinPicker() {
        pvTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int position, int options2, int options3, View v) {
                String result = mTypeData.get(position).content;
                mApplyType.setText(result);
                mApplyType.setTag(mTypeData.get(position).selecteid);
            }
        }).setLayoutRes(R.layout.pickerview_leave_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own buttons. Finish calls returnData, which
                // passes the current position to onOptionsSelect, and then dismisses; cancel only
                // dismisses, so mApplyType keeps its last value.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvTypeOptions.returnData();
                        pvTypeOptions.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvTypeOptions.dismiss();
                    }
                });
            }
        }).isDialog(true)
                .build();
        pvTypeOptions.setPicker(mTypeData);
        Dialog mDialog = pvTypeOptions.getDialog();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null) {

            // The width comes from the display metrics in pixels instead of MATCH_PARENT, so the
            // bottom dialog spans the full screen width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTypeOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

}
