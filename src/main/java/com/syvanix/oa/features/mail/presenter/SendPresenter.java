/*
 * Loads the sent-mail list for a FragmentMailSend view, always using MAIL_TYPE_SEND.
 * getEmialListFromLocal shows stored sent messages when any exist. When none exist, it pages from
 * the server through getMoreEmailListFromServer. getEmialListFromServer reloads the newest page
 * and ends the view's loading state on both success and error. getMoreEmailListFromServer fetches
 * older messages, hands them to loadMoreFromLocalSuccess and reports failures with loadFail.
 */
package com.syvanix.oa.features.mail.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.syvanix.oa.features.mail.FragmentMailSend;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SendPresenter extends XPresent<FragmentMailSend> {

    /**
     * With no account the view is only told loading is complete, and nothing is read.
     */
    public void getEmialListFromLocal(){
        if (MailUtils.getCurrentLoginAccount() == null){
            if (getV() == null){
                return;
            }
            getV().loadComplete();
            return;
        }
        Observable.create((ObservableEmitter<List<MailMessageEntity>> emitter)->{
            emitter.onNext(MailUtils.getAllMailMessage(MailMessageEntity.MAIL_TYPE_SEND));
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> {
            if (getV() == null){
                return;
            }
            if (list != null && list.size() > 0){
                getV().loadFromLocalSuccess(list);
                getV().loadComplete();
            }else{
                // An empty local store goes to the paging fetch, getMailBottom2, not to the
                // top-of-folder refresh.
                getMoreEmailListFromServer();
            }
        });
    }

    public void getEmialListFromServer(){
        if (getV() == null){
            return;
        }
        if (MailUtils.getCurrentLoginAccount() == null){
            getV().loadComplete();
            return;
        }
        Observable.create((ObservableEmitter<List<MailMessageEntity>> emitter)->{
            // Checked again on the io thread. A missing account goes to onError, which still calls
            // loadComplete.
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
        
            ArrayList<MailMessageEntity> result = MailReceiveUtils.getMailTop2(MailMessageEntity.MAIL_TYPE_SEND);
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
                // Error and completion both end in loadComplete, so the view stops loading either
                // way.
                getV().loadComplete();
            }

            @Override
            public void onComplete() {
                if (getV() == null){
                    return;
                }
                getV().loadComplete();
            }
        });
    }

    public void getMoreEmailListFromServer(){
        if (getV() == null){
            return;
        }
        if (MailUtils.getCurrentLoginAccount() == null){
            getV().loadFail();

            return;
        }
        Observable.create((ObservableEmitter<List<MailMessageEntity>> emitter)->{
            if (MailUtils.getCurrentLoginAccount() == null) {
                emitter.onError(new RuntimeException("没有登录账户"));
                return;
            }
            // A MailFolderException goes to onError and then loadFail. Success emits one page
            // without completing, and onComplete is empty.
            try {
                emitter.onNext(MailReceiveUtils.getMailBottom2(MailMessageEntity.MAIL_TYPE_SEND));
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
                // Paged server results are passed to loadMoreFromLocalSuccess, which is the same
                // callback used for every page this method loads.
                getV().loadMoreFromLocalSuccess(mailMessageEntities);
            }

            @Override
            public void onError(Throwable e) {
                if (getV() == null){
                    return;
                }
                e.printStackTrace();
                getV().loadFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
