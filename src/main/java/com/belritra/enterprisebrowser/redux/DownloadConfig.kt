package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

/**
 * Initiates configuration download
 * @param backgroundSync This should be set to true only when using the download from the background sync worker
 */
data class DownloadConfig(override val backgroundSync: Boolean) : Action, BackgroundSyncConfig {

    /**
     * Custom equality used to remove duplicate DownloadConfig actions. What should be different has to be
     * checked in the Reducer or Saga
     */
    override fun equals(other: Any?): Boolean {
        // Ignores backgroundSync, so a background-sync download and a button-press download
        // compare equal and count as duplicates of each other.
        return other is DownloadConfig
    }

    // Equal, as equals says, whatever the flag.
    override fun hashCode(): Int = javaClass.hashCode()
}
