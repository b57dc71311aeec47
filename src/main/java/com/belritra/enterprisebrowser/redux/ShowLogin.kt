/*
 * An action that moves navigation to the login view.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class ShowLogin : Action
