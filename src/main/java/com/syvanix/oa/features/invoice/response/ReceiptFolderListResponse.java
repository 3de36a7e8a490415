package com.syvanix.oa.features.invoice.response;

/**
 * 一个发票夹（发票夹接口的数据）。
 */
public class ReceiptFolderListResponse {
}
