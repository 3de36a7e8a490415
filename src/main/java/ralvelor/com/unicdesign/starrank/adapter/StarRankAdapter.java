package ralvelor.com.unicdesign.starrank.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ralvelor.com.unicdesign.R;

/**
 * Menu rows of a title and a hint (star rank menu, meeting-room menu).
 */
public class StarRankAdapter extends BaseQuickAdapter<StarRankAdapter.ToDoItem, BaseViewHolder> {

    public StarRankAdapter() {
        super(R.layout.sign_item_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoItem item) {
        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_content, item.hint);
    }

    /**
     * Its fields are public, so a caller that changes one after binding must notify the adapter
     * before the row redraws.
     */
    public static class ToDoItem {
        public String title;
        public String hint;

        public ToDoItem(String title, String hint) {
            this.title = title;
            this.hint = hint;
        }
    }
}
