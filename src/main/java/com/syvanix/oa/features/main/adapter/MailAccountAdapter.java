/*
 * Lists mail accounts, colours the one at mCurrentIndex with the accent colour, and exposes each
 * row's logout view as a child click.
 */
package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.dao.MailAccount;

import java.util.List;

/**
 * 邮箱抽屉里的账号列表，当前账号高亮，每行的删除按钮(logout)退出并删除该账号。
 */
public class MailAccountAdapter extends BaseQuickAdapter<MailAccount, BaseViewHolder> {
    private int mCurrentIndex;

    public MailAccountAdapter(List<MailAccount> data) {
        super(R.layout.mail_item_account, data);
    }

    public void updeteAccountState(int index) {
        mCurrentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MailAccount item) {
        // Header rows are removed from the adapter position to get the data index: with one
        // header, position 2 is account 1. mCurrentIndex starts at 0, so the first account is
        // highlighted until updeteAccountState is called.
        boolean current = helper.getAdapterPosition() - getHeaderLayoutCount() == mCurrentIndex;
        helper.setText(R.id.mail_account_name, item.getAccount());
        helper.setTextColor(R.id.mail_account_name, mContext.getResources().getColor(current ? R.color.colorAccent : R.color.app_black_1));
        // Taps on logout are delivered through the adapter's OnItemChildClickListener.
        helper.addOnClickListener(R.id.logout);
    }
}
