/*
 * Composes and sends a mail: a new one, a reply or a forward, chosen by the extra_type intent
 * extra. For reply and forward, the original is read on an IO thread (from the local store, or
 * again from the server when needed), then showOriginal fills the subject, the recipients and a
 * quoted HTML block. When sending, that quote is appended after the typed body. Recipients come
 * from the text fields, which contact picking overwrites through onActivityResult. Attachments
 * live in the attaches list, which the adapter displays directly. send validates the addresses,
 * refuses while any attachment is still downloading, and hands a new MailMessageEntity to
 * MailWritePresenter, which answers with sendSuccess or sendFail.
 */
package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.platform.base.BaseMailAttach;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.adapter.MailAttachAdapter;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailAttachEntity;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.presenter.MailWritePresenter;
import com.syvanix.oa.features.mail.utils.FileUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.mail.utils.TimeManager;
import com.syvanix.oa.features.mailnew.MailContactNewActivity;
import ralvelor.com.unicdesign.utils.OpenFileUtil;
import com.syvanix.oa.view.dialog.ResultDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 写邮件：extra_type 1 回复、2 转发（extra_mail 为原邮件，回复时 extra_mail_content_reply 为已输入的回复），
 * 3 写给 extra_tos；extra_contact 为选好的收件人。收件人、抄送、密送可从联系人中选，可添加附件。
 */
public class MailWriteActivity extends BaseActivity<MailWritePresenter> {
    /**
     * Each picker gets its own request code, so onActivityResult can tell which field or action a
     * result belongs to.
     */
    private static final int RQ_TO = 101;
    private static final int RQ_CC = 102;
    private static final int RQ_BCC = 103;
    private static final int RQ_ATTACH = 104;

    private EditText etTo;
    private EditText etCc;
    private EditText etBcc;
    private EditText etSubject;
    private EditText etContent;
    public MailAttachAdapter attachAdapter;
    /**
     * The adapter is given this exact list, so adding to it and then calling notifyDataSetChanged
     * is enough to update the display.
     */
    private final List<MailAttachEntity> attaches = new ArrayList<>();
    /**
     * 回复、转发的原邮件
     */
    private MailMessageEntity original;
    /**
     * 1 means reply and 2 means forward; any other value, including the default 0, composes a new
     * mail.
     */
    private int type;
    /**
     * 附在正文后的原邮件内容（回复的引用、转发的原文）
     */
    private String quote = "";
    /**
     * Kept in step with quote but built from the content variant with local images; send appends
     * each one to its matching body.
     */
    private String quoteWithLocalImage = "";

