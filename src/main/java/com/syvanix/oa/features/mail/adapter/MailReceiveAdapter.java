/*
 * Shows a list of mails. For the sent type a row names the recipients, and for any other type it
 * names the senders. Each row shows the send time, the subject or a no-subject placeholder, a
 * preview text, an unread mark and an attachment icon. Clicks on the row content and on its delete
 * button are passed to the owner's item-child click listener.
 */
package com.syvanix.oa.features.mail.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.utils.TimeManager;

import java.util.List;

/**
 * 邮件列表：收件箱等显示发件人，已发送显示收件人；未读邮件有标记，有附件显示附件图标，左滑可删除。
 */
public class MailReceiveAdapter extends BaseQuickAdapter<MailMessageEntity, BaseViewHolder> {
    /**
     * Fixed at construction; only MAIL_TYPE_SEND changes which contacts are shown.
     */
    private final int type;

    public MailReceiveAdapter(int type) {
        super(R.layout.mail_item_mail);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MailMessageEntity item) {
        helper.setText(R.id.mail_name, names(type == MailMessageEntity.MAIL_TYPE_SEND ? item.getToContacts() : item.getFromContacts()));
        helper.setText(R.id.mail_time, TimeManager.getMailTime(item.getSendTime()));
        helper.setText(R.id.mail_subject, TextUtils.isEmpty(item.getSubject()) ? "(无主题)" : item.getSubject());
        helper.setText(R.id.mail_hint, item.getContentHint() == null ? "" : item.getContentHint());
        // The unread mark becomes invisible rather than gone, so its space stays and the rows stay
        // aligned.
        helper.setVisible(R.id.mail_unread, !item.getIsRead());
        // The attachment icon is removed from the layout completely when the mail has no
        // attachment.
        helper.setGone(R.id.mail_attach, item.getHasAttach());
        // Registering both ids sends their clicks to setOnItemChildClickListener, where the owner
        // tells them apart by view id.
        helper.addOnClickListener(R.id.mail_content, R.id.mail_delete);
    }

    /**
     * Joins the contacts with the Chinese enumeration comma and uses the address when the name is
     * empty. For example, a contact named Li and a nameless b@x give Li、b@x, and a null list gives
     * an empty string.
     */
    private static String names(List<MailContactEntity> contacts) {
        StringBuilder builder = new StringBuilder();
        if (contacts != null) {
            for (MailContactEntity contact : contacts) {
                if (builder.length() > 0) {
                    builder.append('、');
                }
                builder.append(TextUtils.isEmpty(contact.getName()) ? contact.getMail() : contact.getName());
            }
        }
        return builder.toString();
    }
}
