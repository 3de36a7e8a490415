/*
 * Shows one mail passed in the launching Intent and lets the user reply to it and download its
 * attachments. onCreate reads the parcelable mail and fills the header views from it at once. A
 * background task then looks up the stored copy by uid, swaps it into the shared mail field and
 * loads its HTML into the WebView, after which loadImageAndAttach fetches content on the io
 * scheduler and refreshes the body and attachment rows. Replies and downloads also run on io and
 * report on the main thread, and every subscription goes into one CompositeDisposable that
 * onDestroy clears.
 */
package ralvelor.com.unicdesign.mail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.app.AppExecutor;
import ralvelor.com.unicdesign.mail.adapter.MailAttachAdapter;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.mail.entity.Attach;
import ralvelor.com.unicdesign.mail.exception.DownloadAttachException;
import ralvelor.com.unicdesign.mail.utils.FileUtils;
import ralvelor.com.unicdesign.mail.utils.StringManager;
import ralvelor.com.unicdesign.mail.utils.TimeManager;
import ralvelor.com.unicdesign.utils.NetWorkUtil;
import ralvelor.com.unicdesign.utils.OpenFileUtil;
import ralvelor.com.unicdesign.view.TextCircleView;

/**
 * Attachment rows report taps through onItemClick; because setOnClickListener(this) is used on
 * plain views, the View.OnClickListener side of this activity must come from BaseActivity, and
 * onClick below serves back, reply and the name header.
 */
