/*
 * Splits a string into tokens for pinyin matching. Each run of ASCII letters and digits becomes
 * one LATIN token, and each character that the Pinyin helper converts becomes a PINYIN token with
 * its uppercase pinyin. Any other character that is not whitespace becomes an UNKNOWN token.
 * Whitespace ends a Latin run and is dropped. Example: "ab 张3" gives LATIN "ab", PINYIN 张 as
 * ZHANG, and LATIN "3".
 */
package com.syvanix.oa.features.im.utils.pinyin;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;

/**
 * 把字符串切成记号：拉丁字母串、汉字（带拼音）、其他字符。
 */
public class HanziToPinyin {
    private static final HanziToPinyin sInstance = new HanziToPinyin();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /**
         * One of LATIN, PINYIN or UNKNOWN.
         */
        public int type;
        /** 原字符 */
        public String source;
        /** 拼音（大写），拉丁与其他字符为原字符 */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            // Null input gives an empty list, the same as an empty string.
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (char c : input.toCharArray()) {
            // ASCII only; accented or full-width letters fall through to the pinyin check.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            String pinyin = Pinyin.toPinyin(c);
            // A character counts as Chinese when its pinyin differs from itself, because the
            // helper returns other characters unchanged.
            if (!pinyin.equals(String.valueOf(c))) {
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
            } else if (!Character.isWhitespace(c)) {
                tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
        }
        // Flushes a Latin run that reaches the end of the input.
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}
