package com.syvanix.oa.features.invoice.response;

/**
 * 发票夹中的发票列表项（发票夹接口的数据）。
 */
public class ReceiptListResponse {
}
