/*
 * Fills one sign_item_todo row for each reissue-card to-do.
 */
package ralvelor.com.unicdesign.todo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.todo.entity.ToDoReClockEntity;

/**
 * Reissue-card to-dos: applicant and kind, day and reason.
 */
public class ToDoReClockAdapter extends BaseQuickAdapter<ToDoReClockEntity, BaseViewHolder> {

    public ToDoReClockAdapter() {
        super(R.layout.sign_item_todo);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoReClockEntity item) {
        helper.setText(R.id.tv_title, ToDoAssetAdapter.nameOf(item.getUserId()) + "  " + item.getType())
                .setText(R.id.tv_time, item.getReClockTime())
                .setText(R.id.tv_content, "事由：" + item.getReason());
    }
}
