/*
 * Removes emoji-like code points from typed or pasted text and keeps everything else.
 */
package com.ralvelor.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 文本输入：去掉表情符号。
 */
public class EmojiValueFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(source, i);
            int type = Character.getType(cp);
            // Treats as emoji any code point outside the Basic Multilingual Plane, any "other
            // symbol", the variation selectors FE00–FE0F and the zero-width joiner.
            // Supplementary-plane letters are therefore dropped as well.
            boolean emoji = Character.isSupplementaryCodePoint(cp) || type == Character.OTHER_SYMBOL
                    || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D;
            if (emoji) {
                changed = true;
            } else {
                kept.appendCodePoint(cp);
            }
            // Steps by one or two chars so that a surrogate pair is read as a single code point.
            i += Character.charCount(cp);
        }
        // Returning null keeps the input exactly as typed when nothing was removed.
        return changed ? kept.toString() : null;
    }
}
