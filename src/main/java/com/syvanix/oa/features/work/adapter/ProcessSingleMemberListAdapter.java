package com.syvanix.oa.features.work.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ProcessMemberEntity;

/**
 * Same rows as ProcessMemberListAdapter, but without the TYPE_MORE entry. Members here are tapped
 * rather than checked, so the checkbox is hidden.
 */
public class ProcessSingleMemberListAdapter extends BaseMultiItemQuickAdapter<ProcessMemberEntity, BaseViewHolder> {

    public ProcessSingleMemberListAdapter() {
        super(null);
        addItemType(ProcessMemberEntity.TYPE_HEAD, R.layout.item_process_title);
        addItemType(ProcessMemberEntity.TYPE_CONTENT, R.layout.item_process_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessMemberEntity item) {
        switch (helper.getItemViewType()) {
            case ProcessMemberEntity.TYPE_HEAD:
                helper.setText(R.id.tv_index, item.getHead());
                break;
            case ProcessMemberEntity.TYPE_CONTENT:
                helper.getView(R.id.img_avatar).setVisibility(View.VISIBLE);
                if (item.isLauncher()) {//如果是流程发起人
                    helper.getView(R.id.start_process).setVisibility(View.VISIBLE);
                } else {//如果仅仅是相关人员，则隐藏流程发起人标识
                    helper.getView(R.id.start_process).setVisibility(View.GONE);
                }
                // Hidden even for selected entities. Selection on this list is not shown per row.
                helper.getView(R.id.person_check).setVisibility(View.GONE);
                helper.setText(R.id.tv_name, item.getBean().getName());
                //最后一个隐藏view
                helper.setVisible(R.id.v_line, true);
                // Divider is dropped before a header row. The check reads getType() on the next
                // entity, which must be TYPE_HEAD for headers.
                int pos = helper.getAdapterPosition();
                if (getData().size() > pos + 1 && getData().get(pos + 1).getType() == ProcessMemberEntity.TYPE_HEAD) {
                    helper.setVisible(R.id.v_line, false);
                }

                break;
        }
    }
}
