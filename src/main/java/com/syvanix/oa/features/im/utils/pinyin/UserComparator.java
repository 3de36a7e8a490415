/*
 * Sorts users by the uppercase pinyin of their display name. Names whose key starts with a letter
 * come before all others, and each group is ordered by plain string comparison.
 */
package com.syvanix.oa.features.im.utils.pinyin;

import com.syvanix.oa.features.im.utils.HanyuPinyin;

import java.util.Comparator;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * 按显示名的拼音排序，非字母开头的排在最后（#）。
 */
public class UserComparator implements Comparator<UserInfo> {

    @Override
    public int compare(UserInfo o1, UserInfo o2) {
        // Pinyin is recomputed on every comparison, so a sort converts each name many times.
        String l = letters(o1.getDisplayName());
        String r = letters(o2.getDisplayName());
        // Null or empty names count as non-letter and go to the end; e.g. "张三" (ZHANGSAN) sorts
        // before "3号" (3HAO).
        boolean lLetter = !l.isEmpty() && Character.isLetter(l.charAt(0));
        boolean rLetter = !r.isEmpty() && Character.isLetter(r.charAt(0));
        if (lLetter != rLetter) {
            return lLetter ? -1 : 1;
        }
        return l.compareTo(r);
    }

    private static String letters(String name) {
        return name == null ? "" : HanyuPinyin.getInstance().getStringPinYin(name).toUpperCase();
    }
}
