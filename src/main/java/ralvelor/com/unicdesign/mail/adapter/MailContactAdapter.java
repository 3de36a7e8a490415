/*
 * Supplies an indexed contact list with two row kinds. Title rows show an index heading, and
 * content rows show a contact's name, mail address and a selection checkbox. Each create method
 * inflates its own layout and holder class. Each bind method casts the holder back to that class,
 * so create and bind must stay paired by row kind.
 */
package ralvelor.com.unicdesign.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import me.yokeyword.indexablerv.IndexableAdapter;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.mail.dao.MailContact;

public class MailContactAdapter extends IndexableAdapter<MailContact> {

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH indexVH = (IndexVH) holder;
        indexVH.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MailContact entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tvName.setText(entity.getName());
        vh.tvMail.setText(entity.getMail());

        // Set on every bind from the contact's own flag, so a reused row never shows the previous
        // contact's tick.
        vh.cbSelecte.setChecked(entity.isSelect());

    }


    /**
     * Holds the index text view of a title row.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Caches a content row's name, mail and checkbox views so binding skips findViewById.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMail;
        CheckBox cbSelecte;

        public ContentVH(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvMail = (TextView) itemView.findViewById(R.id.tv_mail);
            cbSelecte = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }

}
