/*
 * Logs the saved mail account into its mail server. The domain of the address is used to fetch the
 * server settings from the backend. One receiver/sender protocol pair is built from them and
 * passed to MailManager.login. On success the account is saved as current and recorded with
 * AccountUtils before the FragmentMail view is told. getAllDataFromDB loads the cached staff table
 * on a background thread. Callbacks check getV() for null before calling the view, since they can
 * run after it is gone.
 */
package com.syvanix.oa.features.main.presenter;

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
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.AccountUtils;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.List;

public class MailPresenter extends XPresent<FragmentMail> {
    /**
     * With loading false, neither the fetch step nor the login step shows a dialog. The same flag
     * is passed on to loginSuccess.
     */
    public void login(boolean loading) {
        if (loading)
            getV().showLoading("加载中...");
        // Precondition: a current account exists and its address contains "@". Otherwise indexOf
        // returns -1 and substring(-1) throws StringIndexOutOfBoundsException.
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        //账号
        String account = currentLoginAccount.getAccount();
        //邮箱后缀
        String suffix = account.substring(account.indexOf("@"));
        //密码
        String password = currentLoginAccount.getPassword();

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMailConfig(suffix, "android"), new AuthObserver<BaseResponse<MailConfigBean>>() {
            @Override
            public void onResult(BaseResponse<MailConfigBean> response) {
                super.onResult(response);
                MailConfigBean mailConfigBean = response.getData();
                // Missing settings end the flow here with loginFail, and MailManager is never
                // called.
                if (mailConfigBean == null) {
                    if (getV() != null) {
                        getV().loginFail();
                        getV().dismissLoading();
                    }
                    return;
                }
                MailSessionProtocol mailSessionProtocol = new MailSessionProtocol();
                MailProtocol receiver = new MailProtocol();
                MailProtocol sender = new MailProtocol();
                mailSessionProtocol.setReceiver(receiver);
                mailSessionProtocol.setSender(sender);
                //邮件服务器配置
                switch (mailConfigBean.getSendEmailAuthType()) {
                    case 0://协议接入
                        receiver.setName("imap");
                        receiver.setHost(mailConfigBean.getReceiveEmailServer());
                        receiver.setPort(mailConfigBean.getReceiveEmailPort());
                        receiver.setSuffix(suffix.substring(1));
                        // An isSsl value of exactly 1 selects SSL, and any other number selects no
                        // encryption.
                        receiver.setEncryptionType(mailConfigBean.getReceiveEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        sender.setName("smtp");
                        sender.setHost(mailConfigBean.getSendEmailServer());
                        sender.setPort(mailConfigBean.getSendEmailPort());
                        sender.setSuffix(suffix.substring(1));
                        sender.setEncryptionType(mailConfigBean.getSendEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        break;
                    //exchange类型
                    case 1:
                        // For exchange, both directions use the receive server host, and no port,
                        // suffix or encryption type is set.
                        receiver.setName("exchange");
                        receiver.setHost(mailConfigBean.getReceiveEmailServer());
                        sender.setName("exchange");
                        sender.setHost(mailConfigBean.getReceiveEmailServer());
                        break;
                    //net类型
                    case 2:
                        receiver.setName("net");
                        receiver.setHost(mailConfigBean.getReceiveEmailServer());
                        receiver.setPort(mailConfigBean.getReceiveEmailPort());
                        receiver.setSuffix(suffix.substring(1));
                        receiver.setEncryptionType(mailConfigBean.getReceiveEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        sender.setName("net");
                        sender.setHost(mailConfigBean.getSendEmailServer());
                        sender.setPort(mailConfigBean.getSendEmailPort());
                        sender.setSuffix(suffix.substring(1));
                        sender.setEncryptionType(mailConfigBean.getSendEmailIsSsl() == 1 ? MailProtocol.EncryptionType.SSL : MailProtocol.EncryptionType.NONE);
                        break;
                }
                // MailManager takes a list of session protocols; this flow always passes a list
                // with one entry.
                List<MailSessionProtocol> mailSessionProtocols = new ArrayList<>();
                mailSessionProtocols.add(mailSessionProtocol);
                if (loading)
                    getV().showLoading("登录中...");
                MailManager.login(account, password, mailSessionProtocols, new LoginCallback() {
                    @Override
                    public void success(MailSession result) {
                        // A new MailAccount is built from the captured address and password rather
                        // than reusing currentLoginAccount. The address is also used as the user
                        // name.
                        MailAccount mailAccount = new MailAccount();
                        mailAccount.setAccount(account);
                        mailAccount.setPassword(password);
                        mailAccount.setUserName(account);
                        //设置邮件的userId
                        mailAccount.setUserId(DataManager.getUserInfo().getEmployeeNo());
                        // The current account is saved and recorded before the view is notified,
                        // so loginSuccess sees the updated state.
                        MailUtils.setCurrentLoginAccount(mailAccount);
                        MailUtils.saveAccount(mailAccount);
                        AccountUtils.addAccount(mailAccount.getAccount(), 2);
                        if (getV() != null) {
                            getV().loginSuccess(loading);
                            getV().dismissLoading();
                        }
                    }

                    @Override
                    public void fail() {
                        if (getV() != null) {
                            getV().loginFail();
                            getV().dismissLoading();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // A request error dismisses the dialog, but the view gets no loginFail call.
                super.onError(msg);
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }

            @Override
            public void onComplete() {
                // The loading dialog is not dismissed here. The mail login callbacks above dismiss
                // it, because the mail login reports through its own callback.
                super.onComplete();
            }
        });
    }

    public void getReceivedMailList(String page, String orderField, String orderType, String emailAddress) {

    }

    public void getAllDataFromDB() {
        new Thread(() -> {
            // This runs on a new thread, so loadAllData is called off the main thread. The rows
            // come sorted ascending by EmployeeNo, and an empty table leads to no call at all.
            List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            if ((staffBeans != null && staffBeans.size() > 0)) {
                if (getV() != null) {
                    getV().loadAllData(staffBeans);
                }
            }
        }).start();
    }
}
