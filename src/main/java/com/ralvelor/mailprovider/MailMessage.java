/*
 * Contract for one mail message: UID, subject, content, attachments, four contact lists, send
 * time, headers, images, read flag and a delete mark.
 */
package com.ralvelor.mailprovider;

import java.util.List;
import java.util.Map;

public interface MailMessage {

    String getUID();

    String getSubject();

    String getContent();

    List<MailAttach> getAttaches();

    List<MailContact> getFromContacts();

    List<MailContact> getToContacts();

    List<MailContact> getCopyContacts();

    List<MailContact> getBlindCopyContacts();

    long getSendTime();

    Map<String, String> getHeaders();

    List<MailImage> getImages();

    boolean isRead();

    void setRead(boolean state);

    boolean markDelete();
}
