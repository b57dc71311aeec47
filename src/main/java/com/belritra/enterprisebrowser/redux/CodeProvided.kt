/*
 * Action carrying a project UUID that ConfigMiddleware requests as given, with no URL check.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

data class CodeProvided(val data: String): Action
