package ralvelor.com.unicdesign.todo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;

/**
 * Menu rows of the to-do kinds: a title and a hint.
 */
public class ToDoAdapter extends BaseQuickAdapter<ToDoAdapter.ToDoItem, BaseViewHolder> {

    public ToDoAdapter() {
        super(R.layout.sign_item_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoItem item) {
        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_content, item.hint);
    }

    public static class ToDoItem {
        public String title;
        public String hint;

        public ToDoItem(String title, String hint) {
            this.title = title;
            this.hint = hint;
        }
    }
}
