/*
 * Converts Chinese characters to lowercase, toneless pinyin through pinyin4j for search. It also
 * colours every occurrence of a search keyword inside a text. One shared instance holds the output
 * format, which the private constructor configures once before any lookup can run.
 */
package com.syvanix.oa.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（搜索时用拼音匹配），以及搜索结果中关键字的高亮。
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** 单个字符的拼音（小写，无声调）；非汉字原样返回 */
    public String pinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A character with several readings uses only the first. A null or empty result, which
            // pinyin4j gives for non-Chinese characters, falls back to the character itself, so
            // 'A' stays "A".
            return pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return String.valueOf(c);
        }
    }

    /** 整段文字的拼音，如“张三”为 "zhangsan" */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // Null input gives an empty string. Non-Chinese characters pass through unchanged, so
        // "Li3" yields "Li3".
        if (chs != null) {
            for (char c : chs.toCharArray()) {
                buffer.append(pinyin(c));
            }
        }
        return buffer.toString();
    }

    /** 文字中与关键字相同的部分标为高亮色 */
    public SpannableString getColoredGroupName(String filter, String text) {
        // A null text yields an empty span, and an empty filter leaves the text uncoloured.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(filter) && text != null) {
            // Each search resumes just after the previous hit, so hits never overlap: filter "aa"
            // in "aaaa" colours positions 0 to 2 and 2 to 4. Matching is case-sensitive on the raw
            // text.
            for (int start = text.indexOf(filter); start >= 0; start = text.indexOf(filter, start + filter.length())) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#2F6BE4")), start, start + filter.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
