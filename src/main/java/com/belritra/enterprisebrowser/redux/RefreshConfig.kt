/*
 * An action to reload configuration, carrying the background sync flag that configReducer stores
 * in DownloadState.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

data class RefreshConfig(override val backgroundSync: Boolean) : Action, BackgroundSyncConfig
