/*
 * Turns staff records into mail contacts, stored both as MailContactEntity and as
 * MailContactNewEntity with the employee number. It then reloads all stored contacts into the
 * shared MailUtils.contactMap, keyed by mail address. It runs as a Runnable, and a null list makes
 * it do nothing.
 */
package com.syvanix.oa.task;

import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailContactNewEntity;
import com.syvanix.oa.features.mail.utils.MailUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BuildContactTask implements Runnable {
    private List<StaffBean> list;

    public BuildContactTask(List<StaffBean> list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (list == null) {
            return;
        }
        for (StaffBean staffInfo : list) {
            // Staff with no email are skipped, so they reach neither contact store nor the map.
            if (StringUtils.isEmpty(staffInfo.getEmail())) continue;
            MailUtils.saveContact(new MailContactEntity(staffInfo.getName(), staffInfo.getEmail()));
            MailUtils.saveContactNew(new MailContactNewEntity(staffInfo.getName(), staffInfo.getEmail(),staffInfo.getEmployeeNo()));
        }
        List<MailContactEntity> allContact = MailUtils.getAllContact();
        ConcurrentHashMap<String, MailContactEntity> contactMap = MailUtils.contactMap;
        for (int i = 0; i < allContact.size(); i++) {
            MailContactEntity contact = allContact.get(i);
            // An address already in the map keeps its existing entry; later duplicates are
            // ignored.
            contactMap.putIfAbsent(contact.getMail(), contact);
        }
    }
}
