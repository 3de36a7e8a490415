/*
 * Connects FragmentMailLogin's view fields to the inflated layout and later releases them. The
 * constructor looks up each of the seven views by id and assigns it to the matching field. unbind
 * nulls those same fields and drops the target, so a second call throws. The fields must therefore
 * not be used between unbind and the next binding.
 */
package com.syvanix.oa.features.mail;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentMailLogin_ViewBinding implements Unbinder {
    private FragmentMailLogin target;

    public FragmentMailLogin_ViewBinding(FragmentMailLogin target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted field name appears in that error.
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
        FragmentMailLogin target = this.target;
        // A null target means unbind already ran, so a repeated call fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the guard above trips even if a later line
        // fails.
        this.target = null;

        // Nulling each view field lets the fragment outlive its view hierarchy without holding
        // onto it.
        target.account = null;
        target.clearAccount = null;
        target.password = null;
        target.clearPassword = null;
        target.viewPassword = null;
        target.loginBtn = null;
        target.accountLayout = null;

    }
}
