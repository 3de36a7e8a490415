/*
 * Logs a user into a mail account. The password is RSA-encrypted on a worker thread, and the login
 * itself is then started through MailManager on the fragment's UI thread. A single session
 * protocol is built whose receiver and sender both use the name "net" and the mail domain taken
 * from the account. On success the account, with its hex-encoded encrypted password, is stored as
 * the current login and added through AccountUtils, and the view is told of success or failure.
 */
package com.syvanix.oa.features.mailnew.presenter;

import android.util.Base64;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.callback.LoginCallback;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mailnew.FragmentMailLoginNew;
import com.syvanix.oa.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class MailLoginNewPresenter extends XPresent<FragmentMailLoginNew> {
    public void login(String account, String password) {
        // The loading dialog appears only while the fragment is visible to the user.
        if (getV().getUserVisibleHint()) {
            getV().showLoading("登录中...");
        }
        new Thread(() -> {
            // Encryption runs off the main thread. The embedded Base64 key is decoded and, per the
            // true flag, used as a public key with PKCS1 padding. A null result counts as a failed
            // login.
            final byte[] passCode = EncryptUtils.encryptRSA(
                    password.getBytes(),
                    Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMsAajcFK+UQrihgtYIPH6CF8Hl3+dYmG1hTy3CkdYgh+R60txhVgtmDjwzlPpt6myb5sR03cRE+Bq7hKo2/wv6bXsaYCJ5zyeg0n+UiAG7mWGqVhSU/e08d69pl2Mjt6p2JtV4gti/TlGJNk8o701pb3VJebBa+Fk8TEWZYCVXQIDAQAB"
                            .getBytes(), Base64.NO_WRAP), true,
                    "RSA/None/PKCS1Padding");
            //根据邮箱名直接就能知道接入协议
            if (getV().getActivity() != null) {
                // Everything after encryption runs on the UI thread, and it is reached only when
                // the fragment still has an activity.
                getV().getActivity().runOnUiThread(() -> {
                    if (passCode == null) {
                        getV().loginFail();
                        getV().dismissLoading();
                        return;
                    }
                    // The encrypted bytes are sent and stored as a hex string, which
                    // MailNewPresenter later reuses unchanged as the password.
                    String encryptedPassword = ConvertUtils.bytes2HexString(passCode);

                    MailSessionProtocol protocol = new MailSessionProtocol();//接入协议
                    MailProtocol mailReceiver = new MailProtocol();//接收服务器收邮件设置
                    MailProtocol mailSender = new MailProtocol();//发邮件服务器设置
                    protocol.setReceiver(mailReceiver);
                    protocol.setSender(mailSender);
                    mailReceiver.setName("net");
                    mailReceiver.setSuffix(account.substring(account.indexOf("@")).substring(1));
                    mailSender.setName("net");
                    mailSender.setSuffix(account.substring(account.indexOf("@")).substring(1));

                    List<MailSessionProtocol> list = new ArrayList<>();
                    list.add(protocol);
                    MailManager.login(account, encryptedPassword, list, new LoginCallback() {
                        @Override
                        public void success(MailSession mailSession) {
                            // The account doubles as the user name, and the user id is the
                            // employee number of the logged-in user.
                            MailAccount mailAccount = new MailAccount();
                            mailAccount.setAccount(account);
                            mailAccount.setPassword(encryptedPassword);
                            mailAccount.setUserName(account);
                            mailAccount.setUserId(DataManager.getUserInfo().getEmployeeNo());
                            MailUtils.setCurrentLoginAccount(mailAccount);
                            MailUtils.saveAccount(mailAccount);
                            //添加外邮账号
                            AccountUtils.addAccount(mailAccount.getAccount(), 2);

                            if (getV() != null) {
                                getV().loginSuccess();
                            }
                        }

                        @Override
                        public void fail() {
                            getV().loginFail();
                            getV().dismissLoading();
                        }
                    });
                });
            }

        }).start();
    }
}
