package com.syvanix.oa.features.work.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ProcessMemberEntity;

/**
 * Row types: TYPE_HEAD is a section header, TYPE_CONTENT is a member with a checkbox, TYPE_MORE
 * is the "pick from my contacts" entry. Data is supplied later, since the constructor passes null.
 */
public class ProcessMemberListAdapter extends BaseMultiItemQuickAdapter<ProcessMemberEntity, BaseViewHolder> {


    public ProcessMemberListAdapter() {
        super(null);
        addItemType(ProcessMemberEntity.TYPE_HEAD, R.layout.item_process_title);
        addItemType(ProcessMemberEntity.TYPE_CONTENT, R.layout.item_process_member);
        addItemType(ProcessMemberEntity.TYPE_MORE, R.layout.item_process_member_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessMemberEntity item) {
        switch (helper.getItemViewType()) {
            case ProcessMemberEntity.TYPE_HEAD:
                helper.setText(R.id.tv_index, item.getHead());
                break;
            case ProcessMemberEntity.TYPE_MORE:
                helper.setText(R.id.tv_name, "从我的通讯录里选择");
                break;
            case ProcessMemberEntity.TYPE_CONTENT:
				helper.getView(R.id.img_avatar).setVisibility(View.VISIBLE);
				if(item.isLauncher()){//如果是流程发起人
					helper.getView(R.id.start_process).setVisibility(View.VISIBLE);
				}else{//如果仅仅是相关人员，则隐藏流程发起人标识
					helper.getView(R.id.start_process).setVisibility(View.GONE);
				}
                helper.getView(R.id.person_check).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_name, item.getBean().getName());
                // The checkbox always mirrors the entity's select flag, because recycled views
                // would otherwise keep a stale state.
                helper.setChecked(R.id.person_check, item.isSelect());
                //最后一个隐藏view
                helper.setVisible(R.id.v_line, true);
                // Hides the divider when the next entry is a header. That check reads getType() on
                // the next entity, so TYPE_HEAD must mark headers there as well.
                int pos = helper.getAdapterPosition();
                if (getData().size() > pos + 1 && getData().get(pos + 1).getType() == ProcessMemberEntity.TYPE_HEAD) {
                    helper.setVisible(R.id.v_line, false);
                }
                
                break;
        }
    }
}
