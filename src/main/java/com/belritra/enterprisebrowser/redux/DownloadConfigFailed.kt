package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Config
import org.rekotlin.Action

/**
 * @param cachedConfig Must be filled in case the download from the background sync worker fails and we are able to fetch a
 *                     config from the local storage
 * @param message Must be filled in case the download from a button press fails
 */
data class DownloadConfigFailed(val cachedConfig: Config? = null, val message: Int, val backgroundSync: Boolean) :
    Action
