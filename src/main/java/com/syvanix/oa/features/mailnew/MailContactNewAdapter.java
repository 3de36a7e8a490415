/*
 * Binds mail contacts into an indexed list with two kinds of row. Index headings show the title
 * string that IndexableAdapter supplies, and contact rows show name, employee number, a selection
 * checkbox and an avatar area. Each view holder looks up its views once at creation, and binding
 * only copies entity fields into them.
 */
package com.syvanix.oa.features.mailnew;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.entity.MailContactNewEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.view.CircleImageView;

import me.yokeyword.indexablerv.IndexableAdapter;

public class MailContactNewAdapter extends IndexableAdapter<MailContactNewEntity> {

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_contact_new, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MailContactNewEntity entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tvName.setText(entity.getName());
        vh.tvEmployeeNo.setText(entity.getEmployeeNo());
        // The checkbox is set on every bind because rows are recycled; it mirrors the entity's
        // flag, which the activity toggles on click.
        vh.cbSelecte.setChecked(entity.isSelect());

        // Both avatar views are reset to name shown and image hidden before initHeadImage receives
        // them, so a recycled row starts from the same state. initHeadImage also gets the mail and
        // the text StringManager.getCtv derives from the name.
        vh.name.setVisibility(View.VISIBLE);
        vh.header.setVisibility(View.GONE);
        DataManager.initHeadImage(entity.getMail(), vh.name, vh.header, StringManager.getCtv(entity.getName()));
    }

    /**
     * Scans DataManager.staffBeanList in order and returns the employee number of the first staff
     * entry whose email equals the given one, or an empty string when none matches.
     */
    private String getEmployNO(String email) {
        String employeeNo = "";
        for (int i = 0; i < DataManager.staffBeanList.size(); i++) {
            StaffBean staffBean = DataManager.staffBeanList.get(i);
            if (staffBean.getEmail().equals(email)) {
                employeeNo = staffBean.getEmployeeNo();
                break;
            }
        }
        return employeeNo;
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Holds the contact-row views; the ids must exist in item_mail_contact_new, or findViewById
     * leaves the fields null.
     */
    private static class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvEmployeeNo;
        CheckBox cbSelecte;
        private TextView name;
        private CircleImageView header;

        public ContentVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvEmployeeNo = itemView.findViewById(R.id.tv_employeeNo);
            cbSelecte = itemView.findViewById(R.id.cb_select);
            name = itemView.findViewById(R.id.name);
            header = itemView.findViewById(R.id.header);
        }
    }
}
