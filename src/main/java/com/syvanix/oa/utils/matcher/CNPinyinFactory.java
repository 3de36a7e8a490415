/*
 * Builds a CNPinyin whose array holds the lowercase pinyin of each char of the bean's text, so
 * slot i matches charAt(i).
 */
package com.syvanix.oa.utils.matcher;

import com.syvanix.oa.utils.CharacterParser;

/**
 * 生成文字的拼音。
 */
public class CNPinyinFactory {

    public static <T extends PinyinBean> CNPinyin<T> createCNPinyin(T bean) {
        String text = bean.chinese();
        String[] pinyins = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            // toLowerCase also lowers non-Chinese letters, so 'A' becomes "a".
            pinyins[i] = CharacterParser.getInstance().pinyin(text.charAt(i)).toLowerCase();
        }
        return new CNPinyin<>(bean, pinyins);
    }
}
