/*
 * Renders an expandable company tree whose items are either staff members (StaffBean) or
 * organisation nodes (CompanyStructureBean), choosing layout and binding by each item's view type.
 * Staff rows load the avatar and open UserInfoActivity with the bean under the "info" extra. Org
 * rows show label and count with an arrow that reflects their expanded state, and they expand or
 * collapse on click. Both kinds are indented by their level, so depth in the tree shows as left
 * padding.
 */
package com.syvanix.oa.features.addressbook.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.CompanyStructureBean;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.utils.AvatarUtils;

public class CompanyStructureAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_STAFF = 1;
    public static final int TYPE_ORG = 2;

    public CompanyStructureAdapter() {
        super(null);
        //注册类型
        addItemType(TYPE_STAFF, R.layout.item_company_structure_staff);
        addItemType(TYPE_ORG, R.layout.item_company_structure_org);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_STAFF:
                StaffBean staff = (StaffBean) item;
                ImageView imageView = (ImageView) helper.getView(R.id.head_icon_iv);
                AvatarUtils.displayServerAvatar(imageView, staff.getHeadImg(), staff.getSex());
                helper.setText(R.id.name, staff.getName());
                helper.setText(R.id.userId, staff.getEmployeeNo());
                helper.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.putExtra("info", staff);
                    mContext.startActivity(intent);
                });
                // The indent is 16dp per level: a level-2 staff row gets 32dp of left padding.
                helper.getView(R.id.ll_content).setPadding(staff.getLevel() * SizeUtils.dp2px(16) , 0, 0, 0);
                break;
            case TYPE_ORG:

                CompanyStructureBean org = (CompanyStructureBean) item;
                helper.setText(R.id.tv_name, org.getLabel());
                helper.setText(R.id.tv_count, org.getCount()+"");

                TextView textView = helper.getView(R.id.tv_name);
                // The row at adapter position 0 is drawn without an arrow, and the click handler
                // below never collapses it, so the top node stays open.
                if (helper.getAdapterPosition() == 0) {
                    textView.setCompoundDrawables(null, null, null, null);
                } else if (org.isExpanded()) {
                    textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_down_st), null, null, null);
                } else {
                    textView.setCompoundDrawables(getDrawable(R.mipmap.ic_arrow_right_st), null, null, null);
                }

                // Reads the adapter position at click time rather than at bind time, because
                // expanding or collapsing shifts the rows below.
                helper.itemView.setOnClickListener(v -> {
                    if (org.isExpanded()) {
                        if (helper.getAdapterPosition() != 0) {
                            collapse(helper.getAdapterPosition());
                        }
                    } else {
                        expand(helper.getAdapterPosition());
                    }
                });

                helper.getView(R.id.ll_content).setPadding(org.getLevel() * SizeUtils.dp2px(16) , 0, 0, 0);
                break;
        }
    }

    /**
     * setCompoundDrawables draws a drawable within its bounds, so they are set to its intrinsic
     * size here. The SRC_IN black filter recolours the icon's opaque pixels black.
     */
    public static Drawable getDrawable(int id) {
        Drawable drawable = Utils.getApp().getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        return drawable;
    }


}
