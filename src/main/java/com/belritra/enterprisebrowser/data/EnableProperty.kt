/*
 * Wraps a single enabled flag, which defaults to false.
 */
package com.belritra.enterprisebrowser.data

data class EnableProperty(
    val enabled: Boolean = false
)
