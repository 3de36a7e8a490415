/*
 * Rejects any edit that would leave text other than digits with at most one point and two
 * decimals.
 */
package com.ralvelor.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数输入：只允许一个小数点，小数点后最多两位。
 */
public class DecimalValueFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit. For example, with dest "3.1", typing "5"
        // at the end gives "3.15", which is accepted. Typing one more digit gives "3.155", and
        // returning "" drops that insertion.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*\\.?\\d{0," + DECIMAL_DIGITS + "}")) {
            return "";
        }
        return null;
    }
}
