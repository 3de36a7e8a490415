package ralvelor.com.unicdesign.todo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.todo.entity.ToDoLeaveEntity;

/**
 * Leave to-dos: applicant and leave type, period, days and reason.
 */
public class ToDoLeaveAdapter extends BaseQuickAdapter<ToDoLeaveEntity, BaseViewHolder> {

    public ToDoLeaveAdapter() {
        super(R.layout.sign_item_todo);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoLeaveEntity item) {
        // The leave type id is mapped to its name through the app's type map; when the map is null
        // or lacks the id, the raw id is shown. The duration is labelled in hours (小时).
        String type = RalvelorSignApp.typeIdToNameMap == null ? null : RalvelorSignApp.typeIdToNameMap.get(item.getType());
        helper.setText(R.id.tv_title, ToDoAssetAdapter.nameOf(item.getUserId()) + "  " + (type == null ? item.getType() : type))
                .setText(R.id.tv_time, item.getStartTime() + " - " + item.getEndTime() + "（" + item.getDays() + "小时）")
                .setText(R.id.tv_content, "事由：" + item.getReason());
    }
}
