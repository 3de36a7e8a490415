/*
 * Connects LoginActivity's fields to views in its layout and routes clicks on four of them to
 * onViewClicked. The one-argument constructor searches the activity's decor view, while the other
 * searches any root it is given. unbind may run only once: it nulls the target's fields and
 * detaches the click listeners through the view references kept for that purpose.
 */
package com.syvanix.oa.features.main;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected and rejected.
     */
    private LoginActivity target;

    /**
     * Kept only so that unbind can remove the listeners after the target's own fields have been
     * cleared.
     */
    private View clearAccountView;
    private View clearPasswordView;
    private View findPasswordView;
    private View loginBtnView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout mismatch shows up at bind time.
        target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
        View view;
        // Looked up and cast in two steps, so the same view both fills the field and receives a
        // click listener.
        view = Utils.findRequiredView(source, R.id.clearAccount, "field 'clearAccount' and method 'onViewClicked'");
        target.clearAccount = Utils.castView(view, R.id.clearAccount, "field 'clearAccount'", ImageView.class);
        clearAccountView = view;
        // DebouncingOnClickListener ignores a click that comes too soon after a previous one,
        // which guards against a double tap starting two login attempts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clearPassword, "field 'clearPassword' and method 'onViewClicked'");
        target.clearPassword = Utils.castView(view, R.id.clearPassword, "field 'clearPassword'", ImageView.class);
        clearPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.viewPassword = Utils.findRequiredViewAsType(source, R.id.viewPassword, "field 'viewPassword'", AppCompatCheckBox.class);
        view = Utils.findRequiredView(source, R.id.findPassword, "field 'findPassword' and method 'onViewClicked'");
        target.findPassword = Utils.castView(view, R.id.findPassword, "field 'findPassword'", TextView.class);
        findPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
        // loginBtn is declared as a plain View, so no cast is needed.
        target.loginBtn = view;
        loginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These two buttons are bound without click listeners.
        target.btnTestLamp = Utils.findRequiredViewAsType(source, R.id.btn_test_lamp, "field 'btnTestLamp'", Button.class);
        target.btnTestPlant = Utils.findRequiredViewAsType(source, R.id.btn_test_plant, "field 'btnTestPlant'", Button.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A repeated call throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.account = null;
        target.clearAccount = null;
        target.password = null;
        target.clearPassword = null;
        target.viewPassword = null;
        target.findPassword = null;
        target.loginBtn = null;
        target.btnTestLamp = null;
        target.btnTestPlant = null;

        clearAccountView.setOnClickListener(null);
        clearAccountView = null;
        clearPasswordView.setOnClickListener(null);
        clearPasswordView = null;
        findPasswordView.setOnClickListener(null);
        findPasswordView = null;
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
    }
}
