package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.store.StoredMessage;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import standin.MailRoutes;

/** Sign app: a mail written with a file attached (FileActivity) reaches the recipient's inbox. */
public class MailWriteActivityTest extends SignTestBase {

    @Test
    public void sendsWithAnAttachedFile() throws Exception {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        // A known subject must be listed before the compose button is tapped, so the tab has
        // finished loading its inbox first.
        waitFor("the inbox", () -> find(tab, "季度计划") != null);
        tab.findViewById(R.id.iv_2).performClick();

        MailWriteActivity write = next(MailWriteActivity.class);
        ((EditText) write.findViewById(R.id.et_toc_write_mail)).setText("lijingli@sign.example;");
        ((EditText) write.findViewById(R.id.et_subject)).setText("项目进度");
        ((EditText) write.findViewById(R.id.et_content)).setText("进度见附件");
        // The file is created before the chooser opens so that it is listed there; only its name
        // is checked later, never its content.
        File report = new File(Environment.getExternalStorageDirectory(), "progress.txt");
        Files.write(report.toPath(), "80%".getBytes("UTF-8"));
        write.findViewById(R.id.add_attach_write_mail).performClick();
        clickRow(write.getWindow().getDecorView(), "选择文件");
        FileActivity files = next(FileActivity.class);
        clickRow(files.getWindow().getDecorView(), "progress.txt");
        // The chooser's result has to reach the compose screen here, or the mail would be sent
        // without the attachment.
        deliverResult(write, files);
        // Counted before the send button, e.g. an inbox of 2 messages lets the wait below end only
        // at 3 or more.
        int before = MailRoutes.folder("lijingli@sign.example", "INBOX").getNonDeletedMessages().size();
        write.findViewById(R.id.right).performClick();
        // Both conditions are needed: the toast alone does not prove delivery, and the grown inbox
        // alone does not prove the app reported success.
        waitFor("the mail in 李经理's inbox", () -> "发送成功".equals(toast())
                && MailRoutes.folder("lijingli@sign.example", "INBOX").getNonDeletedMessages().size() > before);
        List<StoredMessage> now = MailRoutes.folder("lijingli@sign.example", "INBOX").getNonDeletedMessages();
        // The last stored message is taken as the one just sent.
        StoredMessage sent = now.get(now.size() - 1);
        assertEquals("项目进度", sent.getMimeMessage().getSubject());
        // Only the first attached file of the delivered message is checked, by name.
        assertEquals("progress.txt", MailRoutes.files(sent.getMimeMessage()).get(0).getFileName());
    }
}
