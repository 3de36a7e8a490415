/*
 * Turns each MailContact into a tag view for a flow layout by inflating a text item and showing
 * the contact's name.
 */
package ralvelor.com.unicdesign.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.mail.dao.MailContact;

public class ContactTagAdapter extends TagAdapter<MailContact> {

    public ContactTagAdapter(List<MailContact> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, MailContact bean) {

        // A fresh view is inflated for every tag, with no reuse.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_text, null);
        TextView tagTv = (TextView) view.findViewById(R.id.tv_content);
        tagTv.setText(bean.name);
        return view;
    }
}
