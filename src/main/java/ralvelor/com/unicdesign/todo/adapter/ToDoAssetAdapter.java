package ralvelor.com.unicdesign.todo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.todo.entity.ToDoAssetEntity;

/**
 * Asset-transfer to-dos: the task step, the asset and the reason.
 */
public class ToDoAssetAdapter extends BaseQuickAdapter<ToDoAssetEntity, BaseViewHolder> {

    public ToDoAssetAdapter() {
        super(R.layout.sign_item_todo);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoAssetEntity item) {
        helper.setText(R.id.tv_title, nameOf(item.getUserId()) + "  " + item.getName())
                .setText(R.id.tv_time, item.getAssetName() + "（" + item.getAssetNum() + "）")
                .setText(R.id.tv_content, "事由：" + item.getAssetReason());
    }

    /** The staff name of an employee number from the contact cache, else the number. */
    static String nameOf(String userId) {
        String name = RalvelorSignApp.userIdToNameMap == null ? null : RalvelorSignApp.userIdToNameMap.get(userId);
        return name == null ? userId : name;
    }
}
