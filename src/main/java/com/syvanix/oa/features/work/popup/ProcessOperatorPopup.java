/*
 * Popup window whose content view is inflated from the popup_process_operator layout; it adds no
 * behaviour beyond building that view.
 */
package com.syvanix.oa.features.work.popup;

import android.content.Context;
import android.view.View;

import com.syvanix.oa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 操作弹窗
 */
public class ProcessOperatorPopup extends BasePopupWindow {

    public ProcessOperatorPopup(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_process_operator);
    }

}
