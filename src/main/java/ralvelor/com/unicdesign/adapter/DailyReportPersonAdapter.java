/*
 * Shows staff in an indexed list made of header rows and person rows, each person row carrying a
 * checkbox. Checked state is not stored on the rows. It is worked out at bind time from a list of
 * selected employee numbers, which callers replace through refreshCheckStatus before the list is
 * redrawn.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.StaffListBean;

public class DailyReportPersonAdapter extends IndexableAdapter<StaffListBean.StaffBean> {
    private LayoutInflater mInflater;
    /**
     * Holds selected employee numbers as strings. It starts empty, so no row is checked until
     * refreshCheckStatus supplies a list.
     */
    private List<String> chooseUserId = new ArrayList<>();
    public DailyReportPersonAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_report_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_report_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH indexVH = (IndexVH) holder;
        indexVH.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, StaffListBean.StaffBean entity) {
        ContentVH contentVH = (ContentVH) holder;
        contentVH.tvName.setText("姓名:" + entity.getName());
        contentVH.tvId.setText("工号:" + entity.getEmployeeNo());
        // The employee number is turned into its string form for the lookup, so 1024 is matched
        // against "1024".
        String userId = entity.getEmployeeNo()+"";
        // The checkbox is set in both branches because a recycled row still holds the previous
        // person's checked state.
        if (chooseUserId.contains(userId)) {
            contentVH.checkStatus.setChecked(true);
        } else {
            contentVH.checkStatus.setChecked(false);
        }
    }

    public void refreshCheckStatus(List<String> userIds) {
        if (userIds != null) {
            // The caller's list object itself is kept, so changes the caller later makes to it
            // show up on the next bind. A null argument keeps the current selection.
            chooseUserId = userIds;
            notifyDataSetChanged();
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName, tvId;
        CheckBox checkStatus;

        public ContentVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvId = itemView.findViewById(R.id.tv_id);
            checkStatus = itemView.findViewById(R.id.person_check);
        }
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }
}
