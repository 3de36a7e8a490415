/*
 * Event carrying an unread mail count, an optional mail string, whether to keep adding
 * notifications, and a type marker. The fields are set by one of two constructors and can be
 * changed through setters afterwards.
 */
package com.syvanix.oa.api.event;

public class NewMailEvent {
    private int count;//未读邮件数量
    private String mail;
    private boolean addNotification=true;//是否继续添加通知栏通知

    private int type=-1;//添加类型，-1 为默认状态

    /**
     * Leaves mail null, addNotification true and type at -1.
     */
    @SuppressWarnings("unused")
    public NewMailEvent(int count) {
        this.count = count;
    }

    /**
     * type stays at -1 until setType is called.
     */
    public NewMailEvent(int count, boolean addNotification, String mail){
        this.count = count;
        this.addNotification = addNotification;
        this.mail = mail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean isAddNotification() {
        return addNotification;
    }

    public void setAddNotification(boolean addNotification) {
        this.addNotification = addNotification;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
