/*
 * Scan-button visibility: an explicit visible value wins, else enabled picks WITH_KEYBOARD or
 * NEVER.
 */
@file:JvmName("ConfigKt")

package com.belritra.enterprisebrowser.data

fun ScanButtonProperty.visibility(): ScanButtonVisibility =
    visible ?: if (enabled) ScanButtonVisibility.WITH_KEYBOARD else ScanButtonVisibility.NEVER
