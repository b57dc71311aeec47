/*
 * Tracks download activity, background sync, and two failure values that default to zero.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.StateType

data class DownloadState(
    val isDownloading: Boolean = false,
    val backgroundSync: Boolean = false,
    val downloadFailed: Int = 0,
    val switchFailed: Int = 0
) : StateType
