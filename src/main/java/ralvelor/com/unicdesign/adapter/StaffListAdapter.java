/*
 * Binds StaffListBean.StaffBean items into BaseQuickAdapter rows of the given layout, writing each
 * name into R.id.name and the employee number, as text, into R.id.userId.
 */
package ralvelor.com.unicdesign.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.StaffListBean;

public class StaffListAdapter extends BaseQuickAdapter<StaffListBean.StaffBean, BaseViewHolder> {
    public StaffListAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StaffListBean.StaffBean item) {
        holder.setText(R.id.name, item.getName());
        // String concatenation turns the employee number into text, so setText receives a
        // CharSequence rather than a number.
        holder.setText(R.id.userId,"" + item.getEmployeeNo());
    }

}
