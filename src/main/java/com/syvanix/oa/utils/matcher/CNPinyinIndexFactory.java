/*
 * Finds the first char position where a keyword matches a CNPinyin and returns the covered range
 * as a CNPinyinIndex. At each start it tries the full spelling first and the initials second. The
 * keyword is lowercased, and the stored pinyins are already lowercase.
 */
package com.syvanix.oa.utils.matcher;

import android.text.TextUtils;

/**
 * 用拼音关键字匹配文字：从某个字开始，关键字是连续几个字的全拼（最后一个字可只写开头），
 * 或是连续几个字的首字母。匹配不到时返回 null。
 */
public class CNPinyinIndexFactory {

    public static <T extends PinyinBean> CNPinyinIndex<T> index(CNPinyin<T> cnPinyin, String keyword) {
        if (cnPinyin == null || TextUtils.isEmpty(keyword)) {
            return null;
        }
        String key = keyword.toLowerCase();
        String[] pinyins = cnPinyin.pinyins;
        for (int start = 0; start < pinyins.length; start++) {
            // Full spelling wins over initials at the same start, and the earliest start wins
            // overall.
            int end = matchFull(pinyins, start, key);
            if (end < 0) {
                end = matchInitials(pinyins, start, key);
            }
            if (end > 0) {
                return new CNPinyinIndex<>(cnPinyin, start, end);
            }
        }
        return null;
    }

    private static int matchFull(String[] pinyins, int start, String key) {
        int pos = 0;
        for (int i = start; i < pinyins.length; i++) {
            String p = pinyins[i];
            // Consumes each char's whole pinyin while it matches. At the first mismatch, the rest
            // of the key must be a prefix of that pinyin. For example, pinyins [zhang, san] with
            // key "zhangs" return end 2.
            if (key.startsWith(p, pos)) {
                pos += p.length();
                if (pos == key.length()) {
                    return i + 1;
                }
            } else {
                return p.startsWith(key.substring(pos)) ? i + 1 : -1;
            }
        }
        return -1;
    }

    private static int matchInitials(String[] pinyins, int start, String key) {
        // Needs one char for each key letter; key "zs" over [zhang, san] matches from 0 to 2.
        if (start + key.length() > pinyins.length) {
            return -1;
        }
        for (int i = 0; i < key.length(); i++) {
            if (pinyins[start + i].isEmpty() || pinyins[start + i].charAt(0) != key.charAt(i)) {
                return -1;
            }
        }
        return start + key.length();
    }
}
