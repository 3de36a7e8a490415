package com.syvanix.oa.features.invoice;

/**
 * 转移发票的请求体（发票夹接口的数据）。
 */
public class TransferReceiptRequest {
}
