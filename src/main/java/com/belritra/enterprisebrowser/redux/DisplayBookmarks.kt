package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Config
import org.rekotlin.Action

/**
 * Shows this configuration's bookmarks.
 */
data class DisplayBookmarks(val config: Config) : Action
