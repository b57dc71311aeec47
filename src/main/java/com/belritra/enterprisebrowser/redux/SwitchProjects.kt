/*
 * An action that moves navigation to the switch project view.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class SwitchProjects : Action
