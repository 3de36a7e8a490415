/*
 * Connects FindPasswordActivity's annotated fields to the views of its layout and wires their
 * events. The constructor finds each view by id and assigns it into the activity. It attaches a
 * TextWatcher to each of the five edit texts that forwards to afterTextChanged, and a debounced
 * click listener to each of the four clear icons that forwards to onViewClicked. Each listened-to
 * view, and its watcher where there is one, is kept in a field so unbind can detach exactly those
 * listeners and null every activity field. unbind may run only once; a second call throws.
 */
package com.syvanix.oa.features.account;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses that as its guard.
   */
  private FindPasswordActivity target;

  /**
   * These fields keep the views that received listeners, paired with their watchers where there is
   * one, because removing a TextWatcher needs the same instance that was added.
   */
  private View view7f090029;
  private TextWatcher view7f090029TextWatcher;
  private View view7f090196;
  private TextWatcher view7f090196TextWatcher;
  private View view7f090192;
  private TextWatcher view7f090192TextWatcher;
  private View view7f09019b;
  private TextWatcher view7f09019bTextWatcher;
  private View view7f09019c;
  private TextWatcher view7f09019cTextWatcher;
  private View view7f090115;
  private View view7f090118;
  private View view7f090119;
  private View view7f09011a;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's hierarchy can
   * be found.
   */
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: when an id is missing from source, the Utils call throws with the
   * quoted field description. A layout change that drops one of these ids therefore fails at
   * binding time, not later as a null field.
   */
  public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // Looked up as a plain View first and cast afterwards, because the untyped reference is also
    // stored in view7f090029 for unbind.
    view = Utils.findRequiredView(source, R.id.account, "field 'accountEdit' and method 'afterTextChanged'");
    target.accountEdit = Utils.castView(view, R.id.account, "field 'accountEdit'", EditText.class);
    view7f090029 = view;
    // Only afterTextChanged forwards. The Editable argument is dropped because the activity
    // re-reads all its fields itself.
    view7f090029TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(view7f090029TextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_mail_or_phone, "field 'mailOrPhoneEdit' and method 'afterTextChanged'");
    target.mailOrPhoneEdit = Utils.castView(view, R.id.edit_mail_or_phone, "field 'mailOrPhoneEdit'", EditText.class);
    view7f090196 = view;
    view7f090196TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(view7f090196TextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_code, "field 'codeEdit' and method 'afterTextChanged'");
    target.codeEdit = Utils.castView(view, R.id.edit_code, "field 'codeEdit'", EditText.class);
    view7f090192 = view;
    view7f090192TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(view7f090192TextWatcher);
    // Views without listeners are found and cast in one call and need no saved reference, since
    // unbind only nulls their activity fields.
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    target.submitAcbtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitAcbtn'", AppCompatButton.class);
    target.findPwd1Lv = Utils.findRequiredViewAsType(source, R.id.lv_find_pwd1, "field 'findPwd1Lv'", LinearLayout.class);
    target.findPwd2Lv = Utils.findRequiredViewAsType(source, R.id.lv_find_pwd2, "field 'findPwd2Lv'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_pwd1, "field 'editPwd1' and method 'afterTextChanged'");
    target.editPwd1 = Utils.castView(view, R.id.edit_pwd1, "field 'editPwd1'", EditText.class);
    view7f09019b = view;
    view7f09019bTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(view7f09019bTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_pwd2, "field 'editPwd2' and method 'afterTextChanged'");
    target.editPwd2 = Utils.castView(view, R.id.edit_pwd2, "field 'editPwd2'", EditText.class);
    view7f09019c = view;
    view7f09019cTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(view7f09019cTextWatcher);
    target.viewPassword1 = Utils.findRequiredViewAsType(source, R.id.viewPassword1, "field 'viewPassword1'", AppCompatCheckBox.class);
    target.viewPassword2 = Utils.findRequiredViewAsType(source, R.id.viewPassword2, "field 'viewPassword2'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.clearAccount, "field 'clearAccountImg' and method 'onViewClicked'");
    target.clearAccountImg = Utils.castView(view, R.id.clearAccount, "field 'clearAccountImg'", ImageView.class);
    view7f090115 = view;
    // DebouncingOnClickListener passes the first click to doClick and drops clicks that arrive
    // before it resets, so a rapid double tap gives one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_phone_mail, "field 'clearPhoneMailImg' and method 'onViewClicked'");
    target.clearPhoneMailImg = Utils.castView(view, R.id.clear_phone_mail, "field 'clearPhoneMailImg'", ImageView.class);
    view7f090118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_pwd1, "field 'clearPwd1Img' and method 'onViewClicked'");
    target.clearPwd1Img = Utils.castView(view, R.id.clear_pwd1, "field 'clearPwd1Img'", ImageView.class);
    view7f090119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_pwd2, "field 'clearPwd2Img' and method 'onViewClicked'");
    target.clearPwd2Img = Utils.castView(view, R.id.clear_pwd2, "field 'clearPwd2Img'", ImageView.class);
    view7f09011a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordActivity target = this.target;
    // Nulling target right after the check makes a repeated unbind fail here instead of detaching
    // listeners a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer references these views. Code that reads
    // them after unbind gets null.
    target.tvTitle = null;
    target.accountEdit = null;
    target.mailOrPhoneEdit = null;
    target.codeEdit = null;
    target.tvGetCode = null;
    target.submitAcbtn = null;
    target.findPwd1Lv = null;
    target.findPwd2Lv = null;
    target.editPwd1 = null;
    target.editPwd2 = null;
    target.viewPassword1 = null;
    target.viewPassword2 = null;
    target.clearAccountImg = null;
    target.clearPhoneMailImg = null;
    target.clearPwd1Img = null;
    target.clearPwd2Img = null;

    ((TextView) view7f090029).removeTextChangedListener(view7f090029TextWatcher);
    // The watcher was removed just above using the stored instance. Dropping both references then
    // releases the view and the watcher.
    view7f090029TextWatcher = null;
    view7f090029 = null;
    ((TextView) view7f090196).removeTextChangedListener(view7f090196TextWatcher);
    view7f090196TextWatcher = null;
    view7f090196 = null;
    ((TextView) view7f090192).removeTextChangedListener(view7f090192TextWatcher);
    view7f090192TextWatcher = null;
    view7f090192 = null;
    ((TextView) view7f09019b).removeTextChangedListener(view7f09019bTextWatcher);
    view7f09019bTextWatcher = null;
    view7f09019b = null;
    ((TextView) view7f09019c).removeTextChangedListener(view7f09019cTextWatcher);
    view7f09019cTextWatcher = null;
    view7f09019c = null;
    // Passing null removes the debounced listener set in the constructor, so the icon no longer
    // calls back into the activity.
    view7f090115.setOnClickListener(null);
    view7f090115 = null;
    view7f090118.setOnClickListener(null);
    view7f090118 = null;
    view7f090119.setOnClickListener(null);
    view7f090119 = null;
    view7f09011a.setOnClickListener(null);
    view7f09011a = null;
  }
}
