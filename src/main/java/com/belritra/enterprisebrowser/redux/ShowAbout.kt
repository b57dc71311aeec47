/*
 * An action that moves navigation to the about view.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class ShowAbout : Action
