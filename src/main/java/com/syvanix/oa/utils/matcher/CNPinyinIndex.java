/*
 * Records which CNPinyin a keyword matched and the range of chars it covered. For example, start 1
 * and end 3 cover the second and third characters.
 */
package com.syvanix.oa.utils.matcher;

/**
 * 关键字在文字中匹配到的位置（按字计，含 start 不含 end）。
 */
public class CNPinyinIndex<T extends PinyinBean> {
    public final CNPinyin<T> cnPinyin;
    public final int start;
    public final int end;

    CNPinyinIndex(CNPinyin<T> cnPinyin, int start, int end) {
        this.cnPinyin = cnPinyin;
        this.start = start;
        this.end = end;
    }
}
