/*
 * An action that sets shouldResetTimeout in the authorisation state.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class RestartTimeout : Action
