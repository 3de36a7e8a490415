/*
 * Holds the text to match by pinyin. Null is stored as an empty string, so chinese() never returns
 * null.
 */
package com.syvanix.oa.utils.matcher;

/**
 * 参与拼音匹配的文字。
 */
public class PinyinBean {
    private final String text;

    public PinyinBean(String text) {
        this.text = text == null ? "" : text;
    }

    public String chinese() {
        return text;
    }
}
