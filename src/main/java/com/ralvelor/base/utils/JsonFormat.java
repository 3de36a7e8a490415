/*
 * Pretty-prints text with Gson when it parses as JSON. When parsing throws, the input is returned
 * unchanged.
 */
package com.ralvelor.base.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * JSON 文本格式化（缩进），非 JSON 原样返回。
 */
public class JsonFormat {

    public static String format(String json) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }
}
