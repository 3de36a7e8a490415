/*
 * Handles the saved-account mail flows of the new mail screen on top of MailPresenter: a silent or
 * visible re-login, deletion of a mail account on the server, and loading staff records from the
 * local database. login reuses the account and the already encrypted password that MailUtils holds
 * as the current login, so it depends on an earlier successful login having stored one. Results go
 * back to the view through loginSuccess, loginFail, delAccountSuccess and loadAllData.
 */
package com.syvanix.oa.features.mailnew.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.callback.LoginCallback;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mailnew.FragmentMailNew;
import com.syvanix.oa.features.main.presenter.MailPresenter;
import com.syvanix.oa.greendao.StaffBeanDao;
import com.syvanix.oa.utils.AccountUtils;
import com.syvanix.oa.utils.DaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Re-login with the saved current account.
 */
public class MailNewPresenter extends MailPresenter {
    @Override
    public void login(final boolean showToast) {
        // MailUtils must hold a current account here, and its stored password is sent as is, with
        // no new encryption.
        MailAccount account = MailUtils.getCurrentLoginAccount();
        final String mail = account.getAccount();
        final String encryPassword = account.getPassword();
        MailSessionProtocol protocol = new MailSessionProtocol();//接入协议
        MailProtocol mailReceiver = new MailProtocol();//接收服务器收邮件设置
        MailProtocol mailSender = new MailProtocol();//发邮件服务器设置
        protocol.setReceiver(mailReceiver);
        protocol.setSender(mailSender);
        // Only the protocol names are set here; unlike the first login, no domain suffix is given.
        mailReceiver.setName("netfake");
        mailSender.setName("netfake");

        List<MailSessionProtocol> list = new ArrayList<>();
        list.add(protocol);

        // Loading is shown only for a visible fragment and only when showToast is true, so
        // background re-logins stay silent.
        if (getV().getUserVisibleHint() && showToast) {
            getV().showLoading("登录中...");
        }

        MailManager.login(mail, encryPassword, list, new LoginCallback() {
            @Override
            public void success(MailSession mailSession) {
                // On success the same account is saved again as current, with its user id
                // refreshed from the logged-in user.
                MailAccount savedAccount = new MailAccount();
                savedAccount.setAccount(mail);
                savedAccount.setPassword(encryPassword);
                savedAccount.setUserName(mail);
                savedAccount.setUserId(DataManager.getUserInfo().getEmployeeNo());
                MailUtils.setCurrentLoginAccount(savedAccount);
                MailUtils.saveAccount(savedAccount);
                //添加外邮账号
                AccountUtils.addAccount(savedAccount.getAccount(), 2);

                if (getV() != null) {
                    // showToast is passed on so the view can decide whether to announce the
                    // result.
                    getV().loginSuccess(showToast);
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

    /**
     * Overridden with an empty body, so calls through this presenter fetch nothing.
     */
    @Override
    public void getReceivedMailList(String user, String pwd, String type, String num) {

    }

    public void delAccount(MailAccount account) {
        getV().showLoading("删除中...");
        // The server is asked to delete by the account address alone.
        Map<String, Object> params = new HashMap<>();
        params.put("mailAccount", account.getAccount());
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).delMailAccount(params), new AuthObserver<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                super.onResult(response);
                // Code 200 counts as deleted, and the success callback runs only when the view is
                // a FragmentMailNew; any other code just closes the loading dialog.
                if (response.getCode() == 200) {
                    if (getV() instanceof  FragmentMailNew) {
                        ((FragmentMailNew) getV()).delAccountSuccess(account);
                    }
                } else {
                    //删除失败
                    getV().dismissLoading();
                }
            }


            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Errors and lost connectivity only close the loading dialog, after checking that
                // the view is still attached.
                if (getV() != null) {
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
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }

    @Override
    public void getAllDataFromDB() {
        new Thread(() -> {
            // Runs on a new thread and reads all staff from the local database, ordered by
            // employee number ascending.
            List<StaffBean> loadAllStaff = DaoHelper.getSession().getStaffBeanDao().queryBuilder().orderAsc(StaffBeanDao.Properties.EmployeeNo).list();
            // A null or empty result ends the thread without calling the view.
            if (loadAllStaff == null || loadAllStaff.size() <= 0)
                return;
            // loadAllData is called from this worker thread, not from the main thread.
            if (getV() != null)
                getV().loadAllData(loadAllStaff);
        }).start();
    }
}
