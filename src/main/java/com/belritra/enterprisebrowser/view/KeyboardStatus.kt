/*
 * The two keyboard states that KeyboardManager infers from layout height.
 */
package com.belritra.enterprisebrowser.view

enum class KeyboardStatus {
    OPEN,
    CLOSED
}