    @Override
    public MailWritePresenter newP() {
        return new MailWritePresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.mail_activity_write;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etTo = findViewById(R.id.mail_et_to);
        etCc = findViewById(R.id.mail_et_cc);
        etBcc = findViewById(R.id.mail_et_bcc);
        etSubject = findViewById(R.id.mail_et_subject);
        etContent = findViewById(R.id.mail_et_content);
        RecyclerView rvAttach = findViewById(R.id.mail_rv_attach);
        rvAttach.setLayoutManager(new LinearLayoutManager(this));
        attachAdapter = new MailAttachAdapter();
        attachAdapter.bindToRecyclerView(rvAttach);
        attachAdapter.setNewData(attaches);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.mail_back).setOnClickListener(v -> finish());
        findViewById(R.id.mail_send).setOnClickListener(v -> send());
        findViewById(R.id.mail_add_to).setOnClickListener(v -> pickContacts(etTo, RQ_TO));
        findViewById(R.id.mail_add_cc).setOnClickListener(v -> pickContacts(etCc, RQ_CC));
        findViewById(R.id.mail_add_bcc).setOnClickListener(v -> pickContacts(etBcc, RQ_BCC));
        findViewById(R.id.mail_add_attach).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "选择附件"), RQ_ATTACH);
        });
        attachAdapter.setOnItemClickListener((adapter, view, position) -> {
            MailAttachEntity attach = attaches.get(position);
            if (new File(attach.getPath()).exists()) {
                OpenFileUtil.init(this);
                startActivity(OpenFileUtil.openFile(attach.getPath()));
            } else if (attach.getMailAttach() != null && attach.getState() != 1) {
                // State 1 is an attachment that is downloading, so a tap on a file that is missing
                // locally starts a download only when none is running and the attachment has a
                // server-side part.
                getP().loadDownAttach(attach, original);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Any explicitly requested addresses (extra_tos) come first in the To field, followed by
        // contacts passed in from the contact picker.
        type = intent.getIntExtra("extra_type", 0);
        List<MailContactEntity> tos = new ArrayList<>();
        StringManager.parseContacts(intent.getStringExtra("extra_tos"), tos);
        List<MailContactEntity> contacts = (List<MailContactEntity>) intent.getSerializableExtra(MailContactNewActivity.EXTRA_CONTACT);
        if (contacts != null) {
            tos.addAll(contacts);
        }
        etTo.setText(StringManager.conversionToContactsString(tos));
        MailMessageEntity mail = (MailMessageEntity) intent.getSerializableExtra(MailDetailActivity.EXTRA_MAIL);
        // Only reply and forward need the original; without a mail extra they behave like a new
        // mail.
        if (mail != null && (type == 1 || type == 2)) {
            loadOriginal(mail, intent.getStringExtra("extra_mail_content_reply"));
        }
    }

    /**
     * 原邮件的正文从本地读取；转发时再从服务器取一次，附件才能下载或随邮件发出
     */
    private void loadOriginal(MailMessageEntity mail, String reply) {
        showLoading("加载中...");
        // The stored copy is preferred over the passed-in mail. It is fetched again from the
        // server when forwarding, or when the stored copy has no HTML source, and initContent
        // fills in content if the source is still empty after that.
        Observable.fromCallable(() -> {
            List<MailMessageEntity> saved = MailUtils.getMailMessage(mail.getUid(), mail.getAccount());
            MailMessageEntity entity = saved.isEmpty() ? mail : saved.get(0);
            if (type == 2 || TextUtils.isEmpty(entity.getContentSource())) {
                MailUtils.reloadMailMessage(entity);
                if (TextUtils.isEmpty(entity.getContentSource())) {
                    entity.initContent();
                }
            }
            return entity;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(entity -> {
            dismissLoading();
            showOriginal(entity, reply);
        }, e -> {
            e.printStackTrace();
            dismissLoading();
            showOriginal(mail, reply);
        });
    }

    private void showOriginal(MailMessageEntity mail, String reply) {
        original = mail;
        // A null source becomes an empty string, so the concatenations below never insert the text
        // null.
        String source = mail.getContentSource() == null ? "" : mail.getContentSource();
        // When there is no local-image variant, the plain source is used for both quotes.
        String withLocalImage = TextUtils.isEmpty(mail.getContentWithLocalImage()) ? source : mail.getContentWithLocalImage();
        if (type == 1) {
            etSubject.setText("回复：" + mail.getSubject());
            if (reply != null) {
                etContent.setText(reply);
            }
            List<MailContactEntity> tos = new ArrayList<>();
            // Replying to an inbox mail addresses only its first sender; any other mail, such as a
            // sent one, is replied to all of its original recipients. For example, a reply to
            // inbox mail from a@x with Cc c@x gets To a@x and Cc c@x.
            if (mail.getType() == MailMessageEntity.MAIL_TYPE_INBOX) {
                if (mail.getFromContacts() != null && !mail.getFromContacts().isEmpty()) {
                    tos.add(mail.getFromContacts().get(0));
                }
            } else if (mail.getToContacts() != null) {
                tos.addAll(mail.getToContacts());
            }
            etTo.setText(StringManager.conversionToContactsString(tos));
            etCc.setText(StringManager.conversionToContactsString(mail.getCcContacts()));
            // Builds the quote header from a separator, a grey block with the send time and the
            // first sender's address, and then the original body. Without a sender the address is
            // empty.
            String head = "</br></br></br>----------分割线----------</br>"
                    + "<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>在"
                    + TimeManager.getMailTime(mail.getSendTime()) + "，<font color='#0066FF'>"
                    + (mail.getFromContacts() != null && !mail.getFromContacts().isEmpty() ? mail.getFromContacts().get(0).getMail() : "")
                    + "</font>写道:</div>";
            quote = head + source;
            quoteWithLocalImage = head + withLocalImage;
        } else {
            etSubject.setText("转发：" + mail.getSubject());
            // getForwardMail works on a separate entity built from mail, and its rewritten content
            // becomes the forward quote.
            MailMessageEntity forward = new MailMessageEntity(mail);
            forward.setContentSource(source);
            forward.setContentWithLocalImage(withLocalImage);
            MailUtils.getForwardMail(forward);
            quote = forward.getContentSource();
            quoteWithLocalImage = forward.getContentWithLocalImage();
            if (mail.getAttaches() != null) {
                // Checked once before the loop, because the session type decides for every
                // attachment whether it needs a local download.
                boolean net = MailManager.getLoginSession(mail.getAccount()) instanceof NetMailSession;
                for (MailAttachEntity attach : mail.getAttaches()) {
                    attaches.add(attach);
                    // 网络邮箱的附件直接用服务器上的地址，其他邮箱的附件先下载到本地再随邮件发出
                    if (!net && attach.getMailAttach() != null && !new File(attach.getPath()).exists()) {
                        getP().loadDownAttach(attach, mail);
                    }
                }
                // Runs only when attachments were added; reply keeps the attachment list empty.
                attachAdapter.notifyDataSetChanged();
            }
        }
    }

    private void pickContacts(EditText field, int requestCode) {
        Intent intent = new Intent(this, MailContactNewActivity.class);
        // The field's current text is passed so the picker can show the existing choices.
        intent.putExtra(MailContactNewActivity.EXTRA_SELECT, MailUtils.getText(field));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case RQ_TO:
            case RQ_CC:
            case RQ_BCC:
                List<MailContactEntity> contacts = (List<MailContactEntity>) data.getSerializableExtra(MailContactNewActivity.EXTRA_CONTACT);
                EditText field = requestCode == RQ_TO ? etTo : requestCode == RQ_CC ? etCc : etBcc;
                // The chosen list replaces the field's text completely, so addresses typed by hand
                // are lost unless the picker returned them.
                field.setText(StringManager.conversionToContactsString(contacts));
                break;
            case RQ_ATTACH:
                addAttach(data.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 选中的文件复制到本地后作为附件
     */
    private void addAttach(Uri uri) {
        if (uri == null) {
            return;
        }
        // The last path segment is the fallback name, and the provider's display name overrides it
        // when the query returns a row.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file URI is used in place. Other URIs are copied into a new folder under the external
        // cache, named by the current time, so two picks of files with the same name do not
        // overwrite each other.
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath())
                : FileUtils.makeFilePath(getExternalCacheDir() + "/attach/" + System.currentTimeMillis(), name);
        if (!"file".equals(uri.getScheme())) {
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KiB blocks until read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                // If the copy fails, no attachment is added and the user sees a failure toast.
                e.printStackTrace();
                showToast("添加附件失败");
                return;
            }
        }
        BaseMailAttach attach = new BaseMailAttach();
        attach.setName(file.getName());
        attach.setPath(file.getAbsolutePath());
        // The size is taken from the local file after copying, so it matches what will be sent.
        attach.setSize(file.length());
        attaches.add(new MailAttachEntity(attach));
        attachAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the field's parsed contacts to into. It returns false at the first address that
     * fails the check, after showing that address in a toast.
     */
    private boolean parse(EditText field, List<MailContactEntity> into) {
        StringManager.parseContacts(MailUtils.getText(field), into);
        for (MailContactEntity contact : into) {
            if (!StringManager.checkEmail(contact.getMail())) {
                showToast("邮箱地址有误：" + contact.getMail());
                return false;
            }
        }
        return true;
    }

    private void send() {
        MailAccount account = MailUtils.getCurrentLoginAccount();
        if (account == null) {
            showToast("请先登录邮箱");
            return;
        }
        List<MailContactEntity> tos = new ArrayList<>();
        List<MailContactEntity> ccs = new ArrayList<>();
        List<MailContactEntity> bccs = new ArrayList<>();
        // The checks short-circuit, so only the first field with a bad address is reported.
        if (!parse(etTo, tos) || !parse(etCc, ccs) || !parse(etBcc, bccs)) {
            return;
        }
        // Cc and Bcc may be empty, but at least one recipient in To is required.
        if (tos.isEmpty()) {
            showToast("请输入收件人");
            return;
        }
        // Sending waits until no attachment is downloading, so each one has a local file to send.
        for (MailAttachEntity attach : attaches) {
            if (attach.getState() == 1) {
                showToast("附件下载中");
                return;
            }
        }
        MailMessageEntity mail = new MailMessageEntity();
        mail.setAccount(account.getAccount());
        // Reply and forward carry the original's uid; a new mail has none.
        mail.setUid(original == null ? null : original.getUid());
        mail.setSendTime(new Date().getTime());
        mail.setSubject(MailUtils.getText(etSubject));
        List<MailContactEntity> from = new ArrayList<>();
        from.add(new MailContactEntity(account.getUserName(), account.getAccount()));
        mail.setFromContacts(from);
        mail.setToContacts(tos);
        mail.setCcContacts(ccs);
        mail.setBccContacts(bccs);
        // The typed body is converted to HTML and followed by the quote, which stays an empty
        // string for a new mail.
        mail.setContentSource(MailUtils.getHtmlText(etContent) + quote);
        mail.setContentWithLocalImage(MailUtils.getHtmlText(etContent) + quoteWithLocalImage);
        // A copy of the list is sent, so later changes on this screen do not change the mail being
        // sent.
        mail.setAttaches(new ArrayList<>(attaches));
        getP().sendMail(mail);
    }

    public void sendSuccess() {
        new ResultDialog(this)
                .setType(ResultDialog.SUCCESS)
                .setOnfinishListener(this::finish)
                .show();
    }

    public void sendFail() {
        new ResultDialog(this)
                .setType(ResultDialog.FAIL)
                .setOnRetryListener(this::send)
                .setOnfinishListener(this::finish)
                .show();
    }
}
