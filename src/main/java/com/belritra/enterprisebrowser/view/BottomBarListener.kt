/*
 * Callback for bottom-bar button clicks; back and forward report a Boolean result.
 */
package com.belritra.enterprisebrowser.view

interface BottomBarListener {
    fun forwardClick(): Boolean
    fun backClick(): Boolean
    fun refreshClick()
    fun scanClick()
    fun cancelClick()
    fun homeClick()
    fun logoutClick()
}
