/*
 * An eagerly created singleton returns the text as a SpannableStringBuilder in which each
 * case-insensitive match of the filter carries a foreground color span of #2DA1F7.
 */
package com.syvanix.oa.features.im.utils.pinyin;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果中把关键字标色。
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * text 中每处 filter（忽略大小写）标为蓝色
     */
    public CharSequence getColoredGroupName(String filter, String text) {
        // A null text becomes an empty builder; a null or empty filter returns the text with no
        // spans.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (filter == null || filter.isEmpty() || text == null) {
            return builder;
        }
        String lower = text.toLowerCase();
        String key = filter.toLowerCase();
        int start = lower.indexOf(key);
        while (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2DA1F7")), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap; e.g. "aa"
            // in "aaaa" colors 0–2 and 2–4.
            start = lower.indexOf(key, start + key.length());
        }
        return builder;
    }
}
