/*
 * Binds a list of feedback menu rows to a quick adapter, where each row inflates item_feedback and
 * shows only the row's name.
 */
package com.syvanix.oa.features.feedback.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.feedback.bean.FeedBackMenuBean;

import java.util.List;

public class FeedBackMenuListAdapter extends BaseQuickAdapter<FeedBackMenuBean.RowsBean, BaseViewHolder> {

    /**
     * The list is raw, so each element must be a RowsBean, or convert fails with a cast error.
     */
    public FeedBackMenuListAdapter( List datas) {
        super(R.layout.item_feedback, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackMenuBean.RowsBean item) {
        helper.setText(R.id.item_feedback_name,item.getName());
    }

}
