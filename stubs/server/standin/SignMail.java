package standin;

import com.icegreen.greenmail.util.GreenMail;

import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;

/**
 * The sign app's setting that points it at the mail stand-in, as serverUrl points it at the server: the IMAP and SMTP
 * rows of its protocol table (where BuildProtocolTask keeps its mail domains' hosts) for the domain of its mailboxes,
 * sign.example, at GreenMail. The sign start and the sign tests set it once the app runs.
 */
public final class SignMail {
    private SignMail() {
    }

    public static void pointAtGreenMail() {
        GreenMail mail = MailRoutes.greenMail();
        MailUtils.saveProtocol(new MailProtocol(null, "imap", String.valueOf(mail.getImap().getPort()), mail.getImap().getBindTo(), "sign.example"));
        MailUtils.saveProtocol(new MailProtocol(null, "smtp", String.valueOf(mail.getSmtp().getPort()), mail.getSmtp().getBindTo(), "sign.example"));
    }
}