public class MailDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Intent key under which the launcher must put a MailMessage parcelable; without it onCreate
     * finishes before any layout is set.
     */
    public static final String EXTRA_MAIL = "extra_mail";

    private TextView tvSubject;
    private TextView tvDate;
    private TextView tvFirstName;
    private TextView tvContentHint;
    private WebView wvContent;

    /**
     * Starts as the parcel copy and is reassigned on a background thread to the stored copy; later
     * reads in replies and downloads see whichever object is current at that moment.
     */
    private MailMessage mail;
    private TextView tvTitle;
    private RecyclerView rvAttach;
    private ImageView back;
    private EditText etReply;
    private TextView tvReply;
    private MailAttachAdapter attachAdapter;

    private View clNameHead;
    private LinearLayout llNameDetail;
    private TextCircleView tcvFirst;
    private TextView tvSenderNameDetail;
    private TextView tvReceiverNameDetail;
    private TextView tvCopyNameDetail;
    private TextView tvBCopyNameDetail;
    private TextCircleView tcvSec;
    /**
     * Holds every Rx subscription made here, so clearing it disposes them and their main-thread
     * callbacks no longer run against a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("create ");
        mail = getIntent().getParcelableExtra(EXTRA_MAIL);
        if (mail == null) {
            // The return matters: without it initView and initData would run on a finishing
            // activity and dereference a null mail.
            finish();
            return;
        }
        // Runs before the layout is set and before initData reads fields such as tosList and
        // fromContact; the stored copy gets the same call before it replaces mail.
        mail.initFromDb();
        Logger.d("init db");
        setContentView(R.layout.activity_mail_detail);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so pending io work cannot post results after teardown has
        // started.
        disposables.clear();
        super.onDestroy();
    }

    private void initData() {
        // Only the inbox type gets the first title; every other type, drafts included, gets the
        // second.
        tvTitle.setText(mail.type == MailMessage.MAIL_TYPE_INBOX ? "收件箱" : "发件箱");
        tvSubject.setText(mail.subject);
        tvContentHint.setText(mail.contentHint);
        // sendDate holds epoch milliseconds as text; an empty value shows no date, while a
        // non-numeric one makes Long.parseLong throw inside onCreate.
        tvDate.setText(TextUtils.isEmpty(mail.sendDate) ? "" : TimeManager.getMailTime(Long.parseLong(mail.sendDate)));
        // Collects the name shown beside the avatar circles: recipients joined by "、" for outgoing
        // types, otherwise the sender's name.
        StringBuffer senderName = new StringBuffer();
        // types 1, 2 and 3 show the recipients, all others show the sender
        if (mail.type == MailMessage.MAIL_TYPE_DRAFT || mail.type == MailMessage.MAIL_TYPE_SEND || mail.type == MailMessage.MAIL_TYPE_OUT) {
            if (mail.tosList.isEmpty()) {
                senderName.append("无收件人");
            } else {
                for (int i = 0; i < mail.tosList.size(); i++) {
                    senderName.append(mail.tosList.get(i).name).append("、");
                }
                // Removes the trailing separator; for names A and B the buffer goes from "A、B、" to
                // "A、B". The list is non-empty here, so at least one character exists.
                senderName.deleteCharAt(senderName.length() - 1);
            }
        } else if (mail.fromContact != null) {
            senderName.append(mail.fromContact.name);
        }
        tvFirstName.setText(senderName.toString());
        // The four detail lines format the raw address strings into string resources; only the
        // copy and blind-copy lines may be hidden afterwards.
        tvSenderNameDetail.setText(getString(R.string.sender_detail, mail.froms));
        tvReceiverNameDetail.setText(getString(R.string.receiver_detail, mail.tos));
        tvCopyNameDetail.setText(getString(R.string.copy_detail, mail.ccs));
        tvBCopyNameDetail.setText(getString(R.string.blind_copy_detail, mail.bccs));
        initNameDetailVisibility();
        // Both circles receive the same text derived from the joined name string.
        tcvFirst.setText(StringManager.getCtv(senderName.toString()));
        tcvSec.setText(StringManager.getCtv(senderName.toString()));

        Logger.d("init person");

        // Fills the attachment rows from the JSON text carried in the parcel, so they appear
        // before the stored copy loads; when attchs is empty the adapter keeps its empty data.
        if (!TextUtils.isEmpty(mail.attchs)) {
            mail.attchsList = (ArrayList<Attach>) JSON.parseArray(mail.attchs, Attach.class);
            attachAdapter.setNewData(mail.attchsList);
        }

        Logger.d("init attach");

        // The database lookup runs off the main thread; if no stored mail matches the uid, the
        // WebView stays empty and loadImageAndAttach is never called.
        AppExecutor.runOtherTask(new Runnable() {
            @Override
            public void run() {
                Logger.d("run task");
                List<MailMessage> list = MailUtils.getMailMessage(mail.uid);
                Logger.d("get local mail");
                if (list != null && !list.isEmpty()) {
                    MailMessage stored = list.get(0);
                    stored.initFromDb();
                    // Reassigned before the UI runnable is posted, so that runnable and every
                    // later reader see the stored copy.
                    mail = stored;
                    AppExecutor.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            // Without a stored image version, the text-only body is shown first
                            // and loadImageAndAttach gets true; otherwise the stored image version
                            // is shown with images scaled and it gets false.
                            if (TextUtils.isEmpty(mail.contentWithImage)) {
                                // An about:blank base URL means relative links in the mail resolve
                                // against nothing; the null history URL adds no history entry.
                                wvContent.loadDataWithBaseURL("about:blank"
                                        , mail.contentNoImage
                                        , "text/html", "utf-8", null);
                                loadImageAndAttach(true);
                            } else {
                                wvContent.loadDataWithBaseURL("about:blank"
                                        , adjustImageContent(mail.contentWithImage)
                                        , "text/html", "utf-8", null);
                                loadImageAndAttach(false);
                            }
                        }
                    });
                    Logger.d("load mail");
                }
            }
        });
    }

    /**
     * Overwrites any existing style attribute on every img so wide images fit the WebView width;
     * Jsoup wraps fragments in html and body, so the returned text is a full document.
     */
    private String adjustImageContent(String mailContentWithImage) {
        Document doc = Jsoup.parse(mailContentWithImage);
        Elements elements = doc.getElementsByTag("img");
        if (elements.size() != 0) {
            for (Element element : elements) {
                element.attr("style", "max-width:100%;height:auto;");
            }
        }
        return doc.toString();
    }

    /**
     * Copy and blind-copy lines are hidden when their strings are empty; sender and receiver lines
     * always stay visible.
     */
    private void initNameDetailVisibility() {
        tvCopyNameDetail.setVisibility(TextUtils.isEmpty(mail.ccs) ? View.GONE : View.VISIBLE);
        tvBCopyNameDetail.setVisibility(TextUtils.isEmpty(mail.bccs) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches mail content through MailUtils on the io scheduler and applies it on the main
     * thread; failures only show a toast asking the user to reopen the page.
     */
    private void loadImageAndAttach(final boolean isLoadImage) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    // Reads the mail field when the io thread runs, which by then is the stored
                    // copy assigned in initData.
                    String content = MailUtils.getMailContentWithImage(mail, isLoadImage);
                    e.onNext(content);
                    e.onComplete();
                } catch (Exception exception) {
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(String s) {
                        // An empty result keeps whatever body is already displayed.
                        if (!TextUtils.isEmpty(s)) {
                            wvContent.loadDataWithBaseURL("about:blank", adjustImageContent(s)
                                    , "text/html", "utf-8", null);
                        }
                        // Always handed over, even when the body was unchanged, so the rows
                        // reflect whatever attachment list the mail holds after the fetch.
                        attachAdapter.setNewData(mail.attchsList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showToast("数据更新失败，请重新进入页面以刷新数据");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Must run after setContentView because every field comes from findViewById on that layout; it
     * also wires the click listeners used by onClick and onItemClick.
     */
    private void initView() {
        tvSubject = findViewById(R.id.tv_subject);
        tcvFirst = findViewById(R.id.tcv_first);
        tvFirstName = findViewById(R.id.tv_first_name);
        tvContentHint = findViewById(R.id.tv_content_hint);
        tvDate = findViewById(R.id.tv_date);
        wvContent = findViewById(R.id.wv_content);
        // This id comes from the com.ralvelor.oa R class, so onClick must match it with that same
        // class.
        back = findViewById(com.ralvelor.oa.R.id.back);
        tvTitle = findViewById(R.id.tv_title);
        back.setOnClickListener(this);
        WebSettings webSettings = wvContent.getSettings();
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        tcvSec = findViewById(R.id.tsv_sec);
        etReply = findViewById(R.id.et_reply);
        tvReply = findViewById(R.id.tv_reply);
        tvReply.setOnClickListener(this);
        rvAttach = findViewById(R.id.rv_attach);
        // Attachments are listed vertically; bindToRecyclerView attaches the adapter to this
        // RecyclerView.
        rvAttach.setLayoutManager(new LinearLayoutManager(this));
        attachAdapter = new MailAttachAdapter();
        attachAdapter.bindToRecyclerView(rvAttach);
        attachAdapter.setOnItemClickListener(this);

        clNameHead = findViewById(R.id.cl_name_head);
        llNameDetail = findViewById(R.id.ll_name_detail);
        tvCopyNameDetail = findViewById(R.id.tv_copy_name_detail);
        tvBCopyNameDetail = findViewById(R.id.tv_b_copy_name_detail);
        // Tapping the header toggles the detail block between shown and gone.
        clNameHead.setOnClickListener(this);
        tvSenderNameDetail = findViewById(R.id.tv_sender_name_detail);
        tvReceiverNameDetail = findViewById(R.id.tv_receiver_name_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.tv_reply:
                // An empty reply shows a prompt and sends nothing; break skips the progress
                // dialog.
                if (MailUtils.getText(etReply).isEmpty()) {
                    showToast("请输入回复内容");
                    break;
                }
                // The dialog is shown before subscribing, and both onNext and onError cancel it,
                // so every outcome closes it.
                showProgressDialog("回复中...");
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        try {
                            // getReplyMail runs here on the io thread. Anything it throws, such as
                            // a sendDate that does not parse, ends in onError as "回复失败".
                            boolean isSend = MailUtils.send(getReplyMail());
                            e.onNext(isSend);
                            e.onComplete();
                        } catch (Exception exception) {
                            e.onError(exception);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // True closes the page after a success toast; false keeps the page
                                // and the typed text so the user can try again.
                                cancelProgressDialog();
                                if (aBoolean) {
                                    showToast("回复成功");
                                    finish();
                                } else
                                    showToast("回复失败");
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                showToast("回复失败");
                                cancelProgressDialog();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
            case R.id.cl_name_head:
                llNameDetail.setVisibility(llNameDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the reply that onClick sends: same uid as the original, marked seen, a fresh send
     * time, a prefixed subject, and a body that quotes the original. Recipients depend on the
     * original's type.
     */
    public MailMessage getReplyMail() {
        MailMessage sendMail = new MailMessage();
        sendMail.uid = mail.uid;
        sendMail.isSeen = true;
        // Math.random lies in [0, 1), so the cast yields 0 to 4; for example 0.93 * 5 = 4.65
        // becomes 4.
        sendMail.textColor = (int) (Math.random() * 5);
        // Stored as epoch milliseconds in text form, matching how sendDate is parsed in initData.
        sendMail.sendDate = Long.toString(new Date().getTime());
        sendMail.subject = "回复：" + mail.subject;
        // The body is the typed reply as HTML, blank lines, a separator, a grey header naming the
        // original date and sender address, then the original's text-only body rather than its
        // image version.
        sendMail.contentNoImage = new StringBuilder(MailUtils.getHtmlText(etReply))
                .append("</br></br></br>")
                .append("----------分割线----------")
                .append("</br>")
                .append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;" +
                        "margin-bottom:10px;margin-top:10px'>在")
                .append(TextUtils.isEmpty(mail.sendDate) ? "" : TimeManager.getMailTime(Long.parseLong(mail.sendDate)))
                .append("，<font color='#0066FF'>")
                .append(mail.fromContact == null ? "" : mail.fromContact.mail)
                .append("</font>写道:</div>")
                .append(mail.contentNoImage)
                .toString();
        sendMail.tosList = new ArrayList<>();
        // An inbox reply goes only to the original sender, or to no one if fromContact is null;
        // other types reuse the original's recipients in a new list.
        if (mail.type == MailMessage.MAIL_TYPE_INBOX) {
            if (mail.fromContact != null) {
                sendMail.tosList.add(mail.fromContact);
            }
        } else {
            sendMail.tosList.addAll(mail.tosList);
        }
        // The address string is rebuilt from the final list so tos and tosList agree.
        sendMail.tos = StringManager.conversionToContactsString(sendMail.tosList);
        return sendMail;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's Attach object is the same one loadDownAttach flags, so its isLoading reflects
        // any download in progress.
        final Attach attach = (Attach) adapter.getItem(position);
        File attachFile = new File(attach.path);
        // A file that exists while isLoading is set counts as not yet downloaded and falls through
        // to the "downloading" toast.
        if (attachFile.exists() && !attach.isLoading) {
            showToast("附件已下载，保存在：" + attach.path);
            Intent intent;
            // OpenFileUtil is initialised with this context before openFile builds the viewing
            // intent.
            OpenFileUtil.init(this);
            intent = OpenFileUtil.openFile(attach.path);
            startActivity(intent);
        } else {
            // Without a bodyPart there is nothing to save yet, so the tap is refused.
            if (attach.bodyPart == null) {
                showToast("附件信息获取中，请稍等");
                return;
            }
            if (attach.isLoading) {
                showToast("附件下载中");
                return;
            }
            // Off wifi the user must confirm first; only the positive button starts the download,
            // and cancel just dismisses.
            if (!NetWorkUtil.isWifiConnected(this)) {
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("您当前没有连接wifi，是否确定要继续下载附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadDownAttach(attach);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            } else {
                loadDownAttach(attach);
            }

        }
    }


    /**
     * Saves one attachment's body part to attach.path on the io scheduler. isLoading is set on the
     * main thread before subscribing, so a second tap arriving before the io thread starts already
     * sees the row as loading.
     */
    public void loadDownAttach(final Attach attach) {
        attach.isLoading = true;
        Observable.create(new ObservableOnSubscribe<Attach>() {
            @Override
            public void subscribe(ObservableEmitter<Attach> e) throws Exception {
                attach.isLoading = true;
                // The loading state is pushed to the rows from the io thread by posting the
                // refresh to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        attachAdapter.notifyDataSetChanged();
                    }
                });
                File attachFile = FileUtils.makeFilePath(attach.path);
                // A missing body part triggers a content fetch for the current mail first; if
                // bodyPart is still null, saveFile throws and Observable.create routes that to
                // onError.
                if (attach.bodyPart == null) {
                    MailUtils.getMailContentWithImage(mail, false);
                }
                attach.bodyPart.saveFile(attachFile);
                e.onNext(attach);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Attach>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(Attach attach) {
                        // Success only shows the name; the flag is cleared in onComplete, which
                        // follows onNext.
                        showToast("附件：" + attach.name + "下载成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag on failure lets the user tap the row again to retry.
                        attach.isLoading = false;
                        attachAdapter.notifyDataSetChanged();
                        // A DownloadAttachException carries its own attachment, so the toast can
                        // name it; any other error gets the generic message.
                        if (e instanceof DownloadAttachException)
                            showToast("附件：" + ((DownloadAttachException) e).getAttach().name + "下载失败");
                        else
                            showToast("附件下载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Once the flag is cleared and the rows are refreshed, a later tap finds
                        // the saved file and opens it.
                        attach.isLoading = false;
                        attachAdapter.notifyDataSetChanged();
                        Logger.d("finish download");
                    }
                });
    }
}
