/*
 * Renders a flattened enterprise tree in which the item type selects both layout and entity class.
 * Type 0 must be an EnterpriseEntity, type 1 an EnterpriseChildren and type 2 an
 * EnterpriseEmployees, or the casts in convert fail. Expandable rows go to
 * ContactWorkAdapter.bindExpandable, which shares arrow, indent and expand/collapse handling with
 * the organisation adapter. Employee rows report their employee number through OnListenter.
 */
package com.syvanix.oa.features.main.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.EnterpriseChildren;
import com.syvanix.oa.api.entity.EnterpriseEmployees;
import com.syvanix.oa.api.entity.EnterpriseEntity;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

/**
 * 集团企业：企业(0) → 部门(1) → 员工(2)，点击企业或部门展开/收起，点击员工回调其工号
 */
public class ContactGroupAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private OnListenter mListenter;

    public ContactGroupAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_company_structure_org);
        addItemType(1, R.layout.item_company_structure_org);
        addItemType(2, R.layout.item_company_structure_staff);
    }

    public void SetListenter(OnListenter listenter) {
        mListenter = listenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType() == 2) {
            EnterpriseEmployees employee = (EnterpriseEmployees) item;
            AvatarUtils.displayServerAvatar((ImageView) helper.getView(R.id.head_icon_iv), employee.getHeadImg(), employee.getSex());
            helper.setText(R.id.name, employee.getName());
            helper.setText(R.id.userId, employee.getEmployeeNo());
            // 32 dp is two steps of the 16 dp indent that bindExpandable gives per level, so staff
            // sit one step deeper than their department at 16 dp.
            helper.getView(R.id.ll_content).setPadding(2 * SizeUtils.dp2px(16), 0, 0, 0);
            helper.itemView.setOnClickListener(v -> {
                // With no listener set, tapping an employee does nothing.
                if (mListenter != null) {
                    mListenter.OnListenter(employee.getEmployeeNo());
                }
            });
            return;
        }
        if (item.getItemType() == 0) {
            EnterpriseEntity enterprise = (EnterpriseEntity) item;
            helper.setText(R.id.tv_name, enterprise.getAbbreviation());
            // The count is turned into a string so setText takes the text overload and does not
            // treat the number as a string resource id.
            helper.setText(R.id.tv_count, enterprise.getEmployeeCnt() + "");
        } else {
            EnterpriseChildren children = (EnterpriseChildren) item;
            helper.setText(R.id.tv_name, children.getLabel());
            helper.setText(R.id.tv_count, children.getEmployeeCnt() + "");
        }
        // The item type doubles as the nesting level, so enterprises get no indent and departments
        // get 16 dp.
        ContactWorkAdapter.bindExpandable(this, helper, (IExpandable) item, item.getItemType());
    }

    public interface OnListenter {
        void OnListenter(String id);
    }
}
