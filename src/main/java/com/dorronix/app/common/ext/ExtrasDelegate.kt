/*
 * Exposes an Activity's intent extras or a Fragment's arguments as delegated properties. Each
 * getValue reads the key through the matching getExtra and stores the result in extra, so later
 * reads reuse it. While the key is absent, each read tries again and returns defaultValue.
 */
package com.dorronix.app.common.ext

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import kotlin.reflect.KProperty

class ExtrasDelegate<T>(private val extraName: String, private val defaultValue: T) {
    /**
     * Holds the first non-null value found. A null here means the next read looks the key up
     * again.
     */
    private var extra: T? = null
    operator fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
        extra = getExtra(extra, extraName, thisRef)
        return extra ?: defaultValue
    }

    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        extra = getExtra(extra, extraName, thisRef)
        return extra ?: defaultValue
    }
}

inline fun <T> extraDelegate(extra: String, default: T?) = ExtrasDelegate(extra, default)
inline fun extraDelegate(extra: String) = extraDelegate(extra, null)


/**
 * Returns the stored value if there is one. Otherwise a null intent, null extras or a missing key
 * all give null.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> getExtra(oldExtra: T?, extraName: String, thisRef: AppCompatActivity): T? =
        if (oldExtra != null) oldExtra
        else (thisRef.intent?.extras?.get(extraName) as? T)

@Suppress("UNCHECKED_CAST")
private fun <T> getExtra(oldExtra: T?, extraName: String, thisRef: Fragment): T? =
        if (oldExtra != null) oldExtra
        else (thisRef.arguments?.get(extraName) as? T)
