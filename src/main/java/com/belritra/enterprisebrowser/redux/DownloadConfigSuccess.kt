/*
 * Carries a downloaded config and whether background sync started the download.
 */
package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Config
import org.rekotlin.Action

data class DownloadConfigSuccess(val config: Config, override val backgroundSync: Boolean) :
    Action, BackgroundSyncConfig
