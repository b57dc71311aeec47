/*
 * Callback that receives the keyboard's new open or closed status.
 */
package com.belritra.enterprisebrowser.view

interface KeyboardListener {
    fun onKeyboardStatusChanged(newStatus: KeyboardStatus)
}
