/*
 * Substring test where a null text or query gives false and an empty query matches any non-null
 * text.
 */
package com.syvanix.oa.features.im.utils.query;

/**
 * 文本搜索：caseSensitive 为 false 时忽略大小写。
 */
public class TextSearcher {

    public static boolean contains(boolean caseSensitive, String text, String query) {
        if (text == null || query == null) {
            return false;
        }
        return caseSensitive ? text.contains(query) : text.toLowerCase().contains(query.toLowerCase());
    }
}
