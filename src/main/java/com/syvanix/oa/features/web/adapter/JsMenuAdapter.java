/*
 * Binds navigation entries to item_js_menu rows. The entry's name goes into the row's TextView,
 * and Glide loads its icon from the entry's URL and draws it left of the text at 24dp square. Each
 * row keeps its pending Glide target in a view tag, so rebinding a recycled row cancels the old
 * load first.
 */
package com.syvanix.oa.features.web.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.JsMenuBean;

public class JsMenuAdapter extends BaseQuickAdapter<JsMenuBean.NavigationBean, BaseViewHolder> {

    public JsMenuAdapter() {
        super(R.layout.item_js_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, JsMenuBean.NavigationBean item) {
        helper.setText(R.id.textView, item.getName());
        TextView textView = helper.getView(R.id.textView);
        // The tag keyed by R.id.textView holds the target from this row's previous bind. Clearing
        // it cancels a load still running for the earlier item, which could otherwise finish later
        // and put the wrong icon on this recycled row. It also runs onLoadCleared, which removes
        // the old drawable.
        Object previous = textView.getTag(R.id.textView);
        if (previous instanceof CustomTarget) {
            Glide.with(mContext).clear((CustomTarget<?>) previous);
        }
        CustomTarget<Drawable> target = Glide.with(mContext).load(item.getIconUrl()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                TextView tv = helper.getView(R.id.textView);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set
                // here; dp2px(24) is 72 pixels at a density of 3.
                resource.setBounds(0, 0, SizeUtils.dp2px(24), SizeUtils.dp2px(24));
                tv.setCompoundDrawables(resource, null, null, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                TextView tv = helper.getView(R.id.textView);
                // Runs when the load is cleared, for example by the clear call above, so the row
                // never keeps an icon that belongs to another item.
                tv.setCompoundDrawables(null, null, null, null);
            }
        });
        // Stored so the next convert call for this row can find and clear it.
        textView.setTag(R.id.textView, target);
    }
}
