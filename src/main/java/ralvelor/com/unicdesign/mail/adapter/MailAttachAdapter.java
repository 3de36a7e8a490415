/*
 * Shows a mail attachment's name and size in a list row. A download progress bar is visible only
 * while the attachment's isLoading flag is set.
 */
package ralvelor.com.unicdesign.mail.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.mail.entity.Attach;

public class MailAttachAdapter extends BaseQuickAdapter<Attach,BaseViewHolder> {


    public MailAttachAdapter() {
        super(R.layout.item_mail_attach);
    }


    @Override
    protected void convert(BaseViewHolder helper, Attach item) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_size, item.size);
        // Both branches set the bar explicitly, so a recycled row never keeps another item's
        // loading state.
        if (item.isLoading){
            helper.setVisible(R.id.pb_download,true);

        }else {

            helper.setVisible(R.id.pb_download,false);

        }
    }


}
