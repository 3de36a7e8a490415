/*
 * Click-listener extensions for a single view, and for applying one handler to each view in an
 * array.
 */
@file:JvmName("ViewExtKt")

package com.ralvelor.base.utils

import android.view.View

fun View.onClick(onclick: () -> Unit) {
    setOnClickListener { onclick() }
}

/**
 * View的点击事件扩展
 */
fun Array<out View>.onClick(onClick: (v: View?) -> Unit) {
    forEach {
        it.onClick { onClick(it) }
    }
}
