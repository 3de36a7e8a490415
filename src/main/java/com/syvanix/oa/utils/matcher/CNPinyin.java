/*
 * Pairs a PinyinBean with the pinyin of its text, one array slot per char.
 */
package com.syvanix.oa.utils.matcher;

/**
 * 文字与其逐字拼音。
 */
public class CNPinyin<T extends PinyinBean> {
    public final T data;
    /** 每个字的拼音（非汉字为字符本身） */
    public final String[] pinyins;

    CNPinyin(T data, String[] pinyins) {
        this.data = data;
        this.pinyins = pinyins;
    }
}
