/*
 * Builds a sortable sound key for a string by replacing each character that pinyin4j can read with
 * its first lowercase toneless reading and keeping every other character as is. A lazily created
 * singleton, guarded by a synchronized getter, holds the one output format that the constructor
 * configures.
 */
package com.syvanix.oa.features.im.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调），其他字符原样保留，用于按拼音排序。
 */
public class HanyuPinyin {
    private static HanyuPinyin instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanyuPinyin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized HanyuPinyin getInstance() {
        if (instance == null) {
            instance = new HanyuPinyin();
        }
        return instance;
    }

    /**
     * A polyphonic character always takes the first reading the library returns; e.g. "张3" becomes
     * "zhang3". A character with no reading gives null or an empty array and is kept unchanged.
     * str must not be null.
     */
    public String getStringPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
