/*
 * Maps nullable booleans to View visibility constants, treating null as false in both properties.
 */
@file:JvmName("BooleanKt")

package rs.dalmeria.com.android.java.framework.extensions

import android.view.View.GONE
import android.view.View.VISIBLE

val Boolean?.viewVisible: Int
    get() = when (this) {
        true -> VISIBLE
        else -> GONE
    }

val Boolean?.viewGone: Int
    get() = when (this) {
        true -> GONE
        else -> VISIBLE
    }
