/*
 * Holds download progress and the current configuration, null until one is set.
 */
package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Config
import org.rekotlin.StateType

data class ConfigurationState(
    val downloadState: DownloadState = DownloadState(),
    val configuration: Config? = null
) : StateType
