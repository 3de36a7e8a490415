/*
 * Lists mail attachments, showing each one's name, its size in readable units and a status derived
 * from the download state and whether the local file exists.
 */
package com.syvanix.oa.features.mail.adapter;

import android.text.format.Formatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailAttachEntity;

import java.io.File;

/**
 * 邮件附件：名称、大小和下载状态。
 */
public class MailAttachAdapter extends BaseQuickAdapter<MailAttachEntity, BaseViewHolder> {

    public MailAttachAdapter() {
        super(R.layout.mail_item_attach);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailAttachEntity item) {
        helper.setText(R.id.mail_attach_name, item.getName());
        // A negative size means the size is unknown, so the size text is left blank.
        helper.setText(R.id.mail_attach_size, item.getSize() < 0 ? "" : Formatter.formatFileSize(mContext, item.getSize()));
        String state;
        // State 1 shows progress, such as 45% for a percent of 45. State 3 shows a failure. Any
        // other state shows downloaded only when the local file exists, and otherwise shows
        // nothing.
        switch (item.getState()) {
            case 1:
                state = item.getPercent() + "%";
                break;
            case 3:
                state = "下载失败";
                break;
            default:
                state = item.getPath() != null && new File(item.getPath()).exists() ? "已下载" : "";
                break;
        }
        helper.setText(R.id.mail_attach_state, state);
    }
}
