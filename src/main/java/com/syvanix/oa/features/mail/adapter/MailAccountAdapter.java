/*
 * Adapter for a list of contact suggestions, with one line per contact showing the name followed
 * by the address in angle brackets.
 */
package com.syvanix.oa.features.mail.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailContactEntity;

/**
 * 邮件联系人候选列表：姓名<邮箱>。
 */
public class MailAccountAdapter extends BaseQuickAdapter<MailContactEntity, BaseViewHolder> {

    public MailAccountAdapter() {
        super(R.layout.item_account);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailContactEntity item) {
        // Fills the row with name<address>, built by plain concatenation of the two values.
        helper.setText(R.id.tv_name, item.getName() + "<" + item.getMail() + ">");
    }
}
