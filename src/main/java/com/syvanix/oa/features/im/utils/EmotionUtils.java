package com.syvanix.oa.features.im.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片表情名到图片资源的表。聊天的表情面板使用 EmojiManager 的 Unicode 表情，这张表为空。
 */
public class EmotionUtils {
    public static final Map<String, Integer> EMOTION_STATIC_MAP = new HashMap<>();
}
