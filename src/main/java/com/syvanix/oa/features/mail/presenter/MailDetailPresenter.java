/*
 * Runs the mail detail screen's background work with RxJava: refreshing a message's content,
 * sending a message, and downloading an attachment to local storage. Each job does its blocking
 * mail or file work on an io thread and reports back on the main thread, checking that the view is
 * still attached before using it. Attachment progress travels two ways at once: as
 * AttachProgressChangeEvent posts on the default EventBus and as a refresh of the view's
 * attachAdapter. reloadMessage sets the shared MailReceiveUtils.needWaitLoading flag for as long
 * as a reload runs.
 */
package com.syvanix.oa.features.mail.presenter;

import com.autonavi.amap.mapcore.FileUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.syvanix.oa.api.event.AttachListChangeEvent;
import com.syvanix.oa.api.event.AttachProgressChangeEvent;
import com.syvanix.oa.features.mail.MailDetailActivity;
import com.syvanix.oa.features.mail.entity.MailAttachEntity;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.exception.DownloadAttachException;
import com.syvanix.oa.features.mail.exception.UploadAttachException;
import com.syvanix.oa.features.mail.utils.FileUtils;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.ThreadWithLoadingTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MailDetailPresenter extends XPresent<MailDetailActivity> {

    public void updateContent(MailMessageEntity messageEntity) {
        // Prefers the stored copy found by uid and account, reloading and emitting that; when none
        // is stored, the passed entity is reloaded and emitted instead. Exceptions thrown here are
        // routed by Observable.create to onError, which calls updateFail.
        Observable.create((ObservableOnSubscribe<MailMessageEntity>) emitter -> {
            List<MailMessageEntity> messageEntityList = MailUtils.getMailMessage(messageEntity.getUid(), messageEntity.getAccount());
            if (messageEntityList != null && !messageEntityList.isEmpty()) {
                MailMessageEntity tempMessage = messageEntityList.get(0);
                reloadMessage(tempMessage);
                //读取完毕，更新UI
                emitter.onNext(tempMessage);
                emitter.onComplete();
            } else {
                reloadMessage(messageEntity);
                emitter.onNext(messageEntity);
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<MailMessageEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MailMessageEntity entity) {
                        LogUtils.d("tppp= goto update finish");
                        if(getV() != null){
                            // Only success hides the loading view here; onError calls updateFail
                            // alone.
                            getV().hideLoadingView();
                            getV().updateSuccess(entity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(getV() != null){
                            getV().updateFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送邮件
     */
    public void sendMail(MailMessageEntity messageEntity) {
        getV().showLoading("加载中...");
        // MailUtils.send reports success as a Boolean. A false result goes to sendFail through
        // onNext, while a thrown exception goes to onError.
        Observable.create((ObservableOnSubscribe<Boolean>) e->{
            e.onNext(MailUtils.send(messageEntity));
            e.onComplete();
        }).compose(new ThreadWithLoadingTransformer<>(getV()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result) {
                            if(getV() != null){
                                getV().sendSuccess();
                            }
                        } else {
                            if(getV() != null){
                                getV().sendFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An attachment upload failure shows its own message, or a generic one
                        // when that message is empty, instead of calling sendFail. Both branches
                        // dismiss loading themselves because onComplete does not run after an
                        // error.
                        if(e instanceof UploadAttachException){
                            if(getV() != null){
                                getV().dismissLoading();
                                String msg = ((UploadAttachException) e).msg;
                                if(StringUtils.isEmpty(msg)){
                                    getV().showToast("文件上传失败");
                                }else{
                                    getV().showToast(msg);
                                }
                            }

                        }else{
                            if(getV() != null){
                                getV().sendFail();
                            }

                            if(getV() != null){
                                getV().dismissLoading();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(getV() != null){
                            getV().dismissLoading();
                        }
                    }
                });

    }

    /**
     * 下载附件
     */
    public void loadDownAttach(MailAttachEntity mailAttachEntity, MailMessageEntity mail) {

        // Emits 1 for every progress change and 2 once the file is complete, and the observer maps
        // these to attachment states. Any exception thrown in here reaches onError as a download
        // failure.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            //定义下载状态
            //1:正在下载 2:下载完成 3:下载失败
            mailAttachEntity.setState(1);
            mailAttachEntity.setPercent(0);
            //通知更新
            emitter.onNext(1);
            //删除旧的文件
            FileUtil.deleteFile(new File(mailAttachEntity.getPath()));

            File f = FileUtils.makeFilePath(mailAttachEntity.getPath() + ".dl");
            LogUtils.d("start down = " + System.currentTimeMillis());

            if(getV() != null){
                getV().showToast("开始下载附件");
            }

            //下载文件
            BufferedOutputStream bos = null;
            InputStream input = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(f));
                input = mailAttachEntity.getMailAttach().getSource();
                //读取文件内容
                byte[] data = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(data)) > 0) {
                    total += count;
                    bos.write(data, 0, count);
                    // total is a long, so total * 100 cannot overflow on large files. Example:
                    // after the first 8192-byte block of a 20000-byte attachment, 819200 / 20000
                    // gives 40 percent.
                    mailAttachEntity.setPercent((int) ((total * 100) / mailAttachEntity.getSize()));
                    emitter.onNext(1);
                }

                // The output is closed before the rename so its buffered bytes reach the .dl file.
                // The finally block closes the streams again to cover the exception path.
                input.close();
                bos.close();
                //去掉临时后缀，修改文件名称
                com.blankj.utilcode.util.FileUtils.rename(f, f.getName().replaceAll("\\.dl$", ""));
                //下载完成,通知更新
                mailAttachEntity.setPercent(100);
                emitter.onNext(1);
                LogUtils.d("end down = " + System.currentTimeMillis());
            } catch (Exception e) {
                //错误，删除旧的文件
                FileUtil.deleteFile(new File(mailAttachEntity.getPath()));
                FileUtil.deleteFile(new File(mailAttachEntity.getPath() + ".dl"));
                DownloadAttachException exception = new DownloadAttachException(mailAttachEntity.getName() + "下载失败", mailAttachEntity);
                exception.initCause(e);
                throw  exception;

            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when the try block finished without throwing.
            emitter.onNext(2);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .throttleLatest(300, TimeUnit.MILLISECONDS, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        switch (integer) {
                            case 1:
                                EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity, mail.getUid()));
                                break;
                            case 2:
                                // State 2 is set here on the main thread, while state 1 and the
                                // percent are set on the io thread inside the source.
                                mailAttachEntity.setState(2);
                                EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity, mail.getUid()));
                                ToastUtils.showShort("附件：" + mailAttachEntity.getName() + " 下载成功");
                                break;
                        }

                        if(getV() != null){
                            getV().attachAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure sets state 3 and posts the event even when the view is gone;
                        // only the adapter refresh and the toast need an attached view.
                        mailAttachEntity.setState(3);
                        EventBus.getDefault().post(new AttachProgressChangeEvent(mailAttachEntity, mail.getUid()));
                        if(getV() != null){
                            getV().attachAdapter.notifyDataSetChanged();
                            ToastUtils.showShort("附件：" + mailAttachEntity.getName() + " 下载失败");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * needWaitLoading is true only while the reload runs. It is set back to false when the
     * reload ends, whether or not a step throws.
     */
    private void reloadMessage(MailMessageEntity messageEntity) throws MailSessionException, MailFolderException {
        MailReceiveUtils.needWaitLoading = true;
        try {
            // Exceptions from any step propagate to the caller once the flag is cleared, and in
            // updateContent they reach onError. The attachment-list event is posted after the
            // reload and before initContent.
            MailUtils.reloadMailMessage(messageEntity);
            EventBus.getDefault().post(new AttachListChangeEvent());
            messageEntity.initContent();
        } finally {
            MailReceiveUtils.needWaitLoading = false;
        }
    }
}
