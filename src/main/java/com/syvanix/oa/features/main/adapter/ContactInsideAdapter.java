/*
 * Reuses the pick-contacts address book rows for viewing only.
 */
package com.syvanix.oa.features.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.features.addressbook.adapter.JsAddressBookAdapter;
import com.syvanix.oa.view.SideBar;

import java.util.List;

/**
 * 内部联系人：与选人通讯录相同的字母分组列表，只查看不勾选，点击由列表的 OnItemClickListener 处理
 */
public class ContactInsideAdapter extends JsAddressBookAdapter {

    public ContactInsideAdapter(Context context, List<AddressInsideEntity.RowsBean> list, SideBar sidebar) {
        super(context, list, sidebar);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Hides the checkbox and clears the row's own click handling, because a clickable row view
        // consumes the tap and the ListView's OnItemClickListener would never fire.
        view.findViewById(R.id.checkBox).setVisibility(View.GONE);
        view.setOnClickListener(null);
        view.setClickable(false);
        return view;
    }
}
