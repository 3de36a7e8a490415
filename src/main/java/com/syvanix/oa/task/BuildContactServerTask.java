/*
 * Saves each server-supplied contact as a mail contact through MailUtils, then reloads every
 * stored contact and adds it to the shared MailUtils.contactMap, keyed by mail address. It is a
 * Runnable meant for a worker thread. A null list makes it return at once.
 */
package com.syvanix.oa.task;

import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailContactServerBean;
import com.syvanix.oa.features.mail.utils.MailUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BuildContactServerTask implements Runnable {
    private List<MailContactServerBean> list;

    public BuildContactServerTask(List<MailContactServerBean> list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (list == null) {
            return;
        }
        for (MailContactServerBean staffInfo : list) {
            MailUtils.saveContact(new MailContactEntity(staffInfo.getContactName(), staffInfo.getContactMailAccount()));
        }
        List<MailContactEntity> allContact = MailUtils.getAllContact();
        ConcurrentHashMap<String, MailContactEntity> contactMap = MailUtils.contactMap;
        for (int i = 0; i < allContact.size(); i++) {
            MailContactEntity contact = allContact.get(i);
            // putIfAbsent keeps any entry already in the map for that address, so a contact loaded
            // earlier is never replaced.
            contactMap.putIfAbsent(contact.getMail(), contact);
        }
    }
}
