/*
 * Fills a receive-mail fragment's list from local storage, then from the mail server, and pages
 * older mail on demand. getEmailListFromLocal shows stored messages and then calls
 * getEmailListFromServer, skipping that call only when the view has gone after a non-empty read.
 * getEmailListFromServer and initMailList fetch the newest messages for the view's type and set
 * the view's total count. If the account has no login session yet, they start a thread that polls
 * up to 10 times, one second apart, and re-run the same method on the UI thread once a session
 * appears. The shared waitForLogin flag stops a second poller from starting, and an
 * AuthInvalidException makes the parent FragmentMail rebind the account.
 */
package com.syvanix.oa.features.mail.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.syvanix.oa.features.mail.FragmentMailReceive;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.exception.AuthInvalidException;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReceivePresenter extends XPresent<FragmentMailReceive> {

    /**
     * Set while a polling thread waits for a login session. It is shared by getEmailListFromServer
     * and initMailList. While it is true, a call with no session skips the wait branch and goes
     * straight to the fetch.
     */
    private boolean waitForLogin = false;

    /**
     * 从数据库刷新邮件列表
     * */
    public void getEmailListFromLocal(){
        // With no logged-in account the refresh is just ended. No listener is added and nothing is
        // loaded.
        if (MailUtils.getCurrentLoginAccount() == null){
            if (getV() == null){
                return;
            }
            getV().refreshComplete();
            return;
        }
        MailReceiveUtils.addMessageChangeListener();
        Observable.create((ObservableEmitter<List<MailMessageEntity>> emitter)->{
            emitter.onNext(MailUtils.getAllMailMessage(getV().getType()));
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> {
            // Non-empty local results are shown first. Both branches then refresh from the server,
            // and an empty local list skips only loadFromLocalSuccess.
            if (list != null && list.size() > 0){

                if (getV() == null){
                    return;
                }
                getV().loadFromLocalSuccess(list);
                getEmailListFromServer();
            }else{

                getEmailListFromServer();
            }
        }, e -> {
            e.printStackTrace();
            if (getV() != null){
                getV().refreshFail();
            }
        });
    }

    /**
     * 从邮件服务器刷新邮件
     * */
    public void getEmailListFromServer(){
        if (getV() == null){
            return;
        }
        FragmentMailReceive v = getV();

        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null){
            v.refreshFail();
            return;
        }

        // No session and no poller running: poll instead of fetching. For example, if the session
        // appears during the third check, the method re-runs on the UI thread after about 3 s. If
        // it never appears in 10 checks, refreshFail is posted after about 10 s.
        if (MailManager.getLoginSession(currentLoginAccount.getAccount()) == null && !waitForLogin){
            waitForLogin = true;
            Thread thread = new Thread(() -> {
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // currentLoginAccount was captured before the thread started, so the poll
                    // keeps checking that same account.
                    if (MailManager.getLoginSession(currentLoginAccount.getAccount()) != null){
                        FragmentMailReceive v1 = getV();
                        if (v1 != null && v1.getActivity() != null){
                            v1.getActivity().runOnUiThread(this::getEmailListFromServer);
                        }
                        waitForLogin = false;
                        return;
                    }
                }
                FragmentMailReceive v1 = getV();
                if (v1 != null && v1.getActivity() != null) {
                    v1.getActivity().runOnUiThread(v1::refreshFail);
                }
                waitForLogin = false;
            });
            thread.start();
            return;
        }

        MailReceiveUtils.addMessageChangeListener();
        Observable.create((ObservableEmitter<List<MailMessageEntity>> emitter)->{
            // Checked again when the work runs on the io thread. A missing account becomes
            // onError, which leads to refreshFail.
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }

            ArrayList<MailMessageEntity> result = MailReceiveUtils.getMailTop2(getV().getType());
            // The total for the view's type is set from the io thread before the list is emitted.
            getV().setTotal(MailReceiveUtils.getMessageCount(getV().getType()));
            emitter.onNext(result);
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<MailMessageEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MailMessageEntity> mailMessageEntities) {
                if (getV() == null){
                    return;
                }
                getV().loadFromServerSuccess(mailMessageEntities);
            }

            @Override
            public void onError(Throwable e) {

                e.printStackTrace();
                if (getV() == null){
                    return;
                }
                getV().refreshFail();
                // Besides refreshFail, an auth failure asks the parent fragment to rebind. This
                // cast requires the parent to be a FragmentMail.
                if (e instanceof AuthInvalidException){
                    ((FragmentMail)getV().getParentFragment()).reBindAccount();
                }
            }

            @Override
            public void onComplete() {
                if (getV() == null){
                    return;
                }
                getV().refreshComplete();
            }
        });
    }

    /**
     * Works like getEmailListFromServer but shows a loading dialog and retries empty results.
     * Every exit path that still has a view dismisses the dialog.
     */
    public void initMailList(){
        if (getV() == null){
            return;
        }
        getV().showLoading("邮件拉取中...");
        FragmentMailReceive v = getV();
        MailAccount currentLoginAccount = MailUtils.getCurrentLoginAccount();
        if (currentLoginAccount == null){
            v.refreshFail();
            v.dismissLoading();
            return;
        }

        // The same login poll as getEmailListFromServer, sharing waitForLogin. On success it
        // re-runs initMailList, so the dialog shown above is shown again.
        if (MailManager.getLoginSession(currentLoginAccount.getAccount()) == null && !waitForLogin){
            waitForLogin = true;
            Thread thread = new Thread(() -> {
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (MailManager.getLoginSession(currentLoginAccount.getAccount()) != null){
                        FragmentMailReceive v1 = getV();
                        if (v1 != null && v1.getActivity() != null){
                            v1.getActivity().runOnUiThread(this::initMailList);
                        }
                        waitForLogin = false;
                        return;
                    }
                }
                FragmentMailReceive v1 = getV();
                if (v1 != null && v1.getActivity() != null) {
                    v1.getActivity().runOnUiThread(v1::refreshFail);
                    // Posted after refreshFail so the dialog closes even when login never arrives.
                    v1.getActivity().runOnUiThread(v1::dismissLoading);
                }
                waitForLogin = false;
            });
            thread.start();
            return;
        }


        MailReceiveUtils.addMessageChangeListener();

        Observable.create((ObservableEmitter<List<MailMessageEntity>> emitter)->{
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            // 最多重试 3 次，每次间隔 10 秒
            ArrayList<MailMessageEntity> result = null;
            // A null or empty result sleeps 10 s before the next attempt. An exception is logged
            // and moves on without sleeping. For example, empty, empty, then 5 messages returns
            // after about 20 s. Three empty results wait about 30 s and fall through to the final
            // fetch below.
            for (int i = 0; i < 3; i++) {
                try {
                    result = MailReceiveUtils.getMailTop2(getV().getType());
                    if (result == null || result.size() <= 0) {
                        Thread.sleep(10 * 1000);
                        continue;
                    }
                    break;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // This last fetch is outside the try, so its exception reaches onError. Its result is
            // emitted even if still empty.
            if (result == null || result.isEmpty()){
                result = MailReceiveUtils.getMailTop2(getV().getType());
            }
            getV().setTotal(MailReceiveUtils.getMessageCount(getV().getType()));
            emitter.onNext(result);
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<MailMessageEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MailMessageEntity> mailMessageEntities) {
                if (getV() == null){
                    return;
                }
                getV().loadFromServerSuccess(mailMessageEntities);
            }

            @Override
            public void onError(Throwable e) {

                e.printStackTrace();
                if (getV() == null){
                    return;
                }
                getV().refreshFail();
                if (e instanceof AuthInvalidException){
                    ((FragmentMail)getV().getParentFragment()).reBindAccount();
                }
                // Needed here because onComplete does not run after onError.
                getV().dismissLoading();
            }

            @Override
            public void onComplete() {
                if (getV() == null){
                    return;
                }
                getV().refreshComplete();
                getV().dismissLoading();
            }
        });
    }

    /**
     * Fetches the next older page with getMailBottom2, with no loading dialog and no wait for a
     * login session. The result goes to loadMoreFromServerSuccess and a failure to loadFail.
     */
    public void getMoreEmailListFromServer(){
        if (MailUtils.getCurrentLoginAccount() == null){
            if (getV() == null){
                return;
            }
            getV().loadFail();
            return;
        }
        Observable.create((ObservableEmitter<List<MailMessageEntity>> emitter)->{
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            // A MailFolderException goes to onError, which calls loadFail. Neither that path nor
            // the success path emits onComplete.
            try {
                emitter.onNext(MailReceiveUtils.getMailBottom2(getV().getType()));
            }catch (MailFolderException e){
                emitter.onError(e);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<MailMessageEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MailMessageEntity> mailMessageEntities) {
                if (getV() == null){
                    return;
                }
                getV().loadMoreFromServerSuccess(mailMessageEntities);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (getV() == null){
                    return;
                }
                getV().loadFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }



}
