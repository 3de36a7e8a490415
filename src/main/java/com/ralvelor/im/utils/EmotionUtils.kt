/*
 * Maps each bracketed emotion name to a mipmap resource id. The LinkedHashMap keeps the listed
 * order when iterated, and @JvmField lets Java read the map as a static field.
 */
package com.ralvelor.im.utils

import com.ralvelor.oa.R

/**
 * 表情名到表情图片的表；聊天中以表情名（如“[微笑]”）作为文字发送。
 */
object EmotionUtils {

    @JvmField
    val EMOTION_STATIC_MAP: LinkedHashMap<String, Int> = linkedMapOf(
            "[微笑]" to R.mipmap.im_emotion_smile,
            "[大笑]" to R.mipmap.im_emotion_laugh,
            "[流泪]" to R.mipmap.im_emotion_cry,
            "[生气]" to R.mipmap.im_emotion_angry,
            "[惊讶]" to R.mipmap.im_emotion_surprise,
            "[点赞]" to R.mipmap.im_emotion_good,
            "[握手]" to R.mipmap.im_emotion_shake,
            "[玫瑰]" to R.mipmap.im_emotion_rose
    )
}
