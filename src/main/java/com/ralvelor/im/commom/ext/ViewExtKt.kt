/*
 * Kotlin click helpers for one View or every View in an array.
 */
@file:JvmName("ViewExtKt")

package com.ralvelor.im.commom.ext

import android.view.View

fun View.onClick(onclick: () -> Unit) = setOnClickListener { onclick() }

fun Array<View>.onClick(onClick: (View) -> Unit) = forEach { it.onClick { onClick(it) } }
