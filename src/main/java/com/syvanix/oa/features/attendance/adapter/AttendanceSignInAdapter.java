package com.syvanix.oa.features.attendance.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.SignDayDetailBean;

public class AttendanceSignInAdapter extends BaseQuickAdapter<SignDayDetailBean.AttDayDetailsBean, BaseViewHolder> {

    public AttendanceSignInAdapter() {
        super(R.layout.item_attendance_sign_in);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDayDetailBean.AttDayDetailsBean item) {
        // A null or empty address hides the view. Otherwise newlines are removed so the address
        // shows as one line.
        if (!TextUtils.isEmpty(item.getAddr())) {
            helper.setVisible(R.id.tv_address, true);
            helper.setText(R.id.tv_address, item.getAddr().replace("\n", ""));
        } else {
            helper.setVisible(R.id.tv_address, false);
        }

        // An empty time leaves tv_time unchanged.
        if (!TextUtils.isEmpty(item.getTime())) {
            helper.setText(R.id.tv_time, item.getTime());
        }
        // Type is applied after the address check and overrides it. Type 1 forces the address
        // visible even when it is empty. Type 2 shows tv_type, colors the time red and sets the
        // address to GONE. Only type 2 sets a text color; other types show the layout's color.
        TextView tvTime = helper.getView(R.id.tv_time);
        if (tvTime.getTag(R.id.tv_time) == null) {
            tvTime.setTag(R.id.tv_time, tvTime.getTextColors());
        } else {
            tvTime.setTextColor((ColorStateList) tvTime.getTag(R.id.tv_time));
        }
        switch (item.getType()) {
            case 1:
                helper.setVisible(R.id.tv_type, false);
                helper.setVisible(R.id.tv_address, true);
                break;
            case 2:
                helper.setVisible(R.id.tv_type, true);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.app_red));
                helper.getView(R.id.tv_address).setVisibility(View.GONE);
                break;
            default:
                helper.setVisible(R.id.tv_type, false);
                break;
        }
    }
}
