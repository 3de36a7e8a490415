/*
 * Fills each mail list row from a MailMessage. Drafts, sent and outgoing mails show their
 * recipients, and all other types show the sender. The row also gets the subject, preview text,
 * formatted date and the seen and attachment markers.
 */
package ralvelor.com.unicdesign.mail.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.mail.dao.MailContact;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.mail.utils.StringManager;
import ralvelor.com.unicdesign.mail.utils.TimeManager;

public class MailAdapter extends BaseQuickAdapter<MailMessage,BaseViewHolder> {

    public MailAdapter() {
        super(R.layout.item_mail);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MailMessage item) {

        String date = "";

        // An empty or null sendDate leaves the date blank. Any other value must be numeric, or
        // parseLong throws.
        if(!TextUtils.isEmpty(item.sendDate)) {
            date = TimeManager.getMailTime(Long.parseLong(item.sendDate));
        }

        StringBuffer tosBuf = new StringBuffer();
        String showText = "";
        // 类型 1、2、3 显示收件人，其余显示发件人
        if(item.type == MailMessage.MAIL_TYPE_DRAFT || item.type == MailMessage.MAIL_TYPE_SEND || item.type == MailMessage.MAIL_TYPE_OUT) {

            // A null or empty recipient list shows a fixed placeholder text instead of names.
            if(item.tosList == null || item.tosList.isEmpty()) {
                showText = "无收件人";
                tosBuf.append(showText);

            }else {

                // Appends each name followed by "、", so names A and B give "A、B、". The last
                // separator is then deleted, leaving "A、B". The list is non-empty here, so there
                // is always a character to delete.
                for(int i = 0; i < item.tosList.size(); i++) {
                    MailContact to = item.tosList.get(i);
                    tosBuf.append(to.name + "、");
                }
                tosBuf.deleteCharAt(tosBuf.length()-1);


            }

        }else {
            // Without a sender, the text stays empty.
            if(item.fromContact != null){
              tosBuf.append(item.fromContact.name);
            }
        }

        helper.setText(R.id.tv_from_item_mail,tosBuf.toString())
                .setText(R.id.tv_subject_item_mail,item.subject)
                .setText(R.id.tv_content_item_mail,item.contentHint)
                .setText(R.id.tv_Date_item_mail,date)
                .setVisible(R.id.iv_seen,item.isSeen)
                .setVisible(R.id.iv_iscontainattch_item_mail,item.isContainAttch);
        // The same recipient-or-sender text also feeds the ctv view through StringManager.getCtv.
        helper.setText(R.id.ctv_item_mail,StringManager.getCtv(tosBuf.toString()));
    }
}
