/*
 * Resolves a theme attribute, following references, and returns its raw data as an int.
 */
package com.wireguard.android.util

import android.content.Context
import android.util.TypedValue

fun Context.resolveAttribute(attrRes: Int): Int {
    val array = theme.run { TypedValue().also { resolveAttribute(attrRes, it, true) } }
    return array.data
}
