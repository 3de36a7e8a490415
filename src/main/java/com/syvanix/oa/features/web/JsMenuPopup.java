/*
 * Shows a popup that lists navigation entries in a vertical RecyclerView with 1dp dividers.
 * Tapping a row passes that entry to the onNavigatorClick callback, if the caller gave one, and
 * then closes the popup. The list and callback are stored before the content view is built, which
 * the deferred initialisation allows.
 */
package com.syvanix.oa.features.web;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.JsMenuBean;
import com.syvanix.oa.features.web.adapter.JsMenuAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class JsMenuPopup extends BasePopupWindow {
    private List<JsMenuBean.NavigationBean> list;
    private JsMenuAdapter adapter;
    private onNavigatorClick onNavigatorClick;

    public JsMenuPopup(Context context, List<JsMenuBean.NavigationBean> list, onNavigatorClick onNavigatorClick) {
        // Passing true makes BasePopupWindow defer content creation until delayInit is called,
        // because onCreateContentView reads list and onNavigatorClick, which are not yet assigned
        // at this point.
        super(context, true);
        this.list = list;
        this.onNavigatorClick = onNavigatorClick;
        // Builds the content now that the fields are set; without this call the popup would have
        // no content view.
        delayInit();
    }


    @Override
    public View onCreateContentView() {
        View contentView = createPopupById(R.layout.popup_js_menu);
        RecyclerView rvContent = contentView.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JsMenuAdapter();
        adapter.bindToRecyclerView(rvContent);
        // The caller's list becomes the adapter data as given; a null list shows no rows.
        adapter.setNewData(list);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (onNavigatorClick != null) {
                // The lambda's adapter parameter shadows the field, and the item at the tapped
                // position is cast back to a NavigationBean. The popup is dismissed whether or not
                // a callback was supplied.
                onNavigatorClick.onNavigator((JsMenuBean.NavigationBean) adapter.getItem(position));
            }
            dismiss();
        });
        rvContent.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(SizeUtils.dp2px(1))
                .color(0xffefefef)
                .build());
        return contentView;
    }

    /**
     * Callback for the chosen navigation entry; it runs before the popup dismisses.
     */
    public interface onNavigatorClick {
        void onNavigator(JsMenuBean.NavigationBean bean);
    }
}
