/*
 * A fixed two-entry folder menu that highlights the entry at mCurrentIndex; index 0 is the inbox
 * and 1 is sent.
 */
package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 邮箱抽屉里的栏目：收件箱、已发送（位置与邮箱页的收件箱、已发送页面一致），当前栏目高亮。
 */
public class MailMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int mCurrentIndex;

    private MailMenuAdapter() {
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the adapter's add and
        // remove calls would throw on it.
        super(R.layout.mail_item_folder, new ArrayList<>(Arrays.asList("收件箱", "已发送")));
    }

    public static MailMenuAdapter getAdapter() {
        return new MailMenuAdapter();
    }

    public void updeteMenuState(int index) {
        mCurrentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The data index is the adapter position minus header rows; with the default index 0 the
        // inbox starts highlighted.
        boolean current = helper.getAdapterPosition() - getHeaderLayoutCount() == mCurrentIndex;
        helper.setText(R.id.mail_folder_name, item);
        helper.setTextColor(R.id.mail_folder_name, mContext.getResources().getColor(current ? R.color.colorAccent : R.color.app_black_1));
    }
}
