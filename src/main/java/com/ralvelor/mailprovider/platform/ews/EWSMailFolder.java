/*
 * Wraps one EWS folder as a MailFolder. Message queries run findItems on the folder,
 * newest-created first, then load first-class properties for the whole result in one batch call so
 * the EWSMailMessage wrappers can read body, recipients and flags. Non-email items are dropped.
 * Child folders are listed as new EWSMailFolder wrappers, single messages are fetched by the
 * unique id that EWSMailMessage.getUID returns, and every failure is wrapped in
 * MailFolderException.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.exception.MailFolderException;

import java.util.ArrayList;
import java.util.List;

import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.search.SortDirection;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.search.FindFoldersResults;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.FolderView;
import microsoft.exchange.webservices.data.search.ItemView;

/**
 * EWS邮件目录
 */
public class EWSMailFolder implements MailFolder {

    private Folder ewsFolder;

    public EWSMailFolder(Folder ewsFolder) {
        this.ewsFolder = ewsFolder;
    }

    @Override
    public String getName() {
        try {
            return ewsFolder.getDisplayName();
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isExist() {
        return true;
    }

    @Override
    public State getState() {
        return State.UNKNOWN;
    }

    @Override
    public List<MailMessage> getMessages() throws MailFolderException {
        // A page size of Integer.MAX_VALUE asks for every item in one request.
        ItemView view = new ItemView(Integer.MAX_VALUE);
        FindItemsResults<Item> results ;
        try {
            //指定排序方式
            view.getOrderBy().add(ItemSchema.DateTimeCreated, SortDirection.Descending);
            //执行查询
            results = ewsFolder.findItems(view);
            //加载邮件属性
            ewsFolder.getService().loadPropertiesForItems(results, PropertySet.FirstClassProperties);

            // findItems alone returns only summary properties; the batch load above fills in the
            // same item objects before they are wrapped.
            ArrayList<Item> items = results.getItems();
            List<MailMessage> messages = new ArrayList<MailMessage>();

            for (Item item : items) {
                // Meeting requests and other non-message items are skipped, so the list can be
                // shorter than the items found.
                if (item instanceof EmailMessage) {//只返回邮件,不考虑会议
                    messages.add(new EWSMailMessage((EmailMessage) item));
                }
            }

            return messages;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public List<MailMessage> getMessages(int startIndex, int count, int type) throws MailFolderException {

        // count acts as the page size, not as an end position. For example, startIndex 20 and
        // count 10 request 10 items at offsets 20 to 29.
        ItemView view = new ItemView(count);
        // Because of the descending sort, the offset counts from the newest item.
        view.setOffset(startIndex);

        FindItemsResults<Item> results ;

        try {
            //指定排序方式
            view.getOrderBy().add(ItemSchema.DateTimeCreated, SortDirection.Descending);
            //执行查询
            results = ewsFolder.findItems(view);
            //加载邮件属性
            ewsFolder.getService().loadPropertiesForItems(results, PropertySet.FirstClassProperties);

            ArrayList<Item> items = results.getItems();
            List<MailMessage> messages = new ArrayList<MailMessage>();

            for (Item item : items) {
                // Filtering happens after paging. With offset 20, count 10 and two meeting items
                // in that window, 8 messages come back, and the next page still starts at 30.
                if (item instanceof EmailMessage) {//只返回邮件,不考虑会议
                    messages.add(new EWSMailMessage((EmailMessage) item));
                }
            }

            return messages;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public int getMessagesCount() throws MailFolderException {
        try {
            // Reads the total that the server reported when this folder object was bound; it is
            // not refreshed here.
            return ewsFolder.getTotalCount();
        } catch (ServiceLocalException e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }
    }

    @Override
    public MailMessage getMessageByUID(String uid) throws MailFolderException {
        try {
            // Parses the unique id string from EWSMailMessage.getUID; bind then fetches the item
            // from the server with its default property set.
            ItemId itemId = ItemId.getItemIdFromString(uid);
            EmailMessage emailMessage = EmailMessage.bind(ewsFolder.getService(), itemId);

            return new EWSMailMessage(emailMessage);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);

        }
    }

    @Override
    public List<MailMessage> getMessages(List<MailMessage> messages, int toType) throws MailFolderException {
        return messages;
    }

    @Override
    public List<MailFolder> getChildFolder() throws MailFolderException {

        try {
            // The view keeps the default shallow traversal, so only direct subfolders are
            // returned.
            FindFoldersResults findFoldersResults = ewsFolder.findFolders(new FolderView(Integer.MAX_VALUE));
            ArrayList<Folder> ewsFolders = findFoldersResults.getFolders();
            ArrayList<MailFolder> mailFolders = new ArrayList<MailFolder>();
            for (Folder ewsFolder : ewsFolders) {
                mailFolders.add(new EWSMailFolder(ewsFolder));
            }
            return mailFolders;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MailFolderException(e);
        }

    }

    @Override
    public void appendMessages(List<MailMessage> messages) throws MailFolderException {

    }

    @Override
    public void expunge() throws MailFolderException {

    }
}
