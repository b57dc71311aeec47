/*
 * Holds one fullscreen flag, false by default, as a value type.
 */
package com.belritra.enterprisebrowser.data

data class WebViewProperty(val fullscreen: Boolean = false)
