/*
 * Saves one contact per staff entry through MailUtils, then reads back every stored contact and
 * adds those whose mail address is not yet a key in the shared MailUtils.contactMap.
 */
package ralvelor.com.unicdesign.mail.task;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.mail.dao.MailContact;

/**
 * 说明：根据员工列表构建联系人并加入联系人缓存
 */
public class BuildContactTask implements Runnable {
    //构建联系人
    private List<StaffListBean.StaffBean> list;

    public BuildContactTask(List<StaffListBean.StaffBean> list) {
        this.list = list;
    }

    @Override
    public void run() {
        // A null list saves nothing and also leaves contactMap untouched, because the method
        // returns before the map step.
        if (list == null) {
            return;
        }
        //构建联系人
        for (StaffListBean.StaffBean staffBean : list) {
            MailUtils.saveContact(new MailContact(staffBean.getName(), staffBean.getEmail()));
        }
        //将新构建的联系人加入map
        List<MailContact> mailContacts = MailUtils.getAllContact();
        ConcurrentHashMap<String, MailContact> hashMap = MailUtils.contactMap;
        for (int i = 0; i < mailContacts.size(); i++) {
            MailContact contact = mailContacts.get(i);
            // putIfAbsent keeps any entry already cached under the same address, so an existing
            // contact is never replaced.
            hashMap.putIfAbsent(contact.mail, contact);
        }
    }
}
