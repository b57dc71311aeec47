/*
 * An action whose Int message is stored in DownloadState when a project switch fails.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class SwitchProjectFailed(val message: Int) : Action
