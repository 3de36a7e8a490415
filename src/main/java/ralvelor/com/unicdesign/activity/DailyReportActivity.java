/*
 * Builds the daily report screen: a ListView of task rows loaded from the server, with a header
 * for picking main and copy recipients and the report date, and a footer for adding blank extra
 * tasks. On start it loads the user's open tasks, then joins their distinct project ids to fetch
 * project members and preselect them as main recipients. Tapping a task opens an edit screen whose
 * result is written back into the task at the index saved on click. Each recipient picker returns
 * parallel id and name arrays that are merged into parallel lists. Submitting joins the recipient
 * ids, fills missing task fields and posts the whole report.
 */
package ralvelor.com.unicdesign.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.ChandaoUndoTaskAdapter;
import ralvelor.com.unicdesign.adapter.DailyReportTagAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.request.DailyReportBody;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.ChanDaoProjectMemberResponse;
import ralvelor.com.unicdesign.net.response.UnDoTaskListResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import com.syvanix.oa.utils.DateUtils;

/*
 * 日报提交界面
 */
public class DailyReportActivity extends BaseActivity {

    private ChandaoUndoTaskAdapter chandaoUndoTaskAdapter;

    private ListView chandaoUndoListView;

    /**
     * Backing list for the task rows; getChandaoUndoList replaces this reference with the server's
     * list, so item clicks, result handling and submission all read the latest loaded data.
     */
    private List<UnDoTaskListResponse.UndoTask> undoTaskList = new ArrayList<>();

    private ApiManager apiManager;

    /*
     * 编辑任务界面的请求code
     */
    public static final int CODE_DAILY_REPORT = 102;

    /**
     * Request codes for the main and copy recipient pickers, told apart in onActivityResult.
     */
    public static final int CODE_DAILY_MAIN_SEND = 103;
    public static final int CODE_DAILY_COPY_SEND = 104;


    /**
     * Index into undoTaskList of the last tapped task, saved on click so the edit result can be
     * written back to the same task; -1 until a task row is tapped.
     */
    private int clickIndext = -1;


    private View footerView;

    private View headerView;

    private TextView dateTv;

    private TimePickerView pvTime;

    /**
     * Values passed as the "type" extra so the recipient picker knows which list it is filling.
     */
    public static final int CHOOSE_MAIN_TYPE = 0;
    public static final int CHOOSE_COPY_TYPE = 1;

    /**
     * Each recipient area toggles between a tag layout showing every chosen name and a one-line
     * hint text; tapping the text shows the tags, and a touch outside both shows the hint again.
     */
    private TagFlowLayout tflTo;
    private TextView tvTo;

    private TagFlowLayout tflCc;
    private TextView tvCc;
    private DailyReportTagAdapter toTagAdapter;
    private DailyReportTagAdapter ccTagAdapter;

    //传送数据，以-分割
    private String mainSendUerId = "";

    //传送数据，以-分割
    private String copySendUerId = "";

    //主送弹框选择的人员id
    private ArrayList<String> mainIdList = new ArrayList<>();
    /**
     * Kept index-aligned with copyNameList; every add and remove touches both lists at the same
     * position.
     */
    private ArrayList<String> copyIdList = new ArrayList<>();

