/*
 * Collects a mail account and password, validates them, and passes them to LoginPresenter.
 * initView limits which characters the password accepts and wires the show-password checkbox.
 * initData prefills the account, and on later runs the stored password too. initEvent wires the
 * login button, the clear icons and a suggestion popup fed by typing in the account field.
 * loginSuccess and loginFail are the public callbacks for the result. On view destruction, the
 * keyboard is hidden and any open popup is closed.
 */
package com.syvanix.oa.features.mail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseMailFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AccountBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.popup.AccountPopup;
import com.syvanix.oa.features.mail.presenter.LoginPresenter;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.utils.AccountUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentMailLogin extends BaseMailFragment<LoginPresenter> {

    /**
     * The id is stored under "id" in the arguments; this class does not read it.
     */
    public static FragmentMailLogin newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        FragmentMailLogin fragment = new FragmentMailLogin();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.clearAccount)
    ImageView clearAccount;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.clearPassword)
    ImageView clearPassword;
    @BindView(R.id.viewPassword)
    AppCompatCheckBox viewPassword;
    @BindView(R.id.loginBtn)
    AppCompatButton loginBtn;
    @BindView(R.id.accountLayout)
    LinearLayout accountLayout;
    /**
     * Holds at most one suggestion popup at a time, because each new list dismisses the previous
     * instance before replacing it.
     */
    private AccountPopup accountPopup;
    /**
     * Starts false. The first initData that finds a stored account only flips it and leaves the
     * password empty; every later run also fills in the stored password.
     */
    private boolean isIn;

    @Override
    public LoginPresenter newP() {
        return new LoginPresenter();
    }

    @Override
    protected void initView() {
        InputFilter emojiFilter = new InputFilter() {
            // A negated character class that matches any single character outside letters, digits,
            // the CJK range U+4E00–U+9FA5 and the listed ASCII and full-width punctuation.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"" +
                    "/@*+'()<>{}/[/](" +
                    ")<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00A5\u00A3\u00A2\u20AC" +
                    "\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]");

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // find() succeeds on the first disallowed character anywhere in the inserted text.
                // For example, pasting two letters followed by an emoji drops the whole paste, not
                // just the emoji.
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    ToastUtils.showShort("不支持输入表情！");
                    // An empty result discards the insertion; the null returned below keeps the
                    // input as typed.
                    return "";
                }
                return null;
            }
        };

        // This replaces any filters the layout set on the password field. The account field gets
        // no filter.
        password.setFilters(new InputFilter[]{emojiFilter});

        viewPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Swapping the transformation method moves the cursor, so it is put back after the
            // last character.
            password.setSelection(password.getText().length());
        });


    }

    @Override
    protected void initData() {
        // The profile email is the default; a stored mail account found below overrides it.
        account.setText(DataManager.getUserInfo().getEmail());

        MailAccount mailAccount = MailUtils.getCurrentLoginAccount();

        if (mailAccount != null) {
            account.setText(mailAccount.getAccount());
            if (!isIn) {
                isIn = true;
            } else {
                password.setText(mailAccount.getPassword());
            }
        }
        // Places the cursor after the prefilled text, and is skipped when nothing was filled.
        if (!TextUtils.isEmpty(account.getText())) {
            account.setSelection(account.getText().length());
        }
    }

    @Override
    protected void initEvent() {

        loginBtn.setOnClickListener(view -> {
            // The presenter is called only when every checkForm rule passes.
            if (checkForm()) {
                getP().login(MailUtils.getText(account), MailUtils.getText(password));
            }
        });

        clearAccount.setOnClickListener(view -> account.setText(""));
        clearPassword.setOnClickListener(view -> password.setText(""));
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Suggestions react only while the account field has focus in an attached
                // activity. Text set from code while another view is focused opens no popup.
                if (getActivity() != null && getActivity().getCurrentFocus() == account) {
                    // The clear icon is only updated here while the field has focus, so text set
                    // from code without focus leaves the icon unchanged.
                    clearAccount.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                    // When the list is empty, the else branch closes any open popup instead of
                    // showing an empty one.
                    List<AccountBean> accountList = AccountUtils.getAccountList(editable.toString(), 2);
                    if (accountList.size() > 0) {
                        if (accountPopup != null) {
                            accountPopup.dismiss();
                        }
                        accountPopup = new AccountPopup(getActivity(), account.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Calling setText below can rerun afterTextChanged while the
                                // account field has focus, which may replace accountPopup. The
                                // following dismiss then closes whichever popup is current after
                                // that rerun.
                                if (adapter instanceof AccountPopup.AccountAdapter) {
                                    AccountBean accountBean = (AccountBean) adapter.getItem(position);
                                    if (accountBean != null) {
                                        account.setText(accountBean.getAccount());
                                    }
                                    accountPopup.dismiss();
                                }
                            }
                        });
                        // The list is supplied before delayInit and showPopupWindow, and the popup
                        // is anchored to the account field with that field's width.
                        accountPopup.notifyChange(accountList);
                        accountPopup.setBackgroundColor(Color.TRANSPARENT);
                        accountPopup.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        // Keeping the popup non-focusable leaves focus and the soft keyboard with
                        // the account field, so typing continues while suggestions are open.
                        accountPopup.getPopupWindow().setFocusable(false);
                        accountPopup.delayInit();
                        accountPopup.showPopupWindow(account);

                    } else {
                        if (accountPopup != null && accountPopup.isShowing()) {
                            accountPopup.dismiss();
                        }
                    }
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password clear icon follows the text regardless of focus, unlike the account
                // icon.
                clearPassword.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });

    }

    @Override
    public void onDestroyView() {
        //移除软键盘
        KeyboardUtils.hideSoftInput(mActivity);
        // This runs before super.onDestroyView, so the popup is closed while its anchor view still
        // exists.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail_login;
    }

    /**
     * 表单校验
     */
    private boolean checkForm() {
        // The checks run in order: both fields empty, account empty, account format, then password
        // empty. Only the first failure shows a toast.
        if (StringUtils.isEmpty(MailUtils.getText(account))
                && StringUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入账号和密码");
            return false;
        }
        if (StringUtils.isEmpty(MailUtils.getText(account))) {
            ToastUtils.showShort("请输入账号");
            return false;
        }
        // An account that fails the email format check gets the same message loginFail shows, not
        // a format-specific one.
        if (!StringManager.checkEmail(account)) {
            ToastUtils.showShort("账号或密码错误");
            return false;
        }
        if (TextUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入密码");
            return false;
        }
        return true;
    }

    @Override
    protected boolean isLazyLoad() {
        // Unlike the deleted, draft and file fragments, this screen loads lazily.
        return true;
    }

    public void loginSuccess() {
        // Both fields are cleared before the parent is told, so the form is empty if it is shown
        // again.
        this.account.setText("");
        this.password.setText("");
        // The parent must be a FragmentMail; any other parent type makes this cast throw.
        if (getParentFragment() != null) {
            ((FragmentMail) getParentFragment()).loginSuccess(true);
        }
    }

    public void loginFail() {
        ToastUtils.showShort("账号或密码错误");
    }
}
