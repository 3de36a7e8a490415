package ralvelor.com.unicdesign.todo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.LeaveTypeResponse;
import ralvelor.com.unicdesign.net.response.TimeResponse;
import ralvelor.com.unicdesign.net.response.UserInfoResponse;
import ralvelor.com.unicdesign.todo.entity.ToDoLeaveEntity;
import ralvelor.com.unicdesign.view.dialog.LoadingDialog;
import ralvelor.com.unicdesign.view.popupwindow.SmartPopupWindow;

public class ToDoLeaveDetailReApplyActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_INFO = "EXTRA_INFO";
    private TextView mName;
    private TextView mJobNo;
    private TextView mDepart;
    private TextView mStartDate;
    private TextView mEndDate;
    private TextView mApplyType;
    private TextView mApplyDays;
    private TextView mApprovePerson;
    private TextView mApprovePerson2;
    private AppCompatEditText mReason;
    private TextView tvApproveReason;

    private RadioGroup rgApply;
    private OptionsPickerView pvTypeOptions;

    private TimePickerView pvTime;
    /**
     * The request being handled; its request id goes with every commitToDoEvent call.
     */
    private ToDoLeaveEntity info;
    /**
     * Replaced by the server's leave type list before the options picker is built; the picker's
     * first-level index options1 indexes straight into this list.
     */
    private List<LeaveTypeResponse> mTypeData = new ArrayList<LeaveTypeResponse>();
    private ApiManager mApiManager;
    /**
     * The three approver fields change only in onActivityResult; while one is still the empty
     * string, goToReapply rejects the submit.
     */
    private String fp_deptLeader = "";
    private String fp_hrAssistant = "";
    private String fp_hrAssistantName = "";
    private String fp_leaveStartTime;
    private String fp_leaveEndTime;
    /**
     * Hours string set by either getEfficaciousTime callback, or "0" on error or a non-success
     * code; it stays null until the first response arrives, which goToReapply rejects as empty.
     */
    private String fp_leaveDayNum;
    private String fp_leaveType;
    private String fp_leaveReason;
    private String processType;
    /**
     * Account read from shared preferences; it is the caller id in the hours queries and both
     * commit calls.
     */
    private String mUserId;
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused reason field stays visible instead of the
        // layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_to_do_leave_detail_re_apply);
        // initView must run first, because initData writes into the views and reads mStartDate and
        // mEndDate back for the hours query.
        initView();
        initData();
    }

    private void initData() {
        info = (ToDoLeaveEntity) getIntent().getSerializableExtra(EXTRA_INFO);
        if (info == null) {
            showToast("数据有误，请重新获取");
            cancelProgressDialog();
            finish();
            return;
        }
        // Read before the hours query below, which passes it as the user id.
        mUserId = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");
        mStartDate.setText(info.getStartTime());
        mEndDate.setText(info.getEndTime());
        // The tag, not the text, is what a later submit sends as fp_leaveType; the displayed name
        // comes from typeIdToNameMap keyed by info.getType().
        mApplyType.setTag(info.getTypeId());
        mApplyType.setText(RalvelorSignApp.typeIdToNameMap.get(info.getType()));
        tvApproveReason.setText(info.getRefuseReason());
        mApiManager = RalvelorSignApp.getInstance().apiManager;
        // The type list arrives asynchronously; until onNext builds pvTypeOptions it stays null
        // and onClick ignores taps on the type row.
        mApiManager.getLeaveType(new MyObserver<List<LeaveTypeResponse>>(this) {
            @Override
            public void onNext(List<LeaveTypeResponse> leaveTypeResponses) {
                super.onNext(leaveTypeResponses);
                mTypeData = leaveTypeResponses;
                initTypeOptinPicker();
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable e) {
                showToast(getString(R.string.net_error));
            }
        });
        // Shows the request owner's details when the entity carries a user id, otherwise the
        // current account's.
        getStaffInfo(TextUtils.isEmpty(info.getUserId()) ? mUserId : info.getUserId());
        // Created only once info is known to be present; both submit paths call show on it.
        mLoadingDialog = new LoadingDialog(this);
        // Initial hours query for the request's own dates; its callbacks mirror those in the time
        // picker.
        mApiManager.getEfficaciousTime(mUserId, mStartDate.getText().toString(), mEndDate.getText().toString(), new MyObserver<TimeResponse>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable e) {
                // On error only the value to send is reset; the hours label keeps whatever text it
                // had.
                fp_leaveDayNum = "0";
            }

            @Override
            public void onNext(TimeResponse timeResponse) {
                super.onNext(timeResponse);
                if (timeResponse.code.equals("success")) {
                    fp_leaveDayNum = timeResponse.date;
                    // The server value is shown with an hours suffix, so a date of "8" displays as
                    // "8小时".
                    mApplyDays.setText(timeResponse.date + "小时");
                } else {
                    fp_leaveDayNum = "0";
                    mApplyDays.setText("0小时");
                }
            }
        });
    }

    private void initView() {
        TextView textView = ((TextView) findViewById(R.id.headTxt));
        textView.setText("新增请假");
        // btnClose comes from com.ralvelor.oa.R, not this app's R, and onClick matches it against
        // that same class.
        findViewById(com.ralvelor.oa.R.id.btnClose).setOnClickListener(this);
        mName = (TextView) findViewById(R.id.name);
        mJobNo = (TextView) findViewById(R.id.jobNo);
        mDepart = (TextView) findViewById(R.id.depart);
        mStartDate = (TextView) findViewById(R.id.startDate);
        mEndDate = (TextView) findViewById(R.id.endDate);
        mApplyDays = (TextView) findViewById(R.id.applyDays);
        mApplyType = (TextView) findViewById(R.id.applyType);
        mReason = (AppCompatEditText) findViewById(R.id.reason);
        mApprovePerson = (TextView) findViewById(R.id.approvePerson);
        mApprovePerson2 = (TextView) findViewById(R.id.approvePerson2);
        // Submit, both date rows, the type row and both approver rows all go to onClick.
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.rl_start_date).setOnClickListener(this);
        findViewById(R.id.rl_end_date).setOnClickListener(this);
        findViewById(R.id.rl_type).setOnClickListener(this);
        findViewById(R.id.rl_approve_person).setOnClickListener(this);
        findViewById(R.id.rl_approve_person2).setOnClickListener(this);
        tvApproveReason = (TextView) findViewById(R.id.tv_approve_reason);
        rgApply = (RadioGroup) findViewById(R.id.rg_apply);
        // The time picker needs no server data, so it is built now; the type picker waits for the
        // leave type list.
        initTimePicker();
    }

    private void getStaffInfo(String userId) {
        // A plain Observer with empty onError: a failed call, or any code other than "success",
        // leaves name, job number and department blank and shows nothing.
        RalvelorSignApp.getInstance().apiManager.getUserInfo(userId, new Observer<UserInfoResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UserInfoResponse response) {
                if (response.code.equals("success")) {
                    // A "success" reply with no data shows a retry toast instead.
                    if (response.data != null) {
                        mName.setText(response.data.name);
                        mJobNo.setText(response.data.userId);
                        mDepart.setText(response.data.deptName);
                    } else {
                        Toast.makeText(ToDoLeaveDetailReApplyActivity.this, "查询信息失败，请重试", Toast.LENGTH_SHORT).show();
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

    private SmartPopupWindow mSmartPopupWindow;

    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_popup_leave_type, null);
        RadioGroup dateRG = (RadioGroup) contentView.findViewById(R.id.dateGroup);
        for (int i = 0, j = mTypeData.size(); i < j; i++) {
            View radioButton = getLayoutInflater().inflate(R.layout.item_leave_type, null);
            RadioButton dateRadio = (RadioButton) radioButton.findViewById(R.id.dateRadio);
            dateRadio.setId(i);
            dateRadio.setText(mTypeData.get(i).content);
            dateRadio.setTag(mTypeData.get(i).selecteid);
            dateRG.addView(radioButton);
        }

        dateRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String stringId = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                mApplyType.setText(stringId);
                mApplyType.setTag(((RadioButton) group.findViewById(checkedId)).getTag());
                mSmartPopupWindow.dismiss();
            }
        });

        mSmartPopupWindow = SmartPopupWindow.Builder.build(this, contentView)
                .createPopupWindow();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ralvelor.oa.R.id.btnClose:
                finish();
                break;
            case R.id.commit:
                // Only the reapply button leads to the checked resubmit; any other choice,
                // including nothing checked (-1), ends the request through goToFinish.
                if (rgApply.getCheckedRadioButtonId() == R.id.rb_reapply) {
                    goToReapply();
                } else {
                    goToFinish();
                }
                break;
            case R.id.rl_start_date:
                // The row's TextView goes in as the picker's target view and comes back as v in
                // onTimeSelect, so one picker serves both dates.
                pvTime.show(mStartDate);
                break;
            case R.id.rl_end_date:
                pvTime.show(mEndDate);
                break;
            case R.id.rl_type:
                // Null until the leave type list has loaded.
                if (pvTypeOptions != null)
                    pvTypeOptions.show(mApplyType);
                break;
            case R.id.rl_approve_person:
                Intent intent = new Intent(this, StaffListActivity.class);
                // Request codes 1001 and 1002 tell onActivityResult which approver row to fill.
                startActivityForResult(intent, 1001);
                break;
            case R.id.rl_approve_person2:
                Intent intent2 = new Intent(this, StaffListActivity.class);
                startActivityForResult(intent2, 1002);
                break;
        }
    }

    /**
     * Ends the process: it sends the current screen values with no checks, so fp_leaveDayNum can
     * still be null and the approvers can be empty strings.
     */
    private void goToFinish() {
        mLoadingDialog.show();
        final Map<String, Object> map = new HashMap<>();
        processType = "all";
        map.put("fp_reApply", "false");
        map.put("processType", processType);
        fp_leaveStartTime = mStartDate.getText().toString();
        fp_leaveEndTime = mEndDate.getText().toString();
        // Requires the type row to carry a tag; initData sets it from info.getTypeId(), and each
        // type selection replaces it.
        fp_leaveType = mApplyType.getTag().toString();
        fp_leaveReason = mReason.getText().toString();
        map.put("fp_leaveStartTime", fp_leaveStartTime);
        map.put("fp_leaveEndTime", fp_leaveEndTime);
        map.put("fp_leaveDayNum", fp_leaveDayNum);
        map.put("fp_leaveType", fp_leaveType);
        map.put("fp_leaveReason", fp_leaveReason);
        map.put("fp_hrAssistant", fp_hrAssistant);
        map.put("fp_hrAssistantName", fp_hrAssistantName);
        map.put("fp_deptLeader", fp_deptLeader);
        mApiManager.commitToDoEvent(mUserId, info.getRequestId(), map, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // A success code finishes the activity; either way onComplete then dismisses the
                // loading dialog.
                if (baseResponse.getCode().equals("success")) {
                    showToast("提交请求成功");
                    finish();
                } else
                    showToast("提交请求失败");
            }

            // In RxJava onError and onComplete never both fire, so each path dismisses the dialog
            // exactly once.
            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.net_error));
                e.printStackTrace();
                mLoadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * The first check that fails shows a toast and returns before the loading dialog appears, so
     * the order below decides which message the user sees.
     */
    private void goToReapply() {
        fp_leaveStartTime = mStartDate.getText().toString();
        fp_leaveEndTime = mEndDate.getText().toString();
        fp_leaveType = mApplyType.getTag().toString();
        fp_leaveReason = mReason.getText().toString();
        processType = "all";
        if(TextUtils.isEmpty(fp_leaveStartTime)){
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(fp_leaveEndTime)){
            Toast.makeText(this,"请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(fp_leaveDayNum)){
            Toast.makeText(this, "请假时长有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // A type tag of "-1" counts as no type chosen; any other tag passes.
        if (fp_leaveType.equals("-1")){
            Toast.makeText(this, "请选择请假类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(fp_leaveReason)){
            Toast.makeText(this, "请填写请假事由", Toast.LENGTH_SHORT).show();
            return;
        }

        // Counts UTF-16 chars, so a 51-character reason is rejected and a 50-character one passes.
        if (fp_leaveReason.length() > 50){
            Toast.makeText(this, "请假事由不能超过50字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both approvers can only be set through StaffListActivity results, so this needs a
        // completed pick on each row.
        if (TextUtils.isEmpty(fp_deptLeader)){
            Toast.makeText(this, "请选择审批人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(fp_hrAssistant)){
            Toast.makeText(this, "请选择人事审批人", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after every check passes.
        mLoadingDialog.show();
        final Map<String, Object> map = new HashMap<>();
        map.put("fp_leaveStartTime", fp_leaveStartTime);
        map.put("fp_leaveEndTime", fp_leaveEndTime);
        map.put("fp_leaveDayNum", fp_leaveDayNum);
        map.put("fp_leaveType", fp_leaveType);
        map.put("fp_leaveReason", fp_leaveReason);
        map.put("fp_hrAssistant", fp_hrAssistant);
        map.put("fp_hrAssistantName", fp_hrAssistantName);
        map.put("fp_deptLeader", fp_deptLeader);
        // Same map as goToFinish apart from fp_reApply, which is "true" here.
        map.put("fp_reApply", "true");
        map.put("processType", processType);
        mApiManager.commitToDoEvent(mUserId, info.getRequestId(), map, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getCode().equals("success")) {
                    showToast("提交请求成功");
                    finish();
                } else
                    showToast("提交请求失败");
            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.net_error));
                e.printStackTrace();
                mLoadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 时间选择器
     */
    private void initTimePicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            // v is the view handed to pvTime.show, and the chosen date is written there in
            // getTime's format.
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ((TextView) v).setText(getTime(date));
                // The hours are queried again only once both dates have text; each selection fires
                // a new request, and whichever response arrives last sets fp_leaveDayNum and the
                // label.
                if (!TextUtils.isEmpty(mStartDate.getText()) && !TextUtils.isEmpty(mEndDate.getText()))
                    mApiManager.getEfficaciousTime(mUserId, mStartDate.getText().toString(), mEndDate.getText().toString(), new MyObserver<TimeResponse>(ToDoLeaveDetailReApplyActivity.this) {
                        @Override
                        public void onError(NetExceptionHandle.ResponeThrowable e) {
                            fp_leaveDayNum = "0";
                        }

                        @Override
                        public void onNext(TimeResponse timeResponse) {
                            super.onNext(timeResponse);
                            if (timeResponse.code.equals("success")) {
                                fp_leaveDayNum = timeResponse.date;
                                mApplyDays.setText(timeResponse.date + "小时");
                            } else {
                                fp_leaveDayNum = "0";
                                mApplyDays.setText("0小时");
                            }
                        }
                    });

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleText("选择时间")//标题文字
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.white))//标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.colorAccent))//标题背景颜色
                .setCancelColor(getResources().getColor(R.color.white))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.white))//确定按钮文字颜色
                .setTextColorCenter(getResources().getColor(R.color.colorAccent))//设置选中项的颜色
                .setLineSpacingMultiplier(1.8f)//行间距
                .setDividerColor(getResources().getColor(R.color.white))//设置分割线的颜色
                .setOutSideCancelable(true)//点击外部dismiss
                .isCenterLabel(true) //是否只显示中间的label
                .isDialog(true)//是否显示为对话框样式
                .build();

        // The picker is built with isDialog(true), so a dialog is expected; the null check still
        // guards the restyling below.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            // A full-width container with bottom gravity makes the dialog content span the screen
            // instead of showing as a centered box.
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Produces the text stored in the date rows, which is sent as fp_leaveStartTime and
     * fp_leaveEndTime and passed to getEfficaciousTime.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    //条件选择器
    private void initTypeOptinPicker() {
        // Runs after the wheel selection is confirmed; the text shows the type's content, while
        // the tag gets its selecteid, the value submit sends.
        pvTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mTypeData.get(options1).content;
                mApplyType.setText(tx);
                mApplyType.setTag(mTypeData.get(options1).selecteid);
            }
        })
                .setLayoutRes(R.layout.pickerview_leave_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom layout replaces the picker's own buttons, so
                                // confirming must call returnData itself to fire onOptionsSelect
                                // before closing.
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
                })
                .isDialog(true)
                .build();

        // The wheel is filled from the list that was just loaded, so later changes to mTypeData
        // would not be picked up without building the picker again.
        pvTypeOptions.setPicker(mTypeData);
        Dialog mDialog = pvTypeOptions.getDialog();
        if (mDialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width is the screen's pixel width taken from the display metrics, and gravity is
            // bottom, so the sheet spans the screen along its lower edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    dm.widthPixels,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier approver and fields unchanged.
        if (resultCode == RESULT_OK) {
            StaffListBean.StaffBean staffBean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
            if (requestCode == 1001) {
                mApprovePerson.setText(staffBean.getName() + "  " + staffBean.getEmployeeNo());
                // Concatenating with "" turns the employee number into the String that the map and
                // the empty checks use.
                fp_deptLeader = staffBean.getEmployeeNo() + "";
            } else if (requestCode == 1002) {
                mApprovePerson2.setText(staffBean.getName() + "  " + staffBean.getEmployeeNo());
                // The HR approver sends both its name and its number; the department leader sends
                // only the number.
                fp_hrAssistantName = staffBean.getName();
                fp_hrAssistant = staffBean.getEmployeeNo() + "";
            }
        }
    }
}
