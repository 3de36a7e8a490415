/*
 * Supplies the cells of one emotion grid page. Each entry becomes a square FrameLayout of
 * itemWidth on each side, and one extra cell after the last entry holds the delete icon. Int
 * entries are treated as Unicode code points and drawn as text. String entries are looked up in
 * EmotionUtils.EMOTION_STATIC_MAP and drawn as images. A new cell is built on every getView call
 * and convertView is never reused, so no content carries over between positions.
 */
package com.syvanix.oa.features.im.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.syvanix.oa.R
import com.syvanix.oa.features.im.utils.EmotionUtils
import com.syvanix.oa.features.im.utils.Utils

class EmotionGridViewAdapter
// 正常的表情列表
(private val context: Context, private val emotionCodes: List<Any>, private val itemWidth: Int) : BaseAdapter() {

    override fun getCount(): Int {
        // 空出一个位置给删除按钮
        return emotionCodes.size + 1
    }

    override fun getItem(position: Int): Any {
        return emotionCodes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var layout = FrameLayout(context)
        layout.layoutParams = AbsListView.LayoutParams(itemWidth, itemWidth)
        // 删除按钮
        if (position == count - 1) {
            // 删除按钮
            layout.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8, itemWidth / 8)
            // The delete cell is padded by an eighth of itemWidth on each side. For example,
            // itemWidth 96 gives 12px of padding and a 72px area for the icon.
            val iv = ImageView(context)
            iv.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
            iv.setImageResource(R.drawable.jmui_compose_emotion_delete)
            layout.addView(iv)
        } else {
            // 正常表情
            val o = emotionCodes[position]
            // An entry that is neither Int nor String leaves the cell as an empty frame. The empty
            // frame still takes its slot in the grid.
            when (o) {
                is Int -> {
                    val emotionTv = TextView(context)
                    emotionTv.layoutParams = AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT)

                    // 设置gravity属性，使表情居中显示
                    emotionTv.gravity = Gravity.CENTER
                    emotionTv.textSize = Utils.dp2px(context, 7.5f).toFloat()
                    emotionTv.setTextColor(context.resources.getColor(R.color.black))

                    // Character.toChars returns one char for a code point in the Basic
                    // Multilingual Plane and a surrogate pair for a higher one, such as 0x1F600.
                    // The loop joins both chars back into a single displayed emoji.
                    val emojiChar = Character.toChars(o)
                    var emojiStr = StringBuilder()
                    for (codePoint in emojiChar) {
                        emojiStr.append(Character.toString(codePoint))
                    }
                    emotionTv.text = emojiStr.toString()
                    layout.addView(emotionTv)
                }
                is String -> {
                    val iv = ImageView(context)
                    iv.layoutParams = AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT)

                    // A name missing from the map leaves the ImageView blank. The blank ImageView
                    // is still added, so the grid positions stay aligned with emotionCodes.
                    val resId = EmotionUtils.EMOTION_STATIC_MAP[o]
                    if (null != resId) {
                        iv.setImageResource(resId)
                    }
                    layout.addView(iv)
                }
            }
        }
        return layout
    }
}
