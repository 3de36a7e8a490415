package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;

import java.util.Arrays;

/**
 * 邮箱侧栏的栏目：位置与邮箱页的页面一一对应（0 收件箱，1 已发送），当前栏目高亮
 */
public class MailMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int mSelected = 0;

    private MailMenuAdapter() {
        super(R.layout.item_mail_menu, Arrays.asList("收件箱", "已发送"));
    }

    public static MailMenuAdapter getAdapter() {
        return new MailMenuAdapter();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name, item);
        helper.setTextColor(R.id.name, mContext.getResources().getColor(
                helper.getAdapterPosition() == mSelected ? R.color.colorAccent : R.color.app_black_1));
    }

    public void updeteMenuState(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }
}
