/*
 * An action that clears shouldResetTimeout after RestartTimeout has set it.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class TimeoutRestarted : Action
