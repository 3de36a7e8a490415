/*
 * Maps positions 0 to 79 onto the 80 code points U+1F600 to U+1F64F, so an emoji panel page can
 * ask for a slice by start index and count.
 */
package com.syvanix.oa.features.im.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情：Unicode 表情的码点（U+1F600 到 U+1F64F 的表情脸）。
 */
public class EmojiManager {
    private static final int FIRST = 0x1F600;
    private static final int LAST = 0x1F64F;

    public static int getSize() {
        return LAST - FIRST + 1;
    }

    /**
     * 从第 start 个起的 count 个表情码点
     */
    public static List<Integer> getCodeList(int start, int count) {
        List<Integer> codes = new ArrayList<>();
        // Stops at getSize(), so a slice past the end is short or empty; e.g. start 70 with count
        // 20 yields only 10 codes.
        for (int i = start; i < start + count && i < getSize(); i++) {
            codes.add(FIRST + i);
        }
        return codes;
    }
}
