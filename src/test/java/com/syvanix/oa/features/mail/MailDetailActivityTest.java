/*
 * Walks one logged-in inbox through the detail screen. Opening a mail shows its body and sets SEEN
 * on the server copy. Its attachment downloads to a file whose contents are compared, then opens
 * with a VIEW intent. A mail with an inline picture gets its body rewritten to point at a local
 * file. Finally a row's delete button removes that mail from both the server and the list. Server
 * state is read through stored, which searches zhangsan's stored inbox by subject.
 */
package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.mails;
import static com.syvanix.oa.features.mail.MailTestSupport.page;
import static com.syvanix.oa.features.mail.MailTestSupport.row;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.icegreen.greenmail.store.StoredMessage;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailAttachEntity;
import com.syvanix.oa.features.main.FragmentMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Flags;

/** A mail opens with its body and inline picture, is marked read, its attachment downloads and opens; a mail is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MailDetailActivityTest {

    /**
     * Returns the first stored inbox message with exactly that subject, or null when none is left;
     * a failure reading a message becomes an AssertionError so the test fails rather than skipping
     * it.
     */
    private static StoredMessage stored(String subject) {
        for (StoredMessage m : MailTestSupport.messages("zhangsan@oa.example", "INBOX")) {
            try {
                if (subject.equals(m.getMimeMessage().getSubject())) {
                    return m;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @Test
    public void readsMarksDownloadsAndDeletes() throws Exception {
        FragmentMail tab = MailTestSupport.loggedInTab();
        FragmentMailReceive inbox = page(tab, 0);

        row(inbox, "季度计划").findViewById(R.id.mail_content).performClick();
        MailDetailActivity detail = MailTestSupport.started(MailDetailActivity.class);
        // The body loads after the screen opens, so the test waits on the mail's content source.
        waitUntil("the body", () -> detail.mail.getContentSource() != null && detail.mail.getContentSource().contains("下季度的计划"));
        waitUntil("the mail marked read", () -> stored("季度计划").isSet(Flags.Flag.SEEN));

        waitUntil("the attachment", () -> !detail.attachAdapter.getData().isEmpty());
        MailAttachEntity plan = detail.attachAdapter.getData().get(0);
        assertEquals("plan.txt", plan.getName());
        // Waits for the attachment's source to be filled in before tapping its row.
        waitUntil("the attachment's source", () -> detail.attachAdapter.getData().get(0).getMailAttach() != null);
        RecyclerView attaches = detail.findViewById(R.id.rv_attach);
        waitUntil("the attachment row", () -> attaches.findViewHolderForAdapterPosition(0) != null);
        attaches.findViewHolderForAdapterPosition(0).itemView.performClick();
        // If the tap opened a confirmation dialog that is showing, its positive button is pressed
        // so the download goes on; otherwise nothing is pressed.
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi instanceof AlertDialog && wifi.isShowing()) {
            ((AlertDialog) wifi).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        File file = new File(detail.attachAdapter.getData().get(0).getPath());
        // Waits for the file to exist and for the entry's state to read 2.
        waitUntil("the download", () -> file.exists() && detail.attachAdapter.getData().get(0).getState() == 2);
        assertEquals("Q2 plan: ship the mail module.", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // A second tap on the downloaded row starts a VIEW intent for the saved file.
        attaches.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(android.content.Intent.ACTION_VIEW, MailTestSupport.lastStarted().getAction());
        assertEquals(file.getName(), MailTestSupport.lastStarted().getData().getLastPathSegment());

        row(inbox, "新办公室照片").findViewById(R.id.mail_content).performClick();
        MailDetailActivity photo = MailTestSupport.started(MailDetailActivity.class);
        waitUntil("the picture in the body", () -> photo.mail.getContentWithLocalImage() != null
                && photo.mail.getContentWithLocalImage().contains("file://"));
        String local = photo.mail.getContentWithLocalImage();
        String path = local.substring(local.indexOf("file://") + 7, local.indexOf('"', local.indexOf("file://")));
        assertTrue(new File(path).length() > 0);

        row(inbox, "系统通知 22").findViewById(R.id.mail_delete).performClick();
        // The mail has to be gone both from the server's store and from the loaded list.
        waitUntil("the mail gone", () -> stored("系统通知 22") == null
                && mails(inbox).stream().noneMatch(m -> "系统通知 22".equals(m.getSubject())));
    }
}
