/*
 * Lists mail folders in a drawer. It highlights the folder at mCurrentIndex and shows each
 * folder's unread count, leaving the count blank when there are no unread mails.
 */
package com.syvanix.oa.features.mail.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailFolderEntity;

import java.util.ArrayList;

/**
 * 新邮箱抽屉里的文件夹列表（服务器返回的文件夹），当前文件夹高亮，显示未读数。
 */
public class MailMenuNewAdapter extends BaseQuickAdapter<MailFolderEntity, BaseViewHolder> {
    /**
     * A data index that excludes header rows, and it starts at 0, the first folder.
     */
    private int mCurrentIndex;

    /**
     * Instances are created only through getAdapter, which starts with an empty mutable list.
     */
    private MailMenuNewAdapter() {
        super(R.layout.mail_item_folder, new ArrayList<>());
    }

    public static MailMenuNewAdapter getAdapter() {
        return new MailMenuNewAdapter();
    }

    public void updeteMenuState(int index) {
        mCurrentIndex = index;
        // Refreshes every row, so both the old and the new current row are redrawn.
        notifyDataSetChanged();
    }

    public int getmCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, MailFolderEntity item) {
        // Header rows are subtracted to compare data indices. For example, with one header,
        // adapter position 3 is folder index 2.
        boolean current = helper.getAdapterPosition() - getHeaderLayoutCount() == mCurrentIndex;
        helper.setText(R.id.mail_folder_name, item.getDisplay());
        helper.setTextColor(R.id.mail_folder_name, mContext.getResources().getColor(current ? R.color.colorAccent : R.color.app_black_1));
        helper.setText(R.id.mail_folder_unread, item.getUnread() > 0 ? String.valueOf(item.getUnread()) : "");
    }
}
