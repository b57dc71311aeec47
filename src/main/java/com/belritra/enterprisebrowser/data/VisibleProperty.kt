/*
 * Holds one visibility flag, false unless set, as a value type.
 */
package com.belritra.enterprisebrowser.data

data class VisibleProperty(val visible: Boolean = false)