    //主送弹框选择的人员名称
    private ArrayList<String> mainNameList = new ArrayList<>();
    /**
     * The tag adapters are built over these name lists, so changing a list and calling
     * notifyDataChanged is enough to redraw the tags.
     */
    private ArrayList<String> copyNameList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report);
        // Taken before initView because initView immediately starts the task list request through
        // it.
        apiManager = RalvelorSignApp.getInstance().apiManager;
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        initTitle();
        titleTextView.setText("日报");
        // The submit button, header arrows, date row and footer all share this activity's onClick,
        // which dispatches on view id.
        findViewById(R.id.daily_report_submit).setOnClickListener(this);

        initTimePicker();

        // The list view must be found before addHeader and addFooter, which attach their views to
        // it.
        chandaoUndoListView = (ListView) findViewById(R.id.undo_task_list_lv);
        chandaoUndoTaskAdapter = new ChandaoUndoTaskAdapter(this, undoTaskList);
        chandaoUndoListView.setAdapter(chandaoUndoTaskAdapter);

        addHeader();
        addFooter();
        getChandaoUndoList();

        //列表点击
        chandaoUndoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header occupies position 0, so positions are shifted down by one; the footer
                // lands at index undoTaskList.size() and is rejected by the range check below.
                clickIndext = position - 1;
                // 头部和底部栏不对应任务
                if (clickIndext < 0 || clickIndext >= undoTaskList.size()) {
                    return;
                }

                Intent intent = new Intent(DailyReportActivity.this, DailyReportEditActivity.class);
                // The task is sent as an extra to the edit screen; the edited values come back as
                // string extras rather than as the task itself.
                intent.putExtra("task", undoTaskList.get(clickIndext));
                startActivityForResult(intent, CODE_DAILY_REPORT);

            }
        });


    }

    /**
     * 添加头部
     */

    private void addHeader() {
        // The header holds the recipient areas and the report date; the date starts as today in
        // "yyyy-MM-dd" form followed by the weekday in parentheses.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_daliy_report, null);

        tflTo = (TagFlowLayout) headerView.findViewById(R.id.tfl_to);

        tflCc = (TagFlowLayout) headerView.findViewById(R.id.tfl_cc);

        tvTo = (TextView) headerView.findViewById(R.id.tv_to);


        tvCc = (TextView) headerView.findViewById(R.id.tv_cc);

        headerView.findViewById(R.id.main_send_arrow).setOnClickListener(this);
        headerView.findViewById(R.id.copy_send_arrow).setOnClickListener(this);


        headerView.findViewById(R.id.report_date_choose).setOnClickListener(this);
        dateTv = (TextView) headerView.findViewById(R.id.send_date_tv);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        // The same date-plus-weekday text is later reused as the report date and as the default
        // start and deadline of tasks.
        dateTv.setText(date + "(" + DateUtils.dateToWeek(date) + ")");

        chandaoUndoListView.addHeaderView(headerView);

        toTagAdapter = new DailyReportTagAdapter(mainNameList);
        ccTagAdapter = new DailyReportTagAdapter(copyNameList);

        // Tapping a tag removes that recipient; name and id are removed at the same position to
        // keep the two lists aligned.
        tflTo.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                mainNameList.remove(position);
                mainIdList.remove(position);
                toTagAdapter.notifyDataChanged();
                return true;
            }
        });


        tflCc.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                copyNameList.remove(position);
                copyIdList.remove(position);
                ccTagAdapter.notifyDataChanged();
                return true;
            }
        });

        tflTo.setAdapter(toTagAdapter);
        tflCc.setAdapter(ccTagAdapter);

        // Tapping the collapsed hint expands the tag layout; the text is made INVISIBLE rather
        // than GONE, so it still occupies the touch area checked in dispatchTouchEvent.
        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tflTo.setVisibility(View.VISIBLE);
                tvTo.setVisibility(View.INVISIBLE);
            }
        });

        tvCc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tflCc.setVisibility(View.VISIBLE);
                tvCc.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * 添加底部栏
     */
    private void addFooter() {
        // The footer row appends a blank task when tapped (see addOtherProject).
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_daily_report, null);
        chandaoUndoListView.addFooterView(footerView);
        footerView.findViewById(R.id.daily_report_other_project_lv).setOnClickListener(this);
    }

    /**
     * 添加其他项目
     */

    private void addOtherProject() {
        // A blank task with all fields unset; the user fills it through the edit screen, and
        // sendDailyReport supplies defaults for whatever stays null.
        UnDoTaskListResponse.UndoTask otherProjectTask = new UnDoTaskListResponse.UndoTask();
        undoTaskList.add(otherProjectTask);
        chandaoUndoTaskAdapter.refreshUi(undoTaskList);

    }


    /**
     * 获取列表数据
     */
    private void getChandaoUndoList() {
        // Without a stored user id no request is made and no progress dialog is shown, so the list
        // stays empty.
        String account = SharePreferencesHelper.getUserID();
        if (TextUtils.isEmpty(account)) {
            return;
        }

        showProgressDialog("加载任务列表数据...");
        apiManager.getChanDaoUndoList(account, new MyObserver<BaseResponse<List<UnDoTaskListResponse.UndoTask>>>(this) {
            @Override
            public void onNext(BaseResponse<List<UnDoTaskListResponse.UndoTask>> unDoTaskListResponseBaseResponse) {
                super.onNext(unDoTaskListResponseBaseResponse);
                cancelProgressDialog();
                // Only code "200" counts as success; any other code shows a failure toast and
                // leaves the list unchanged.
                if (unDoTaskListResponseBaseResponse.getCode().equals("200")) {
                    undoTaskList = unDoTaskListResponseBaseResponse.getData();
                    chandaoUndoTaskAdapter.refreshUi(unDoTaskListResponseBaseResponse.getData());

                    // 获取到任务后，获取人员的信息
                    if (unDoTaskListResponseBaseResponse.getData().size() > 0) {
                        // Collects distinct project ids in first-seen order, e.g. tasks in
                        // projects 5, 7, 5 give [5, 7] and the string "5,7," with a trailing
                        // comma, which is what getProjectMembers sends.
                        List<Integer> projectIdList = new ArrayList<>();
                        int size = unDoTaskListResponseBaseResponse.getData().size();
                        for (int i = 0; i < size; i++) {
                            int projectId = unDoTaskListResponseBaseResponse.getData().get(i).taskProjectid;
                            if (!projectIdList.contains(projectId)) {
                                projectIdList.add(projectId);
                            }
                        }
                        StringBuilder temp = new StringBuilder("");
                        if (projectIdList.size() > 0) {
                            int projectSize = projectIdList.size();
                            for (int j = 0; j < projectSize; j++) {
                                temp.append(projectIdList.get(j) + ",");


                            }

                            String finalStr = temp.toString();
                            getProjectMembers(finalStr);

                        }
                    }


                } else {
                    showToast("获取任务列表失败");
                }

            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                // Network failure only closes the progress dialog; no message is shown here.
                cancelProgressDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 获取人员列表信息
     */
    private void getProjectMembers(String projectIdStr) {
        // Called only after a successful task load; failures and non-200 codes are ignored,
        // leaving the main recipients as they were.
        apiManager.getProjectMembers(projectIdStr, new MyObserver<BaseResponse<List<ChanDaoProjectMemberResponse.Member>>>(this) {
            @Override
            public void onNext(BaseResponse<List<ChanDaoProjectMemberResponse.Member>> listBaseResponse) {
                super.onNext(listBaseResponse);
                if (listBaseResponse.getCode().equals("200")) {
                    List<ChanDaoProjectMemberResponse.Member> memberList = listBaseResponse.getData();

                    if (memberList != null && memberList.size() > 0) {
                        int size = memberList.size();
                        for (int i = 0; i < size; i++) {
                            String idKey = memberList.get(i).account;
                            // Every member of the task projects is preselected as a main
                            // recipient. Entries are de-duplicated by id, name added alongside.
                            String nameKey = memberList.get(i).realname;
                            // Membership is checked by account, so a member shared by several
                            // projects, or one already picked by hand, is added only once.
                            if (!mainIdList.contains(idKey)) {
                                mainIdList.add(idKey);
                                mainNameList.add(nameKey);
                            }
                        }

                        // The tag layout is redrawn only when members were added; if the list is
                        // empty the tags stay as they were.
                        toTagAdapter.notifyDataChanged();
                    }

                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.report_date_choose:
                // Opens the date picker; its selection callback in initTimePicker rewrites dateTv.
                pvTime.show(v);
                break;

            case R.id.daily_report_other_project_lv:
                addOtherProject();
                break;

            case R.id.daily_report_submit:
                sendDailyReport();
                break;

            case R.id.main_send_arrow: {
                // 主送弹框
                Intent intent = new Intent(this, ReportPersonReceiveActivity.class);
                intent.putExtra("type", CHOOSE_MAIN_TYPE);
                startActivityForResult(intent, CODE_DAILY_MAIN_SEND);
                break;
            }

            case R.id.copy_send_arrow: {
                //抄送弹框
                Intent intent = new Intent(this, ReportPersonReceiveActivity.class);
                intent.putExtra("type", CHOOSE_COPY_TYPE);
                startActivityForResult(intent, CODE_DAILY_COPY_SEND);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 发送日报
     */
    private void sendDailyReport() {

        //主送人
        StringBuilder sb = new StringBuilder("");
        // Each id is followed by "-", so the joined string is empty only when no ids were chosen;
        // that empty case is what the check below rejects.
        for (int i = 0; i < mainIdList.size(); i++) {

            sb.append(mainIdList.get(i) + "-");
        }

        mainSendUerId = sb.toString();

        //抄送人

        StringBuilder csb = new StringBuilder("");
        for (int i = 0; i < copyIdList.size(); i++) {

            csb.append(copyIdList.get(i) + "-");
        }

        copySendUerId = csb.toString();

        // The recipient check comes before the task check, so with neither set only the recipient
        // toast appears.
        if (mainSendUerId.isEmpty()) {
            showToast("请选择主送人");
            return;
        }

        if (undoTaskList.size() <= 0) {
            showToast("请输入任务信息");
            return;
        }

        // Null task fields are filled in place on the shared list objects before sending: text
        // fields become empty strings, start and deadline take the displayed date text, and the
        // assignee becomes the current user.
        if (undoTaskList.size() > 0) {
            String account = SharePreferencesHelper.getUserID();
            String dateTime = dateTv.getText().toString().trim();
            int size = undoTaskList.size();
            for (int i = 0; i < size; i++) {
                UnDoTaskListResponse.UndoTask task = undoTaskList.get(i);
                if (task.taskProjname == null) {
                    task.taskProjname = "";
                }

                if (task.taskName == null) {
                    task.taskName = "";
                }

                if (task.taskStatus == null) {
                    task.taskStatus = "";
                }

                if (task.taskStarted == null) {
                    task.taskStarted = dateTime;
                }

                if (task.taskDeadline == null) {
                    task.taskDeadline = dateTime;
                }

                if (task.taskAssignedto == null) {
                    task.taskAssignedto = account;
                }

                if (task.taskcontent == null) {
                    task.taskcontent = "";
                }

            }

        }

        // The report date is the displayed text, including its weekday suffix, as set in addHeader
        // or by the picker.
        String rDate = dateTv.getText().toString().trim();

        DailyReportBody dailyReportBody = new DailyReportBody();
        dailyReportBody.account = SharePreferencesHelper.getUserID();
        dailyReportBody.cc = copySendUerId;
        dailyReportBody.to = mainSendUerId;
        dailyReportBody.tasks = undoTaskList;
        dailyReportBody.rDate = rDate;

        showProgressDialog("正在发送日报");

        RalvelorSignApp.getInstance().apiManager.sendDailyReport(dailyReportBody, new MyObserver<BaseResponse>(DailyReportActivity.this) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                super.onNext(baseResponse);
                cancelProgressDialog();

                // The screen closes only on code "200"; on failure it stays open with the entered
                // data so the user can resend.
                if (baseResponse.getCode().equals("200")) {
                    showToast("日报发送成功");
                    finish();
                } else {
                    showToast("日报发送失败");
                }


            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                // Network failure only closes the dialog; the screen and its data stay as they
                // are.
                cancelProgressDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored entirely, so backing out of the edit or picker screens
        // changes nothing.
        if (resultCode == RESULT_OK) {

            if (requestCode == CODE_DAILY_REPORT) {
                if (data == null) {
                    return;
                }

                String projName = data.getStringExtra("projName");
                String taskName = data.getStringExtra("taskName");
                String takeTime = data.getStringExtra("time");
                String completeRate = data.getStringExtra("rate");
                String taskDetail = data.getStringExtra("content");

                // Uses the index saved when the row was tapped, so the edit result lands on that
                // same task.
                UnDoTaskListResponse.UndoTask tempTask = undoTaskList.get(clickIndext);
                // Empty or missing project and task names keep the task's existing values; the
                // other fields are always overwritten.
                if (projName != null && !projName.isEmpty()) {
                    tempTask.taskProjname = projName;
                }
                if (taskName != null && !taskName.isEmpty()) {
                    tempTask.taskName = taskName;
                }
                // The hours string fills both time fields, and the rate string becomes an integer,
                // e.g. "2.5" and "80" give 2.5, 2.5 and 80.
                tempTask.taskAbsolutetime = Double.valueOf(takeTime);
                tempTask.taskPercenttime = Double.valueOf(takeTime);
                tempTask.taskRate = Integer.valueOf(completeRate);
                // Literal backslash-n sequences in the returned content are turned into real line
                // breaks.
                tempTask.taskcontent = taskDetail.replace("\\n", "\n");

                chandaoUndoTaskAdapter.refreshUi(undoTaskList);
            }

            // 主送
            if (requestCode == CODE_DAILY_MAIN_SEND) {
                if (data == null) return;

                String[] arrayId = data.getStringArrayExtra("idArr");
                String[] arrayName = data.getStringArrayExtra("nameArr");

                // Names and ids from the picker are merged together, skipping ids
                // already present.
                if (arrayName != null && arrayId != null && arrayName.length > 0) {
                    // The arrays are walked up to the shorter length; an id already chosen is
                    // skipped together with its name, so the parallel lists stay aligned.
                    for (int i = 0; i < arrayName.length && i < arrayId.length; i++) {
                        if (!mainIdList.contains(arrayId[i])) {
                            mainIdList.add(arrayId[i]);
                            mainNameList.add(arrayName[i]);
                        }
                    }

                    toTagAdapter.notifyDataChanged();

                }

                // After a picker returns, the tags are shown expanded even when nothing new was
                // added.
                tvTo.setVisibility(View.INVISIBLE);
                tflTo.setVisibility(View.VISIBLE);

            }

            // 抄送
            if (requestCode == CODE_DAILY_COPY_SEND) {
                if (data == null) return;

                String[] arrayId = data.getStringArrayExtra("idArr");
                String[] arrayName = data.getStringArrayExtra("nameArr");

                // Same merge as for the main recipients, applied to the copy lists.
                if (arrayName != null && arrayId != null && arrayName.length > 0) {
                    for (int i = 0; i < arrayName.length && i < arrayId.length; i++) {
                        if (!copyIdList.contains(arrayId[i])) {
                            copyIdList.add(arrayId[i]);
                            copyNameList.add(arrayName[i]);
                        }
                    }

                    ccTagAdapter.notifyDataChanged();

                }

                tvCc.setVisibility(View.INVISIBLE);
                tflCc.setVisibility(View.VISIBLE);

            }


        }
    }


    /**
     * 时间选择框
     */
    private void initTimePicker() {

        // The picker shows year, month and day only; on confirm, dateTv gets the same
        // date-plus-weekday format used for the initial date.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                dateTv.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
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
                .build();

        // In dialog mode the picker is restyled to span the full width at the bottom of the screen
        // with a slide animation; this only applies when the dialog exists.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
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
     * Formats a picked date like the initial header date, e.g. a date gives "yyyy-MM-dd(weekday)"
     * using DateUtils.dateToWeek on the formatted string.
     */
    private String getTime(Date date) {
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        return strDate + "(" + DateUtils.dateToWeek(strDate) + ")";
    }


    /**
     * 点击联系人区域以外的位置，收起标签并显示联系人提示
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every touch down before normal dispatch, so a recipient area collapses even
        // when another view consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            checkFocusText(tvTo, ev);
            checkFocusText(tvCc, ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    private void checkFocusText(TextView textView, MotionEvent ev) {
        switch (textView.getId()) {
            case R.id.tv_to: {

                // Collapses only when the touch is outside both the hint text and its tag layout;
                // the hint is refreshed from the current name list and the tags are hidden with
                // GONE.
                if (isShouldShowHinText(tvTo, ev) && isShouldShowHinText(tflTo, ev)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(builContactHint(mainNameList));
                    tflTo.setVisibility(View.GONE);
                }

                break;
            }

            case R.id.tv_cc: {
                if (isShouldShowHinText(tvCc, ev) && isShouldShowHinText(tflCc, ev)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(builContactHint(copyNameList));
                    tflCc.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Returns true when the touch lies outside the view's on-screen bounds and false when inside
     * or when the view is null; the bounds come from its window location plus its width and
     * height, with the edges excluded.
     */
    public boolean isShouldShowHinText(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取控件当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是控件区域，不显示提示
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a summary from at most the first two names joined by "、" plus "..等N位联系人", e.g. [A, B,
     * C] gives "A、B..等3位联系人"; an empty list gives an empty string.
     */
    private String builContactHint(List<String> contacts) {
        if (contacts.size() == 0) {
            return "";
        }
        final StringBuilder stringBuffer = new StringBuilder();
        final StringBuilder contactSpan = new StringBuilder();
        for (int index = 0; index < (contacts.size() > 2 ? 2 : contacts.size()); index++) {
            stringBuffer.append(contacts.get(index));
            stringBuffer.append("、");
        }
        // Removes the trailing separator left by the loop; the list is known to be non-empty here,
        // so the buffer is too.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        contactSpan.append("..").append("等").append(contacts.size()).append("位联系人");
        float hintTextLength = tvTo.getPaint().measureText(stringBuffer.toString() + contactSpan.toString());
        // Drops characters from the end of the names part one at a time until the measured text
        // plus tvTo's padding fits tvTo's width, or the names part is empty; the count suffix is
        // always kept.
        while (hintTextLength + tvTo.getPaddingLeft() + tvTo.getPaddingRight() > tvTo.getWidth()
                && stringBuffer.length() != 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            hintTextLength = tvTo.getPaint().measureText(stringBuffer.toString() + contactSpan.toString());
        }

        return stringBuffer.toString() + contactSpan.toString();
    }


}
