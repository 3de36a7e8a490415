package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.mail.MailAddress;
import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserException;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;
import standin.MailRoutes;

/** Sign app, mail job 1: the mail tab binds a mailbox (GreenMail) with its right password only. */
public class MailAccountBindTest extends SignTestBase {

    /** The domain's hosts in the app's protocol table, as BuildProtocolTask keeps them for its domains. */
    static void useGreenMail() {
        // a fresh start: no open folder or new-mail poll left from an earlier test
        MailReceiveUtils.inboxFolder = null;
        MailReceiveUtils.sendFolder = null;
        MailReceiveUtils.mailListenerStarted = false;
        MailReceiveUtils.numLast = -1;
        GreenMail mail = MailRoutes.greenMail();
        MailUtils.saveProtocol(new MailProtocol(null, "imap", String.valueOf(mail.getImap().getPort()), mail.getImap().getBindTo(), "oa.example"));
        MailUtils.saveProtocol(new MailProtocol(null, "smtp", String.valueOf(mail.getSmtp().getPort()), mail.getSmtp().getBindTo(), "oa.example"));
        // the domain's provider names its sent folder "已发送" (the folder the app opens) and files there a copy of
        // what a mailbox sends, by SMTP too
        try {
            ImapHostManager imap = mail.getManagers().getImapHostManager();
            for (GreenMailUser user : mail.getUserManager().listUser()) {
                MailFolder sent = imap.getFolder(user, "已发送") != null ? imap.getFolder(user, "已发送") : imap.createMailbox(user, "已发送");
                for (StoredMessage m : imap.getFolder(user, "Sent") == null ? new ArrayList<StoredMessage>() : imap.getFolder(user, "Sent").getNonDeletedMessages()) {
                    sent.appendMessage(m.getMimeMessage(), new Flags(Flags.Flag.SEEN), m.getReceivedDate());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (!(mail.getUserManager().getMessageDeliveryHandler() instanceof SentCopies)) {
            mail.getUserManager().setMessageDeliveryHandler(new SentCopies(mail));
        }
    }

    /** Delivers as GreenMail does and, once a mail, files a read copy in the sender's "已发送". */
    private static final class SentCopies implements MessageDeliveryHandler {
        private final GreenMail mail;
        private final MessageDeliveryHandler delivery;

        SentCopies(GreenMail mail) {
            this.mail = mail;
            this.delivery = mail.getUserManager().getMessageDeliveryHandler();
        }

        @Override
        public GreenMailUser handle(MovingMessage msg, MailAddress to) throws MessagingException, UserException {
            GreenMailUser from = mail.getUserManager().getUserByEmail(((InternetAddress) msg.getMessage().getFrom()[0]).getAddress());
            MailFolder sent = from == null ? null : mail.getManagers().getImapHostManager().getFolder(from, "已发送");
            if (sent != null && to == msg.getToAddresses().get(0)) {
                sent.appendMessage(msg.getMessage(), new Flags(Flags.Flag.SEEN), new Date());
            }
            return delivery.handle(msg, to);
        }
    }

    /** The signed-in home's mail tab with zhangsan's GreenMail account bound. */
    static View boundTab(HomeActivity home) {
        useGreenMail();
        home.findViewById(R.id.main_navi_mail).performClick();
        View tab = home.getWindow().getDecorView();
        bind(tab, "zhangsan@oa.example", "zs-mail-123");
        return tab;
    }

    static void bind(View tab, String account, String password) {
        ((EditText) tab.findViewById(R.id.et_account)).setText(account);
        ((EditText) tab.findViewById(R.id.et_psw)).setText(password);
        tab.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void bindsWithTheRightPasswordOnly() {
        HomeActivity home = home("13800000001", "abc123");
        useGreenMail();
        home.findViewById(R.id.main_navi_mail).performClick();
        View tab = home.getWindow().getDecorView();

        bind(tab, "zhangsan@oa.example", "wrong");
        waitFor("the refusal", () -> "邮箱绑定失败".equals(toast()));
        assertEquals(0, MailUtils.getAccount().size());

        bind(tab, "zhangsan@oa.example", "zs-mail-123");
        waitFor("the binding", () -> "邮箱绑定成功".equals(toast()));
        assertEquals("zhangsan@oa.example", MailUtils.getAccount().get(0).getAccount());
    }
}
