/*
 * Shows a drop-down list of accounts, one row per AccountBean showing its account string, and
 * forwards row taps to the caller's listener. Because the constructor passes true to the base
 * popup and then calls delayInit(), the listener and adapter are assigned before
 * onCreateContentView builds the list and reads both of them. Callers refresh the rows through
 * notifyChange.
 */
package com.syvanix.oa.features.mail.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AccountBean;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class AccountPopup extends BasePopupWindow {
    private AccountAdapter adapter;
    private BaseQuickAdapter.OnItemClickListener listener;

    public AccountPopup(Context context, int width, int height, BaseQuickAdapter.OnItemClickListener listener) {
        super(context, width, height, true);
        this.listener = listener;
        adapter = new AccountAdapter();
        delayInit();
    }

    @Override
    public View onCreateContentView() {
        View popupView = createPopupById(R.layout.popup_account_list);
        RecyclerView rvAccount = popupView.findViewById(R.id.rv_account);

        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAccount.setAdapter(adapter);
        rvAccount.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.line_color).size(SizeUtils.dp2px(0))
                .build());
        // A null listener leaves the rows non-clickable rather than failing.
        if (listener != null){
            adapter.setOnItemClickListener(listener);
        }

        setOffsetY(1);
        return popupView;
    }

    /**
     * Replaces the whole row set with the given list.
     */
    public void notifyChange(List<AccountBean> accounts){
        if (adapter != null){
            adapter.setNewData(accounts);
        }
    }

    /**
     * Inner (non-static) adapter that binds each row's tv_name text to the bean's account value.
     */
    public class AccountAdapter extends BaseQuickAdapter<AccountBean, BaseViewHolder> {
        public AccountAdapter() {
            super(R.layout.item_account);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountBean item) {
            helper.setText(R.id.tv_name, item.getAccount());
        }
    }
}
