package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Config
import org.rekotlin.Action

/**
 * A switched project's configuration, already persisted.
 */
data class SwitchProjectSuccess(val config: Config) : Action
