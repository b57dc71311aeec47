/*
 * An action carrying scanned code text, which the reducers treat like any unlisted action.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class SwitchCodeScanned(val data: String) : Action
