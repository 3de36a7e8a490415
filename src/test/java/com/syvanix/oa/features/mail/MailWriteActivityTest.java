package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.mails;
import static com.syvanix.oa.features.mail.MailTestSupport.page;
import static com.syvanix.oa.features.mail.MailTestSupport.row;
import static com.syvanix.oa.features.mail.MailTestSupport.subjects;
import static com.syvanix.oa.features.mail.MailTestSupport.type;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.store.StoredMessage;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.main.FragmentMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import standin.MailRoutes;

/** Mail is written with attachments (30 MB in all at most), replied to and forwarded; it reaches the inbox and the sent folder. */
@RunWith(RobolectricTestRunner.class)
public class MailWriteActivityTest {

    private static void attach(MailWriteActivity write, File file) {
        write.findViewById(R.id.mail_add_attach).performClick();
        Intent chooser = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static String lastAttachment(String mailbox, String folder) throws Exception {
        List<StoredMessage> messages = MailTestSupport.messages(mailbox, folder);
        return MailRoutes.files(messages.get(messages.size() - 1).getMimeMessage()).get(0).getFileName();
    }

    /** Sends a quick reply from the detail's reply box. */
    private static void quickReply(MailDetailActivity detail, String text) {
        detail.findViewById(R.id.et_reply).requestFocus();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_reply)).setText(text);
        popup.findViewById(R.id.tv_reply).performClick();
    }

    @Test
    public void writesRepliesAndForwards() throws Exception {
        FragmentMail tab = MailTestSupport.loggedInTab();

        tab.getView().findViewById(R.id.rightBtn).performClick();
        MailWriteActivity write = MailTestSupport.started(MailWriteActivity.class);
        View screen = write.getWindow().getDecorView();
        type(screen, R.id.mail_et_to, "李四<lisi@oa.example>");
        type(screen, R.id.mail_et_subject, "项目进度");
        type(screen, R.id.mail_et_content, "进度见附件");
        File big = File.createTempFile("big", ".bin");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(31L * 1024 * 1024);
        }
        attach(write, big);
        write.findViewById(R.id.mail_send).performClick();
        assertEquals("附件大小超过30MB", ShadowToast.getTextOfLatestToast());
        write.attachAdapter.getData().clear();
        File report = File.createTempFile("progress", ".txt");
        Files.write(report.toPath(), "80%".getBytes());
        attach(write, report);
        write.findViewById(R.id.mail_send).performClick();
        waitUntil("the mail in 李四's inbox and the sent folder", () -> subjects("lisi@oa.example", "INBOX").contains("项目进度")
                && subjects("zhangsan@oa.example", "Sent").contains("项目进度"));
        assertEquals(report.getName(), lastAttachment("lisi@oa.example", "INBOX"));

        FragmentMailReceive inbox = page(tab, 0);
        row(inbox, "季度计划").findViewById(R.id.mail_content).performClick();
        MailDetailActivity detail = MailTestSupport.started(MailDetailActivity.class);
        waitUntil("the body", () -> detail.mail.getContentSource() != null);
        quickReply(detail, "收到");
        waitUntil("the reply in 李四's inbox", () -> subjects("lisi@oa.example", "INBOX").contains("回复：季度计划"));

        detail.findViewById(R.id.forward).performClick();
        MailWriteActivity forward = MailTestSupport.started(MailWriteActivity.class);
        waitUntil("the forwarded attachment downloaded", () -> !forward.attachAdapter.getData().isEmpty()
                && new File(forward.attachAdapter.getData().get(0).getPath()).exists() && forward.attachAdapter.getData().get(0).getState() != 1);
        type(forward.getWindow().getDecorView(), R.id.mail_et_to, "wangwu@exchange.example");
        forward.findViewById(R.id.mail_send).performClick();
        waitUntil("the forward in 王五's inbox", () -> subjects("wangwu@exchange.example", "INBOX").contains("转发：季度计划"));
        assertEquals("plan.txt", lastAttachment("wangwu@exchange.example", "INBOX"));
    }

    /** A quick reply to a mail with copy recipients reaches them too, as its box lists them under 抄送. */
    @Test
    public void quickReplyReachesTheCopyRecipients() throws Exception {
        FragmentMailReceive inbox = page(MailTestSupport.loggedInTab(), 0);
        row(inbox, "新办公室照片").findViewById(R.id.mail_content).performClick();
        MailDetailActivity detail = MailTestSupport.started(MailDetailActivity.class);
        waitUntil("the body", () -> detail.mail.getContentSource() != null);
        quickReply(detail, "收到");
        waitUntil("the reply in 李四's and 王五's inboxes", () -> subjects("lisi@oa.example", "INBOX").contains("回复：新办公室照片")
                && subjects("wangwu@exchange.example", "INBOX").contains("回复：新办公室照片"));
    }

    /** A forwarded mail quotes the original's copy recipients under 抄送人. */
    @Test
    public void forwardQuotesTheCopyRecipients() throws Exception {
        FragmentMail tab = MailTestSupport.loggedInTab();
        FragmentMailReceive inbox = page(tab, 0);
        MimeMessage minutes = new MimeMessage(Session.getInstance(System.getProperties()));
        minutes.setFrom(new InternetAddress("lisi@oa.example"));
        minutes.setRecipient(Message.RecipientType.TO, new InternetAddress("zhangsan@oa.example"));
        minutes.setRecipient(Message.RecipientType.CC, new InternetAddress("wangwu@oa.example"));
        minutes.setSubject("会议纪要", "UTF-8");
        minutes.setText("周五前反馈");
        waitUntil("the poll's first count", 30, () -> MailReceiveUtils.numLast >= 0);
        MailRoutes.folder("zhangsan@oa.example", "INBOX").store(minutes);
        waitUntil("the new mail", 30, () -> mails(inbox).stream().map(MailMessageEntity::getSubject).anyMatch("会议纪要"::equals));

        row(inbox, "会议纪要").findViewById(R.id.mail_content).performClick();
        MailDetailActivity detail = MailTestSupport.started(MailDetailActivity.class);
        waitUntil("the body", () -> detail.mail.getContentSource() != null);
        detail.findViewById(R.id.forward).performClick();
        MailWriteActivity forward = MailTestSupport.started(MailWriteActivity.class);
        waitUntil("the original quoted", () -> "转发：会议纪要".equals(((EditText) forward.findViewById(R.id.mail_et_subject)).getText().toString()));
        type(forward.getWindow().getDecorView(), R.id.mail_et_to, "李四<lisi@oa.example>");
        forward.findViewById(R.id.mail_send).performClick();
        waitUntil("the forward in 李四's inbox", () -> subjects("lisi@oa.example", "INBOX").contains("转发：会议纪要"));
        List<StoredMessage> messages = MailTestSupport.messages("lisi@oa.example", "INBOX");
        String body = MailRoutes.text(messages.get(messages.size() - 1).getMimeMessage(), "text/html");
        assertTrue(body, body.contains("抄送人") && body.contains("wangwu"));
    }
}
