/*
 * Renders a flattened organisation tree in which the item type selects both layout and entity
 * class. Type 0 is an OrganizationeEntity, 1 an OrganizationeChildren and 2 a
 * ChilrenEmployeesBean; other pairings fail the casts. Company and department rows go through
 * bindExpandable, which this class also lends to ContactGroupAdapter. Employee rows report their
 * employee number through OnListenter when one is set.
 */
package com.syvanix.oa.features.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ChilrenEmployeesBean;
import com.syvanix.oa.api.entity.OrganizationeChildren;
import com.syvanix.oa.api.entity.OrganizationeEntity;
import com.syvanix.oa.features.addressbook.adapter.CompanyStructureAdapter;
import com.syvanix.oa.utils.AvatarUtils;

import java.util.List;

/**
 * 组织架构：公司(0) → 部门(1) → 员工(2)，点击公司或部门展开/收起，点击员工回调其工号
 */
public class ContactWorkAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private OnListenter mListenter;

    public ContactWorkAdapter(List<MultiItemEntity> data) {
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
            ChilrenEmployeesBean employee = (ChilrenEmployeesBean) item;
            AvatarUtils.displayServerAvatar((ImageView) helper.getView(R.id.head_icon_iv), employee.getHeadImg(), employee.getSex());
            helper.setText(R.id.name, employee.getName());
            helper.setText(R.id.userId, employee.getEmployeeNo());
            // Staff rows get 32 dp, the indent bindExpandable would give level 2.
            helper.getView(R.id.ll_content).setPadding(2 * SizeUtils.dp2px(16), 0, 0, 0);
            helper.itemView.setOnClickListener(v -> {
                if (mListenter != null) {
                    mListenter.OnListenter(employee.getEmployeeNo());
                }
            });
            return;
        }
        if (item.getItemType() == 0) {
            helper.setText(R.id.tv_name, ((OrganizationeEntity) item).getLabel());
            // Company rows show no count; the text is cleared so a recycled department row does
            // not leave its count behind.
            helper.setText(R.id.tv_count, "");
        } else {
            OrganizationeChildren children = (OrganizationeChildren) item;
            helper.setText(R.id.tv_name, children.getTitle());
            helper.setText(R.id.tv_count, children.getEmployeeCnt() + "");
        }
        bindExpandable(this, helper, (IExpandable) item, item.getItemType());
    }

    /**
     * 可展开行：箭头随展开状态变化，点击展开或收起，按层级缩进
     */
    static void bindExpandable(BaseMultiItemQuickAdapter adapter, BaseViewHolder helper, IExpandable item, int level) {
        // The expanded state is read at bind time for the arrow and again at click time to pick
        // collapse or expand. The indent is level times 16 dp, so with the item type passed as
        // level a company gets 0 and a department gets 16 dp.
        TextView name = helper.getView(R.id.tv_name);
        name.setCompoundDrawables(CompanyStructureAdapter.getDrawable(item.isExpanded() ? R.mipmap.ic_arrow_down_st : R.mipmap.ic_arrow_right_st), null, null, null);
        helper.getView(R.id.ll_content).setPadding(level * SizeUtils.dp2px(16), 0, 0, 0);
        helper.itemView.setOnClickListener(v -> {
            // Read when tapped, since expanding or collapsing rows above can move this row after
            // it was bound.
            int position = helper.getAdapterPosition();
            if (item.isExpanded()) {
                adapter.collapse(position);
            } else {
                adapter.expand(position);
            }
        });
    }

    public interface OnListenter {
        void OnListenter(String id);
    }
}
