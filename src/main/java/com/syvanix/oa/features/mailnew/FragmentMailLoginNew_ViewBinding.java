/*
 * Binds the login fragment's seven view fields to views in its inflated layout and clears them
 * again on unbind. The constructor looks up each id in source and casts the view to the field's
 * type. A missing view or a wrong type throws at bind time, with the field name in the message.
 * Call unbind once, after the fragment's views are gone.
 */
package com.syvanix.oa.features.mailnew;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentMailLoginNew_ViewBinding implements Unbinder {
    private FragmentMailLoginNew target;

    public FragmentMailLoginNew_ViewBinding(FragmentMailLoginNew target, View source) {
        this.target = target;

        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
        target.clearAccount = Utils.findRequiredViewAsType(source, R.id.clearAccount, "field 'clearAccount'", ImageView.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.clearPassword = Utils.findRequiredViewAsType(source, R.id.clearPassword, "field 'clearPassword'", ImageView.class);
        target.viewPassword = Utils.findRequiredViewAsType(source, R.id.viewPassword, "field 'viewPassword'", AppCompatCheckBox.class);
        target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", AppCompatButton.class);
        target.accountLayout = Utils.findRequiredViewAsType(source, R.id.accountLayout, "field 'accountLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FragmentMailLoginNew target = this.target;
        // Nulling target first makes a second unbind call throw here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.account = null;
        target.clearAccount = null;
        target.password = null;
        target.clearPassword = null;
        target.viewPassword = null;
        target.loginBtn = null;
        target.accountLayout = null;
    }
}
