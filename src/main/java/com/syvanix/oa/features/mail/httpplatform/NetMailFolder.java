/*
 * Represents one server-side mail folder, known by a folder code and a display name, whose
 * messages are fetched over the app's HTTP API for the account held by the NetMailSession. Paged
 * reads turn each returned row into a NetMailMessage, record the folder total and post the unread
 * count on the EventBus, while getMessageByUID fetches a single message's detail. Both requests
 * block the calling thread. The folder always reports itself open and existing, and its other
 * list, append and expunge methods are no-ops or return null or their input.
 */
package com.syvanix.oa.features.mail.httpplatform;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.exception.MailFolderException;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.event.MailFolderUnreadChangeEvent;
import com.syvanix.oa.features.mail.entity.MailFromServerBean;
import com.syvanix.oa.features.mail.exception.AuthInvalidException;
import com.syvanix.oa.features.work.bean.PageBean2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NetMailFolder implements MailFolder {
    /**
     * Server folder code; sent as folderCode in every request and returned by getName.
     */
    private String code;
    private String name;
    /**
     * Total from the last successful page; stays -1 until a paged getMessages call has read a
     * page.
     */
    private int total = -1;
    /**
     * This class never reads or writes this value itself; it is only reached through its getter
     * and setter.
     */
    private int tempTotal = -1;
    private NetMailSession netMailSession;

    public NetMailFolder(String code,String name,NetMailSession netMailSession) {
        this.code = code;
        this.name = name;
        this.netMailSession  = netMailSession;
    }

    public int getTempTotal() {
        return tempTotal;
    }

    public void setTempTotal(int tempTotal) {
        this.tempTotal = tempTotal;
    }

    /**
     * Human-readable name given at construction, unlike getName, which returns the folder code.
     */
    public String getShowName(){
        return name;
    }

    @Override
    public String getName() {
        return code;
    }

    @Override
    public State getState() {
        return State.OPEN;
    }

    @Override
    public boolean isExist() throws MailFolderException {
        return true;
    }

    @Override
    public List<MailFolder> getChildFolder() throws MailFolderException {
        return null;
    }

    @Override
    public List<MailMessage> getMessages() throws MailFolderException {


        return null;
    }

    @Override
    public List<MailMessage> getMessages(List<MailMessage> list, int toType) throws MailFolderException {


        // Returns the given list unchanged; toType is ignored.
        return list;
    }

    /**
     * start is sent as the request offset and limit as the limit. A 200 response fills the list,
     * updates total and posts the folder's unread count. Code 238 throws AuthInvalidException, and
     * every other code throws a plain MailFolderException.
     */
    @Override
    public List<MailMessage> getMessages(int start, int limit, int type) throws MailFolderException {
        // The type argument is not sent; the request carries only the account, folder code, offset
        // and limit.
        Map<String,Object> params = new HashMap<>();
        params.put("mailAccount",netMailSession.getAccount());
        params.put("folderCode",code);
        params.put("offset",start);
        params.put("limit",limit);
        BaseResponse2<PageBean2<MailFromServerBean>> response;
        try {
            response = DevRing.httpManager().getService(ApiService.class).getMailList(params).blockingFirst();
        } catch (Exception e) {
            // Network or conversion failures from the blocking call surface as MailFolderException
            // with the original cause.
            throw new MailFolderException(e);
        }
        List<MailMessage> mailMessages =  new ArrayList<>();
        // A null response skips the switch, so the method returns an empty list and leaves total
        // unchanged.
        if(response != null) {
            switch (response.getCode()) {
                case 200:
                    PageBean2<MailFromServerBean> pageBead = response.getData();
                    // Code 200 with null data still returns an empty list, and neither total nor
                    // the unread event is updated.
                    if(pageBead != null) {
                        List<MailFromServerBean> mailBeans = pageBead.getRows();
                        if(mailBeans != null) {
                            for (MailFromServerBean mailBean : mailBeans) {
                                mailMessages.add(new NetMailMessage(mailBean));
                            }
                        }
                        // Total and the unread event are updated whenever the page object is
                        // present, even if its rows list is null.
                        total = pageBead.getTotal();
                        // Subscribers receive the account, this folder's code and the page's
                        // unread count.
                        EventBus.getDefault().post(new MailFolderUnreadChangeEvent(netMailSession.getAccount(),this.code,pageBead.getUnreadCount()));
                    }
                    break;
                case 238:
                  throw new AuthInvalidException(null);
                default:
                    throw new MailFolderException(null);
            }

        }


        return mailMessages;
    }


    @Override
    public int getMessagesCount() throws MailFolderException {
        // Returns -1 until a page has loaded; afterwards it is the total from the last successful
        // paged read, not a fresh server count.
        return total;
    }

    @Override
    public MailMessage getMessageByUID(String uid) throws MailFolderException {
        Map<String,Object> params = new HashMap<>();
        params.put("mailAccount",netMailSession.getAccount());
        params.put("folderCode",code);
        params.put("messageId",uid);
        BaseResponse2<MailFromServerBean> response;
        try {
            response = DevRing.httpManager().getService(ApiService.class).getMailDetail(params).blockingFirst();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
        // The 238 check comes first, so a rejected login is reported as AuthInvalidException
        // rather than as a null message.
        if(response != null && response.getCode() == 238){
            throw new AuthInvalidException(null);
        }

        if(response != null && response.getCode() == 200){
            MailFromServerBean mailFromServerBean  = response.getData();
            if(mailFromServerBean != null){
                return new NetMailMessage(mailFromServerBean);
            }
        }
        // A null response, a code other than 200 or 238, or empty data gives null rather than an
        // exception.
        return null;
    }

    @Override
    public void appendMessages(List<MailMessage> list) throws MailFolderException {

    }

    @Override
    public void expunge() throws MailFolderException {

    }
}
