/*
 * Supplies one grid page of emotion icons, where each name becomes a square ImageView sized by
 * itemWidth and a delete button fills the last cell. Every call to getView builds a new ImageView,
 * and convertView is ignored.
 */
package com.ralvelor.im.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView

import com.ralvelor.im.utils.EmotionUtils
import com.ralvelor.oa.R

/**
 * 表情的GridView适配器，用来加载每个表情图片
 */
class EmotionGridViewAdapter(private val context: Context,//表情名称的列表
                             private val emotionNames: List<String>,//条目的宽度
                             private val itemWidth: Int) : BaseAdapter() {

    override fun getCount(): Int {
        // The extra slot is for the delete button, so 20 names give 21 cells and the delete button
        // sits at position 20.
        return emotionNames.size + 1
    }

    override fun getItem(position: Int): String {
        return emotionNames[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val iv = ImageView(context)
        //设置图标的padding值
        iv.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8, itemWidth / 8)
        //设置图标的宽度
        iv.layoutParams = AbsListView.LayoutParams(itemWidth, itemWidth)
        if (position == count - 1) { //最后一项为删除按钮
            iv.setImageResource(R.drawable.jmui_compose_emotion_delete)
        } else {
            val emotionName = emotionNames[position]
            val resId = EmotionUtils.EMOTION_STATIC_MAP[emotionName]
            // A name with no entry in the static map leaves the cell without an image.
            if (resId != null)
                iv.setImageResource(resId)
        }
        return iv
    }
}
