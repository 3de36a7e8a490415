/*
 * Sends composed mail and downloads mail attachments for the mail-writing screen, doing the
 * blocking work off the main thread with RxJava and reporting back to the view. sendMail first
 * rejects attachments whose combined size is over 30 MB. It then runs MailUtils.send through
 * ThreadWithLoadingTransformer and maps the boolean result or the exception type to view
 * callbacks. loadDownAttach copies the attachment source into a temporary ".dl" file and renames
 * it when the copy finishes, updating the entity's state and percent as it goes. Progress reaches
 * subscribers as AttachProgressChangeEvent posts on EventBus and as refreshes of the view's
 * attachAdapter.
 */
package com.syvanix.oa.features.mail.presenter;

import com.autonavi.amap.mapcore.FileUtil;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.event.AttachProgressChangeEvent;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.entity.MailAttachEntity;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.exception.DownloadAttachException;
import com.syvanix.oa.features.mail.exception.UploadAttachException;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.ThreadWithLoadingTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MailWritePresenter extends XPresent<MailWriteActivity> {

    public void sendMail(MailMessageEntity mailMessageEntity){

        // A null list skips the size check entirely. An empty list sums to 0 and passes.
        List<MailAttachEntity> attaches = mailMessageEntity.getAttaches();
        if (attaches != null){
            long fileLength = 0;
            for (MailAttachEntity attach : attaches) {
                fileLength+=FileUtils.getFileLength(attach.getPath());
            }
            // 30 * 1024 * 1024 = 31,457,280 bytes, and the limit applies to the sum. For example,
            // two 20 MB files total 40 MB, so the method returns before any loading dialog is
            // shown.
            if (fileLength > (30 * 1024 * 1024)){
                ToastUtils.showShort("附件大小超过30MB");
                return;
            }
        }



        getV().showLoading("发送中...");
        Observable.create((ObservableEmitter<Boolean> emitter) ->{
            // The boolean from MailUtils.send chooses between sendSuccess and sendFail in onNext.
            // An exception thrown here is routed to onError instead.
            emitter.onNext(MailUtils.send(mailMessageEntity));
            emitter.onComplete();
        })
        .compose(new ThreadWithLoadingTransformer<>(getV()))
        .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean){
                    if (getV() != null) {
                        getV().sendSuccess();
                    }
                }else{
                    if (getV() != null) {
                        getV().sendFail();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // An UploadAttachException shows its own msg, or a default toast when msg is
                // empty, and does not call sendFail. Any other error calls sendFail. Both branches
                // dismiss loading themselves because onComplete does not run after onError.
                if (e instanceof UploadAttachException){
                    if (getV() != null) {
                        getV().dismissLoading();
                        String msg = ((UploadAttachException) e).msg;
                        if (StringUtils.isEmpty(msg)){
                            getV().showToast("文件上传失败");
                        }else{
                            getV().showToast(msg);
                        }
                    }
                }else{
                    if (getV() != null) {
                        getV().sendFail();
                    }
                    e.printStackTrace();
                    if (getV() != null) {
                        getV().dismissLoading();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Runs after either a true or a false send result, so loading closes in both
                // cases.
                if (getV() != null) {
                    getV().dismissLoading();
                }
            }
        });
    }

    /**
     * Downloads one attachment on an io thread and drives its state: 1 at start, 2 on success and
     * 3 on failure. The emitter sends 1 for each progress update and 2 once after a full copy. The
     * mail's uid is carried in every posted event.
     */
    public void loadDownAttach(MailAttachEntity attachEntity,MailMessageEntity mail){
        Observable.create((ObservableEmitter<Integer> emitter)->{

            // Resets state and percent and emits 1 before any bytes are read, so listeners see the
            // download start at 0 percent.
            attachEntity.setState(1);
            attachEntity.setPercent(0);
            emitter.onNext(1);
            // Deletes any file already at the final path. The bytes are written to path + ".dl"
            // and only take the final name after the whole stream is copied.
            FileUtil.deleteFile(new File(attachEntity.getPath()));
            File saveFile = com.syvanix.oa.features.mail.utils.FileUtils.makeFilePath(attachEntity.getPath() + ".dl");
            LogUtils.d("start down = " + System.currentTimeMillis());
            if (getV() != null) {
                getV().showToast("开始下载附件");
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(saveFile));
                in = attachEntity.getMailAttach().getSource();
                byte[] buf = new byte[8192];
                int len;
                long current = 0;
                while ((len = in.read(buf)) > 0) {
                    current+=len;
                    out.write(buf,0,len);
                    // The product is computed in long before the int cast. For example, 4,096
                    // bytes read of 16,384 gives 4096 * 100 / 16384 = 25.
                    attachEntity.setPercent((int) (current*100/attachEntity.getSize()));
                    emitter.onNext(1);
                }
                in.close();
                out.close();
                // The regex is anchored at the end, so only a trailing ".dl" is removed. For
                // example, "a.pdf.dl" becomes "a.pdf".
                FileUtils.rename(saveFile,saveFile.getName().replaceAll("\\.dl$",""));
                attachEntity.setPercent(100);
                emitter.onNext(1);
                LogUtils.d("end down = " + System.currentTimeMillis());
            } catch (Exception e) {
                // Any failure removes both the final and the temporary file. It then rethrows as
                // DownloadAttachException with the entity and the original cause, and that
                // exception reaches onError.
                FileUtil.deleteFile(new File(attachEntity.getPath()));
                FileUtil.deleteFile(new File(attachEntity.getPath() + ".dl"));
                DownloadAttachException ex = new DownloadAttachException(attachEntity.getName() + "下载失败",attachEntity);
                ex.initCause(e);
                throw ex;
            } finally {
                // Closes the streams on paths where the try block exited before its own close
                // calls.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the copy succeeded, because the catch block rethrows.
            emitter.onNext(2);
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .throttleLatest(300, TimeUnit.MILLISECONDS,true)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                // A 1 only reposts progress. A 2 also sets state 2 and shows the success toast.
                // Both cases then refresh the adapter.
                switch (integer){
                    case 1:
                        EventBus.getDefault().post(new AttachProgressChangeEvent(attachEntity,mail.getUid()));
                        break;
                    case 2:
                        attachEntity.setState(2);
                        EventBus.getDefault().post(new AttachProgressChangeEvent(attachEntity,mail.getUid()));
                        ToastUtils.showShort("附件：" + attachEntity.getName() + " 下载成功");
                        break;
                    default:break;
                }
                if (getV() != null) {
                    getV().attachAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Marks the attachment as failed, and posts the event even when the view is gone,
                // so other listeners still see state 3.
                attachEntity.setState(3);
                EventBus.getDefault().post(new AttachProgressChangeEvent(attachEntity,mail.getUid()));
                if (getV() != null) {
                    getV().attachAdapter.notifyDataSetChanged();
                    ToastUtils.showShort("附件：" + attachEntity.getName() + " 下载失败");
                }
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
