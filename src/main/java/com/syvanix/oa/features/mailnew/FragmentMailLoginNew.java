/*
 * Runs the mail account login form. It filters the password input, shows matching saved accounts
 * in a popup under the account field as the user types, and validates the form before handing the
 * account and password to the presenter. When the typed address is already in the parent
 * FragmentMailNew's account list, the login is cancelled on the parent instead. After the
 * presenter reports success through loginSuccess, it waits three seconds on a background thread,
 * then fetches the account list from the server and rebuilds the parent's list and adapter. The
 * parent's mMailAccountList is shared state: the duplicate check reads it, and refreshParent
 * clears and refills it.
 */
package com.syvanix.oa.features.mailnew;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.base.ui.BaseMailFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.AccountBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailAccountServerBean;
import com.syvanix.oa.features.mail.popup.AccountPopup;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.mailnew.presenter.MailLoginNewPresenter;
import com.syvanix.oa.utils.AccountUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentMailLoginNew extends BaseMailFragment<MailLoginNewPresenter> {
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
     * A new popup replaces this one on each account edit that finds matches; the field is kept so
     * the previous popup can be dismissed first and so onDestroyView can close the last one.
     */
    private AccountPopup accountPopup;
    /**
     * Stays false until the first initData call that finds a current login account; only later
     * calls also restore that account's password.
     */
    private boolean isIn;


    /**
     * Stores the id under the key "id" in the fragment arguments via putSerializable, so the value
     * survives the fragment being recreated.
     */
    public static FragmentMailLoginNew newInstance(String id) {
        Bundle args = new Bundle();
        args.putSerializable("id", id);
        FragmentMailLoginNew fragment = new FragmentMailLoginNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MailLoginNewPresenter newP() {
        return new MailLoginNewPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail_login;
    }


    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initView() {
        // Rejects a whole insertion when any character in it falls outside the negated character
        // class. Returning an empty string drops the inserted text and shows a toast, while
        // returning null keeps the input unchanged. A pasted string with a single such character
        // is therefore dropped entirely.
        InputFilter emojiFilter = new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                Matcher matcher = pattern.matcher(charSequence);
                if (matcher.find()) {
                    ToastUtils.showShort("不支持输入表情！");
                    return "";
                } else {
                    return null;
                }
            }
        };
        // setFilters replaces any filters already on the password field, including any length
        // limit set in the layout.
        password.setFilters(new InputFilter[]{emojiFilter});

        // Switching between plain text and masked dots swaps the transformation method; the cursor
        // is then put back at the end of the text.
        viewPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            password.setSelection(password.getText().length());
        });
    }

    /**
     * The account field first gets the logged-in user's e-mail and is overwritten when a current
     * login account exists; the cursor then moves to the end of whatever text is left.
     */
    @Override
    protected void initData() {
        // 先恢复记录的账号
        account.setText(DataManager.getUserInfo().getEmail());

        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount != null){
            account.setText(currentLoginAccount.getAccount());
            // The first call with a stored account fills only the account; a later call, such as
            // when the view is built again, also fills in its saved password.
            if (!isIn){
                isIn = true;
            } else {
                password.setText(currentLoginAccount.getPassword());
            }
        }
        if (!TextUtils.isEmpty(account.getText())) {
            account.setSelection(account.getText().length());
        }
    }

    @Override
    protected void initEvent() {
        loginBtn.setOnClickListener(view -> {
            if (checkForm()) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof FragmentMailNew) {
                    FragmentMailNew fragmentMailNew = (FragmentMailNew) fragment;
                    List<MailAccount> mailAccountList = fragmentMailNew.mMailAccountList;
                    for (MailAccount mailAccount : mailAccountList) {
                        if (StringUtils.equals(mailAccount.getAccount(), MailUtils.getText(account))) {
                            ToastUtils.showShort("该邮箱已绑定");
                            // On a duplicate, the parent's login is cancelled and the presenter is
                            // never called.
                            fragmentMailNew.cancelLogin();
                            return;
                        }
                    }
                }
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
                // 只有正在输入时再去显示该输入框的相关状态，防止恢复数据时状态变化
                if (getActivity() != null && getActivity().getCurrentFocus() != account)
                    return;
                // When getActivity() is null, the guard above does not return, so this update
                // still runs.
                clearAccount.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                // The popup is only rebuilt when the lookup returns at least one account for the
                // current text.
                List<AccountBean> accountList = AccountUtils.getAccountList(editable.toString(), 2);
                if (accountList.size() > 0) {
                    if (accountPopup != null) {
                        accountPopup.dismiss();
                    }
                    // A fresh popup is built for every edit with matches, sized to the account
                    // field's width, and choosing an item writes its account into the field. That
                    // setText runs this watcher again synchronously, so by the next line
                    // accountPopup may already point at a popup created by that run, and that is
                    // the one dismissed.
                    accountPopup = new AccountPopup(getActivity(), account.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                            if (baseQuickAdapter instanceof AccountPopup.AccountAdapter) {
                                AccountBean accountBean = (AccountBean) baseQuickAdapter.getItem(i);
                                if (accountBean != null) {
                                    account.setText(accountBean.getAccount());
                                }
                                accountPopup.dismiss();
                            }
                        }
                    });
                    accountPopup.notifyChange(accountList);
                    accountPopup.setBackgroundColor(Color.TRANSPARENT);
                    // INPUT_METHOD_NEEDED and a non-focusable window keep the soft keyboard up and
                    // leave focus in the account field, so typing goes on while the list is shown.
                    accountPopup.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    accountPopup.getPopupWindow().setFocusable(false);
                    accountPopup.delayInit();
                    accountPopup.showPopupWindow(account);
                } else if (accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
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
                clearPassword.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The keyboard and popup are closed before super.onDestroyView, while mActivity and the
        // popup's anchor field still exist.
        KeyboardUtils.hideSoftInput(mActivity);
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: both
     * empty, account empty, e-mail format, then password empty. For account "abc" and an empty
     * password, the format check fails first, so the password prompt never shows.
     */
    private boolean checkForm() {
        if (StringUtils.isEmpty(MailUtils.getText(account)) && StringUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入账号和密码");
            return false;
        } else if (StringUtils.isEmpty(MailUtils.getText(account))) {
            ToastUtils.showShort("请输入账号");
            return false;
        } else if (!StringManager.checkEmail(account)) {
            ToastUtils.showShort("账号或密码错误");
            return false;
        } else if (TextUtils.isEmpty(MailUtils.getText(password))) {
            ToastUtils.showShort("请输入密码");
            return false;
        }
        return true;
    }


    /**
     * Does nothing when there is no parent fragment. The cast to FragmentMailNew happens before
     * the thread starts. The thread waits 3000 ms, then refreshes the parent and clears both
     * fields on the UI thread, but only if the fragment still has an activity. An interrupted
     * sleep is logged and the refresh goes ahead at once.
     */
    public void loginSuccess() {
        if (getParentFragment() != null) {
            FragmentMailNew fragmentMailNew = (FragmentMailNew) getParentFragment();
            showLoading("加载中...");
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        refreshParent(fragmentMailNew);
                        account.setText("");
                        password.setText("");
                    });
                }
            }).start();
        }
    }

    /**
     * Loads the account list from the server and, on code 200 with a non-empty list, rebuilds the
     * parent's account list from it. The loading dialog shown by loginSuccess is dismissed on
     * every path: success, empty list, other code, error and no network.
     */
    private void refreshParent(FragmentMailNew parentFragment) {
        sendRequest(DevRing.httpManager().getService(ApiService.class).listMailFolder(), new AuthObserver<BaseResponse2<List<MailAccountServerBean>>>() {
            @Override
            public void onResult(BaseResponse2<List<MailAccountServerBean>> data) {
                super.onResult(data);
                if (data != null && data.getCode() == 200) {
                    List<MailAccountServerBean> serverAccounts = data.getData();
                    ((FragmentMailNew) getParentFragment()).reviseAccountList(serverAccounts);
                    // reviseAccountList has already run for a null or empty list too; in that case
                    // the existing mMailAccountList is left untouched.
                    if (serverAccounts == null || serverAccounts.isEmpty()) {
                        dismissLoading();
                        return;
                    }
                    parentFragment.accountServerBeanList = serverAccounts;
                    // The list is cleared and refilled in place, so the same object stays in the
                    // adapter and in the login button's duplicate check. Two server entries give
                    // two MailAccount objects, each using the mail address as both account and
                    // user name, and the current employee number as user id.
                    parentFragment.mMailAccountList.clear();
                    for (MailAccountServerBean mailAccountServerBean : serverAccounts) {
                        MailAccount mailAccount = new MailAccount();
                        mailAccount.setAccount(mailAccountServerBean.getMailAccount());
                        mailAccount.setUserName(mailAccountServerBean.getMailAccount());
                        mailAccount.setPassword(mailAccountServerBean.getPassword());
                        mailAccount.setUserId(DataManager.getUserInfo().getEmployeeNo());
                        parentFragment.mMailAccountList.add(mailAccount);
                    }
                    parentFragment.mMailAccountAdapter.setNewData(parentFragment.mMailAccountList);
                    dismissLoading();
                    ((FragmentMailNew) getParentFragment()).isInitEmail = true;
                    ((FragmentMailNew) getParentFragment()).loginSuccess(true);
                } else {
                    dismissLoading();
                    // A non-200 reply shows the server's message; a null reply only closes the
                    // loading dialog.
                    if (data != null)
                        ToastUtils.showShort(data.getMessage());
                }
            }

            @Override
            public void onError(HttpThrowable error) {
                super.onError(error);
                dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
                dismissLoading();
            }
        });
    }

    /**
     * Shows the same toast text that checkForm uses for a bad e-mail format.
     */
    public void loginFail() {
        ToastUtils.showShort("账号或密码错误");
    }
}
