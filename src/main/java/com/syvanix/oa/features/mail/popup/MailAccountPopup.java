/*
 * Drop-down list popup for mail contacts that reuses the popup_account_list layout but renders
 * rows with MailAccountAdapter and a 1-pixel divider. As in the other account popup, the base
 * constructor's true flag plus the later delayInit() call make sure the adapter and listener exist
 * before onCreateContentView wires them into the RecyclerView. notifyChange swaps in a new list of
 * MailContactEntity rows.
 */
package com.syvanix.oa.features.mail.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.adapter.MailAccountAdapter;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MailAccountPopup extends BasePopupWindow {
    private MailAccountAdapter adapter;
    private BaseQuickAdapter.OnItemClickListener listener;
    public MailAccountPopup(Context context,int width, int height,BaseQuickAdapter.OnItemClickListener listener) {
        super(context,width, height,true);
        this.listener = listener;
        adapter = new MailAccountAdapter();

        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View popupView = createPopupById(R.layout.popup_account_list);
        RecyclerView rvAccount = popupView.findViewById(R.id.rv_account);

        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAccount.setAdapter(adapter);
        rvAccount.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.app_black_5).size(1)
                .build());
        // The same listener handles every row, so it tells rows apart by the position it is
        // passed.
        if (listener != null){
            adapter.setOnItemClickListener(listener);
        }

        setOffsetY(1);
        return popupView;
    }

    /**
     * Replaces all rows at once; calling it before the popup is shown still fills the adapter.
     */
    public void notifyChange(List<MailContactEntity> accounts){
        if (adapter != null){
            adapter.setNewData(accounts);
        }
    }
}
