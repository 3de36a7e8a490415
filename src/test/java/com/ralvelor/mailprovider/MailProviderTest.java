package com.ralvelor.mailprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.icegreen.greenmail.store.StoredMessage;
import com.ralvelor.mailprovider.callback.LoginCallback;
import com.ralvelor.mailprovider.platform.base.BaseMailAttach;
import com.ralvelor.mailprovider.platform.base.BaseMailContact;
import com.ralvelor.mailprovider.platform.base.BaseMailMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import standin.EwsServer;
import standin.MailRoutes;
import standin.StandInServer;

/** The mail library against the stand-ins: IMAP/SMTP on GreenMail, Exchange on the EWS stand-in. */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class MailProviderTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        MailManager.logout();
        MailManager.init();
    }

    private MailSession login(String account, String password, String name, String host, int receivePort) throws Exception {
        MailSessionProtocol protocol = new MailSessionProtocol();
        MailProtocol receiver = new MailProtocol();
        MailProtocol sender = new MailProtocol();
        receiver.setName(name);
        receiver.setHost(host);
        receiver.setPort(String.valueOf(receivePort));
        receiver.setEncryptionType(MailProtocol.EncryptionType.NONE);
        sender.setName(name.equals("imap") ? "smtp" : name);
        sender.setHost("127.0.0.1");
        sender.setPort(String.valueOf(MailRoutes.greenMail().getSmtp().getPort()));
        sender.setEncryptionType(MailProtocol.EncryptionType.NONE);
        protocol.setReceiver(receiver);
        protocol.setSender(sender);
        MailSession[] result = new MailSession[1];
        boolean[] done = new boolean[1];
        MailManager.login(account, password, Collections.singletonList(protocol), new LoginCallback() {
            @Override
            public void success(MailSession session) {
                result[0] = session;
                done[0] = true;
            }

            @Override
            public void fail() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 600 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("login answered", done[0]);
        return result[0];
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static BaseMailMessage mail(String to, File attachment) {
        BaseMailMessage message = new BaseMailMessage();
        message.setSubject("测试邮件");
        message.setContent("<p>你好</p>");
        message.setToContacts(Collections.singletonList(new BaseMailContact("李四", to)));
        BaseMailAttach attach = new BaseMailAttach();
        attach.setName(attachment.getName());
        attach.setPath(attachment.getAbsolutePath());
        attach.setSize(attachment.length());
        message.setAttaches(Collections.singletonList(attach));
        return message;
    }

    private static String lastSubject(String mailbox, String folder) throws Exception {
        List<StoredMessage> messages = MailRoutes.greenMail().getManagers().getImapHostManager()
                .getFolder(MailRoutes.greenMail().getUserManager().getUserByEmail(mailbox), folder).getMessages();
        return messages.get(messages.size() - 1).getMimeMessage().getSubject();
    }

    @Test
    public void imapChecksThePasswordReadsPagesAndSendsToInboxAndSent() throws Exception {
        int imap = MailRoutes.greenMail().getImap().getPort();
        assertNull(login("zhangsan@corp-mail.example", "wrong", "imap", "127.0.0.1", imap));
        MailSession session = login("zhangsan@corp-mail.example", "zs-mail-123", "imap", "127.0.0.1", imap);
        assertNotNull(session);

        MailFolder inbox = session.getFolder(MailFolder.FOLDER_INBOX);
        assertEquals(24, inbox.getMessagesCount());
        List<MailMessage> page = inbox.getMessages(0, 20, MailFolder.TYPE_UID);
        assertEquals(20, page.size());
        inbox.getMessages(page, MailFolder.TYPE_ENVELOPE);
        assertEquals("新办公室照片", page.get(0).getSubject());
        assertEquals(1, page.get(0).getImages().size());
        assertEquals(4, inbox.getMessages(20, 20, MailFolder.TYPE_UID).size());
        MailMessage plan = inbox.getMessageByUID(page.get(1).getUID());
        assertEquals("plan.txt", plan.getAttaches().get(0).getName());
        assertTrue(plan.getContent().contains("下季度的计划"));

        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "weekly".getBytes());
        assertTrue(session.sendMail(mail("lisi@corp-mail.example", file)));
        assertEquals("测试邮件", lastSubject("lisi@corp-mail.example", "INBOX"));
        assertEquals("测试邮件", lastSubject("zhangsan@corp-mail.example", "Sent"));
    }

    @Test
    public void exchangeChecksThePasswordReadsAndSendsAndSavesACopy() throws Exception {
        String host = "127.0.0.1:" + EwsServer.port();
        assertNull(login("wangwu@exchange.example", "wrong", "exchange", host, 0));
        MailSession session = login("wangwu@exchange.example", "ww-mail-123", "exchange", host, 0);
        assertNotNull(session);

        MailFolder inbox = session.getFolder(MailFolder.FOLDER_INBOX);
        assertEquals(2, inbox.getMessagesCount());
        List<MailMessage> messages = inbox.getMessages(0, 10, MailFolder.TYPE_UID);
        assertEquals(2, messages.size());
        MailMessage photo = inbox.getMessageByUID(messages.get(0).getUID());
        assertEquals("新办公室照片", photo.getSubject());
        assertEquals(1, photo.getImages().size());
        MailMessage second = inbox.getMessageByUID(messages.get(1).getUID());
        assertEquals("minutes.txt", second.getAttaches().get(0).getName());
        assertEquals("1. mail 2. calendar", new String(readAll(second.getAttaches().get(0).getSource())));

        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "weekly".getBytes());
        assertTrue(session.sendMail(mail("lisi@corp-mail.example", file)));
        assertEquals("测试邮件", lastSubject("lisi@corp-mail.example", "INBOX"));
        assertEquals("测试邮件", lastSubject("wangwu@exchange.example", "Sent"));
    }
}
