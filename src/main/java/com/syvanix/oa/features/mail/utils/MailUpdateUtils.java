/*
 * Syncs local message rows with the server for whichever account is logged in now: one method
 * removes rows by uid, the other copies the server's read flag onto them. Both fetch the current
 * login account first and do nothing when there is none, and both match on uid together with that
 * account, so rows of other accounts stay untouched.
 */
package com.syvanix.oa.features.mail.utils;

import com.ralvelor.mailprovider.MailMessage;
import com.syvanix.oa.features.mail.dao.MailAccount;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.greendao.MailMessageEntityDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.List;

/**
 * 当前账户本地邮件的已读状态和删除，与服务器保持一致。
 */
public class MailUpdateUtils {

    /**
     * 删除当前账户 uid 对应的本地邮件
     */
    public static void deleteMessagesByUid(String uid) {
        MailAccount account = MailUtils.getCurrentLoginAccount();
        if (account == null) {
            return;
        }
        // Runs as a single SQL delete; entity objects already loaded in the session are not
        // detached, so in-memory copies can outlive their rows.
        DaoHelper.getSession().getMailMessageEntityDao().queryBuilder()
                .where(MailMessageEntityDao.Properties.Uid.eq(uid),
                        MailMessageEntityDao.Properties.Account.eq(account.getAccount()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 本地邮件的已读状态改为服务器邮件的状态
     */
    public static void updateLocalRead(MailMessage message) {
        MailAccount account = MailUtils.getCurrentLoginAccount();
        if (account == null) {
            return;
        }
        MailMessageEntityDao dao = DaoHelper.getSession().getMailMessageEntityDao();
        List<MailMessageEntity> list = dao.queryBuilder()
                .where(MailMessageEntityDao.Properties.Uid.eq(message.getUID()),
                        MailMessageEntityDao.Properties.Account.eq(account.getAccount())).list();
        // Several rows may share the uid and account; each is updated, and when none match nothing
        // is written.
        for (MailMessageEntity entity : list) {
            entity.setIsRead(message.isRead());
            dao.update(entity);
        }
    }
}
