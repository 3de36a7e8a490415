/*
 * Holds one receipt folder: the id is what rename and delete send, the name fills the row and the
 * dialog, and count is shown as the number of receipts.
 */
package com.syvanix.oa.features.invoice.response;

/**
 * 一个发票夹（发票夹接口的数据）：id、名称与其中的发票张数。
 */
public class ReceiptFolderListResponse {
    private String id;
    private String folderName;
    private int count;

    public String getId() {
        return id;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getCount() {
        return count;
    }
}
