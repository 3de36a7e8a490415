/*
 * Lets the user edit and send a process mail. The recipient field is parsed into contacts, and
 * each address is checked before anything is sent; the subject must also be filled in. Only then
 * is the presenter asked to send. The presenter reports back through isSendMailSuccessed, and
 * because finish is overridden, every close posts the recipients that are still in the field.
 */
package com.syvanix.oa.features.work.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.work.bean.ProcessMailContentBean;
import com.syvanix.oa.features.work.event.ProcessContactChangeEvent;
import com.syvanix.oa.features.work.presenter.ProcessMailWritePresenter;
import com.syvanix.oa.view.OAToolBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 把流程发邮件给选中的人员：收件人（extra_tos，"姓名<邮箱>"以逗号分隔）、主题（extra_subject）与正文（extra_content）
 * 都可修改。发送成功以 RESULT_OK 返回；离开时把仍在收件人中的联系人（ProcessContactChangeEvent）告诉人员列表。
 */
public class ProcessMailWriteActivity extends BaseActivity<ProcessMailWritePresenter> {
    private EditText etTo, etSubject, etContent;

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_mail_write;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((OAToolBar) findViewById(R.id.toolbar)).setTitle("发送邮件")
                .setOnLeftListener(this::finish)
                .setRightTxt("发送", getResources().getColor(R.color.app_black_1))
                .setOnRightListener(this::send);
        etTo = findViewById(R.id.et_to);
        etSubject = findViewById(R.id.et_subject);
        etContent = findViewById(R.id.et_content);
        // A missing extra yields a null string, so the field simply starts empty.
        etTo.setText(getIntent().getStringExtra("extra_tos"));
        etSubject.setText(getIntent().getStringExtra("extra_subject"));
        etContent.setText(getIntent().getStringExtra("extra_content"));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Parses the current text of the recipient field each time, so edits made after opening are
     * always reflected; it feeds both send and finish.
     */
    private List<MailContactEntity> contacts() {
        return StringManager.parseContacts(etTo.getText().toString(), new ArrayList<>());
    }

    /**
     * Checks run in order: addresses, then non-empty recipients, then subject. The first failure
     * shows a toast and stops the send.
     */
    private void send() {
        List<String> to = new ArrayList<>();
        for (MailContactEntity contact : contacts()) {
            if (!StringManager.checkEmail(contact.getMail())) {
                showToast("邮箱地址有误：" + contact.getMail());
                return;
            }
            to.add(contact.getMail());
        }
        // Reached with an empty list only when parsing found no contacts, because invalid
        // addresses already returned above.
        if (to.isEmpty()) {
            showToast("请填写收件人");
            return;
        }
        if (TextUtils.isEmpty(etSubject.getText().toString().trim())) {
            showToast("请填写主题");
            return;
        }
        ProcessMailContentBean mail = new ProcessMailContentBean();
        mail.setTo(to);
        mail.setTitle(etSubject.getText().toString().trim());
        // The body is not trimmed and may be empty; only the subject is required.
        mail.setContent(etContent.getText().toString());
        // The loading indicator is shown before the request; the result arrives in
        // isSendMailSuccessed.
        showLoading("发送中...");
        getP().sendProcessMailContent(mail);
    }

    public void isSendMailSuccessed(boolean success) {
        if (success) {
            showToast("发送成功");
            // RESULT_OK is set before finish so the caller can tell a sent mail apart from a plain
            // back-out.
            setResult(RESULT_OK);
            finish();
        } else {
            showToast("发送失败");
        }
    }

    @Override
    public void finish() {
        // Posts on every close, including after a successful send and via the toolbar back button.
        EventBus.getDefault().post(new ProcessContactChangeEvent(contacts()));
        super.finish();
    }

    @Override
    public ProcessMailWritePresenter newP() {
        return new ProcessMailWritePresenter();
    }
}
