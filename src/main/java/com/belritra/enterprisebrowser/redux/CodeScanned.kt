/*
 * Action carrying scanned text, which ConfigMiddleware acts on only when it contains projectsUrl.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

data class CodeScanned(val data: String) : Action
