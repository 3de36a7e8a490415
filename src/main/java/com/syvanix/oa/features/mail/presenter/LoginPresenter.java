/*
 * Logs a user into a mail server in two asynchronous stages. First it asks the app's API for the
 * server settings that match the address's domain. Then it turns those settings into one
 * MailSessionProtocol and passes it, with the credentials, to MailManager.login. On success the
 * account is stored, made current and registered with AccountUtils before the view is told; on a
 * login failure the view gets loginFail, and on an API error only the loading state is dismissed.
 * Callbacks re-check the view for null because they run after the request returns, when the
 * fragment may already be detached.
 */
package com.syvanix.oa.features.mail.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.callback.LoginCallback;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.MailConfigBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.FragmentMailLogin;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter extends XPresent<FragmentMailLogin> {


    public void login(String account, String password) {
        getV().showLoading("加载中...");

        String subfix = account.substring(account.indexOf("@"));

        // Addresses ending in partner-mail.example are looked up under the @corp-mail.example
        // configuration. The session suffixes set below still use the address's own domain.
        if (account.endsWith("partner-mail.example")) {
            subfix = "@corp-mail.example";
        }

        //拉取该邮箱的配置信息
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .getMailConfig(subfix, "android"),
                new AuthObserver<BaseResponse<MailConfigBean>>() {

                    @Override
                    public void onResult(BaseResponse<MailConfigBean> response) {
                        super.onResult(response);
                        MailConfigBean mailConfigBean = response.getData();


                        // Both protocols are attached to the session before they are filled in, so
                        // the setters in the switch shape the session that is passed to login.
                        MailSessionProtocol session = new MailSessionProtocol();
                        MailProtocol received = new MailProtocol();
                        MailProtocol send = new MailProtocol();
                        session.setReceiver(received);
                        session.setSender(send);
                        // The send auth type chooses the protocol family for both directions. 0
                        // pairs IMAP receiving with SMTP sending, and 2 uses the "net" name for
                        // both; each direction gets its own host, port, SSL flag (1 means SSL,
                        // anything else none) and the domain suffix without the '@'. Any other
                        // value leaves both protocols unset.
                        switch (mailConfigBean.getSendEmailAuthType()) {
                            case 0:
                                received.setName("imap");
                                received.setHost(mailConfigBean.getReceiveEmailServer());
                                received.setPort(mailConfigBean.getReceiveEmailPort());
                                received.setSuffix(account.substring(account.indexOf("@")).substring(1));
                                received.setEncryptionType(mailConfigBean.getReceiveEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                                send.setName("smtp");
                                send.setHost(mailConfigBean.getSendEmailServer());
                                send.setPort(mailConfigBean.getSendEmailPort());
                                send.setSuffix(account.substring(account.indexOf("@")).substring(1));
                                send.setEncryptionType(mailConfigBean.getSendEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                                break;
                            case 1:
                                // Exchange gets only a name and a host, and both directions reuse
                                // the receive server; port, suffix and encryption keep their
                                // defaults.
                                received.setName("exchange");
                                received.setHost(mailConfigBean.getReceiveEmailServer());
                                send.setName("exchange");
                                send.setHost(mailConfigBean.getReceiveEmailServer());
                                break;

                            case 2:
                                received.setName("net");
                                received.setHost(mailConfigBean.getReceiveEmailServer());
                                received.setPort(mailConfigBean.getReceiveEmailPort());
                                received.setSuffix(account.substring(account.indexOf("@")).substring(1));
                                received.setEncryptionType(mailConfigBean.getReceiveEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);

                                send.setName("net");
                                send.setHost(mailConfigBean.getSendEmailServer());
                                send.setPort(mailConfigBean.getSendEmailPort());
                                send.setSuffix(account.substring(account.indexOf("@")).substring(1));
                                send.setEncryptionType(mailConfigBean.getSendEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                                break;
                        }

                        // MailManager.login takes a list of candidate sessions; only the one built
                        // above is offered.
                        List<MailSessionProtocol> sessionProtocols = new ArrayList<>();
                        sessionProtocols.add(session);

                        getV().showLoading("登录中...");
                        MailManager.login(account, password, sessionProtocols, new LoginCallback() {
                            @Override
                            public void success(MailSession session) {
                                // The user name is the address itself, and the account is tied to
                                // the signed-in employee number from DataManager.
                                MailAccount mailAccount = new MailAccount();
                                mailAccount.setAccount(account);
                                mailAccount.setPassword(password);
                                mailAccount.setUserName(account);
                                mailAccount.setUserId(DataManager.getUserInfo().getEmployeeNo());
                                // The account is made current and saved before the view is
                                // notified, so code run from loginSuccess can already find it.
                                MailUtils.setCurrentLoginAccount(mailAccount);
                                MailUtils.saveAccount(mailAccount);
                                AccountUtils.addAccount(mailAccount.getAccount(), 2);
                                if(getV() != null){
                                    getV().loginSuccess();
                                    getV().dismissLoading();
                                }
                            }

                            @Override
                            public void fail() {
                                if(getV() != null){
                                    getV().loginFail();
                                    getV().dismissLoading();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String message) {
                        // Only the loading indicator is cleared here; any further error reporting
                        // is up to AuthObserver's own onError.
                        super.onError(message);
                        if(getV() != null){
                            getV().dismissLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }
}
