package com.syvanix.oa.features.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.dao.MailAccount;

import java.util.List;

/**
 * 邮箱侧栏的账号列表：当前账号高亮，退出按钮(logout)删除账号
 */
public class MailAccountAdapter extends BaseQuickAdapter<MailAccount, BaseViewHolder> {
    private int mSelected = 0;

    public MailAccountAdapter(List<MailAccount> data) {
        super(R.layout.item_mail_account, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailAccount item) {
        boolean selected = helper.getAdapterPosition() == mSelected;
        helper.setText(R.id.account, item.getAccount());
        helper.setTextColor(R.id.account, mContext.getResources().getColor(selected ? R.color.colorAccent : R.color.app_black_1));
        helper.setVisible(R.id.state, selected);
        helper.addOnClickListener(R.id.logout);
    }

    public void updeteAccountState(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }
}
