package com.syvanix.oa.features.invoice.response;

/**
 * 一张发票（发票夹接口的数据）。
 */
public class ReceiptBean {
}
