/*
 * Binds a mail account: an address and password, typed into the form or taken from the first saved
 * account when the view is created, are matched to send and receive protocols. A receive-side
 * login is then tried on an IO thread. On success the account is made current and saved, and the
 * host activity is told to change its mail fragment. Results arrive on the main thread. The
 * progress dialog opened when login starts is closed by onComplete or onError, or at once when no
 * protocol matches the address. Every login subscription goes into one composite so onDestroyView
 * can drop logins that are still pending.
 */
package ralvelor.com.unicdesign.mail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.fragment.BaseFragment;
import ralvelor.com.unicdesign.mail.dao.MailAccount;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;
import ralvelor.com.unicdesign.mail.utils.StringManager;

/**
 * 用来绑定邮箱的界面
 */

public class MailAccountBindFragment extends BaseFragment implements View.OnClickListener {


    private Button btnLogin;
    private EditText etAccount;
    private EditText etPsw;

    /**
     * Holds every login subscription; clearing it disposes them, so a login that finishes after
     * the view is gone does not reach the observer callbacks below.
     */
    private final CompositeDisposable loginDisposables = new CompositeDisposable();

    public static MailAccountBindFragment newInstance() {

        Bundle args = new Bundle();
        MailAccountBindFragment fragment = new MailAccountBindFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mail_account_bind, container, false);

        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Auto-binds with the first stored account when at least one exists, so a saved login
        // skips the form; with a null or empty list the form is left for the user.
        List<MailAccount> account = MailUtils.getAccount();

        if(account!=null&&account.size()>0){
            login(account.get(0).getAccount(),account.get(0).getPassword());
        }
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the composite usable, so a recreated view can still add
        // new logins to it.
        loginDisposables.clear();
        super.onDestroyView();
    }

    private void initView(View view) {

        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        etAccount = view.findViewById(R.id.et_account);
        etPsw = view.findViewById(R.id.et_psw);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:
                // Login starts only once checkForm passes; a failed check has already shown its
                // own toast.
                if (checkForm()) {

                    login(MailUtils.getText(etAccount), MailUtils.getText(etPsw));
                }
                break;
        }
    }

    private void login(final String account,final String password) {
        // The dialog opened here must be closed on every exit: the early return below, onError, or
        // onComplete after a successful onNext.
        showProgressDialog();

        //获取协议
        List<MailProtocol> mailHosts = MailUtils.getAccountProtocol(account);

        //判断是否获取成功
        if (mailHosts == null || mailHosts.size() == 0) {
            showToast("不支持此邮箱");
            cancelProgressDialog();
            return;
        }

        //设置相关账号信息
        final MailAccount mailAccount = new MailAccount();
        // Each protocol entry is sorted by name: smtp sets the send id, pop3 or imap sets the
        // receive id. When several receive entries match, the last one in the list wins, e.g.
        // [imap, pop3] leaves the pop3 id.
        for (MailProtocol mailHost : mailHosts) {
            if (mailHost.getProtocol().equals("smtp")) {
                mailAccount.setSendProtocolId(mailHost.getId());
            }
            if (mailHost.getProtocol().equals("pop3")||mailHost.getProtocol().equals("imap")) {
                mailAccount.setReceiveProtocolId(mailHost.getId());
            }
        }
        mailAccount.setAccount(account);
        mailAccount.setPassword(password);
        // The address doubles as the user name.
        mailAccount.setUserName(account);

        Observable.create(new ObservableOnSubscribe<MailAccount>() {
            @Override
            public void subscribe(ObservableEmitter<MailAccount> e) throws Exception {

                // Runs on the IO thread chosen by subscribeOn, so the network login never blocks
                // the UI. The error message names the receive protocol that failed.
                MailProtocol receiveProtocol = MailUtils.getAccountProtocolByID(mailAccount.getReceiveProtocolId());
                boolean loggedIn = MailUtils.loginPOP3orIMAP(mailAccount, receiveProtocol);
                if(loggedIn){
                    // onComplete follows onNext, and it is onComplete that closes the dialog on
                    // the success path.
                    e.onNext(mailAccount);
                    e.onComplete();
                }else{
                    e.onError(new RuntimeException(receiveProtocol.getProtocol()+" 邮箱绑定失败"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MailAccount>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        // Registering here is what lets onDestroyView cancel this login.
                        loginDisposables.add(d);
                    }

                    @Override
                    public void onNext(MailAccount mailAccount) {

                        showToast("邮箱绑定成功");
                        //保存当前登录的邮箱账户
                        MailUtils.setCurrentLoginAccount(mailAccount);
                        // The account is marked current before it is saved; after that the
                        // activity is asked to change its mail fragment with true.
                        MailUtils.saveAccount(mailAccount);
                        ((HomeActivity)getActivity()).changeMailFragment(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // The protocol-specific message built in subscribe is not shown; the user
                        // sees only a generic failure toast.
                        showToast("邮箱绑定失败");
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete() {

                        cancelProgressDialog();
                    }
                });
    }

    /**
     * Stops at the first problem: the address format is checked first, then a non-empty password.
     * Returns true only when both pass, and shows a toast for whichever fails.
     */
    private boolean checkForm() {

        if (!StringManager.checkEmail(etAccount)) {
            showToast("邮箱格式错误");
            return false;
        }

        if (TextUtils.isEmpty(MailUtils.getText(etPsw))) {
            showToast("请输入密码");
            return false;
        }

        return true;
    }
}
