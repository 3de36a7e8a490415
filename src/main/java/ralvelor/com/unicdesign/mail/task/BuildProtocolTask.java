/*
 * Stores a fixed list of mail server settings through MailUtils.saveProtocol: an smtp entry plus
 * one pop3 or imap entry for each of four domains, passing host, port and domain as strings.
 */
package ralvelor.com.unicdesign.mail.task;

import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.mail.dao.MailProtocol;

/**
 * 说明：构建缓存邮件协议并保存到数据表
 */
public class BuildProtocolTask implements Runnable {
    @Override
    public void run() {
        // If any save throws, the remaining saves are skipped, entries already saved stay, and the
        // task ends after printing the stack trace.
        try {
            MailUtils.saveProtocol(new MailProtocol(null, "smtp", "25", "mail.corp.example", "corp.example"));
            MailUtils.saveProtocol(new MailProtocol(null, "pop3", "110", "mail.corp.example", "corp.example"));

            // Ports 25, 110 and 143 are the standard smtp, pop3 and imap ports.
            MailUtils.saveProtocol(new MailProtocol(null, "smtp", "25", "smtp.qq.com", "qq.com"));
            MailUtils.saveProtocol(new MailProtocol(null, "imap", "143", "imap.qq.com", "qq.com"));

            MailUtils.saveProtocol(new MailProtocol(null, "smtp", "25", "smtp.163.com", "163.com"));
            MailUtils.saveProtocol(new MailProtocol(null, "pop3", "110", "pop3.163.com", "163.com"));

            MailUtils.saveProtocol(new MailProtocol(null, "smtp", "25", "smtp.126.com", "126.com"));
            MailUtils.saveProtocol(new MailProtocol(null, "imap", "143", "imap.126.com", "126.com"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
