/*
 * Scan button settings, disabled with no visibility by default.
 */
package com.belritra.enterprisebrowser.data

data class ScanButtonProperty(val enabled: Boolean = false, val visible: ScanButtonVisibility? = null)
