/*
 * Binds leave-request records into list rows for LeaveRecordActivity, reading that activity's
 * public mTypeData on every bind to turn the leaveType code into its label. Each row also shows
 * the dates, hours, reason and current assignee, an approval state derived from two pass flags,
 * and a refusal reason only when one exists.
 */
package ralvelor.com.unicdesign.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.LeaveRecordActivity;
import ralvelor.com.unicdesign.bean.LeaveRecordDetailBean;
import ralvelor.com.unicdesign.net.response.LeaveTypeResponse;

public class LeaveRecordAdapter extends BaseQuickAdapter<LeaveRecordDetailBean, BaseViewHolder> {

    /**
     * Overwritten from the host activity on every convert call.
     */
    private List<LeaveTypeResponse> mTypeData = new ArrayList<>();

    public LeaveRecordAdapter(int layoutResId, @Nullable List<LeaveRecordDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveRecordDetailBean item) {
        // The cast requires the adapter's context to be a LeaveRecordActivity.
        mTypeData = ((LeaveRecordActivity) mContext).mTypeData;
        helper.setText(R.id.startDate, item.getDetail().leaveStartTime);
        helper.setText(R.id.endDate, item.getDetail().leaveEndTime);
        // Every matching type sets the label; if none matches, applyType keeps whatever text the
        // recycled view last held.
        for (int i = 0; i < mTypeData.size(); i++) {
            // selecteid is joined with "" so it compares as a string, e.g. selecteid 3 matches
            // leaveType "3".
            if (item.getDetail().leaveType.equals(mTypeData.get(i).selecteid + "")) {
                helper.setText(R.id.applyType, mTypeData.get(i).content);
            }
        }
        // leaveDayNum is shown with an hours suffix.
        helper.setText(R.id.time, item.getDetail().leaveDayNum + "小时");
        helper.setText(R.id.reason, item.getDetail().leaveReason);
        // A null name means the process has ended with no one currently responsible.
        if (item.name == null) {
            helper.setText(R.id.name, "请假流程结束，无当前责任人");
        } else {
            helper.setText(R.id.name, item.name + "(" + item.assignee + ")");
        }
        // Approved only when both flags are "true"; either one "false" means rejected; anything
        // else, such as null or empty, counts as pending, e.g. deptLeaderPass "true" with hrPass
        // null shows pending.
        if ("true".equals(item.getDetail().deptLeaderPass) && "true".equals(item.getDetail().hrPass)) {
            helper.setText(R.id.state, "已通过");
            helper.setTextColor(R.id.state, Color.parseColor("#19be00"));
        } else if ("false".equals(item.getDetail().deptLeaderPass) || "false".equals(item.getDetail().hrPass)) {
            helper.setText(R.id.state, "已拒绝");
            helper.setTextColor(R.id.state, Color.parseColor("#ff0000"));
        } else {
            helper.setText(R.id.state, "审批中");
            helper.setTextColor(R.id.state, Color.parseColor("#FFB922"));
        }

        // isEmpty covers both null and "", and either one hides the refusal block.
        if (TextUtils.isEmpty(item.getDetail().refuseReason)) {
            helper.getView(R.id.refuseLayout).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.refuseLayout).setVisibility(View.VISIBLE);
            helper.setText(R.id.refuseReason, item.getDetail().refuseReason);
        }

    }
}
