/*
 * Authorisation slice of AppState: an optional dialog id, credentials keyed by string, and a
 * timeout-reset flag.
 */
package com.belritra.enterprisebrowser.redux

data class AuthorisationState(val authorisationDialogId: String? = null,
                              val savedAuth: MutableMap<String, Credentials> = hashMapOf(),
                              val shouldResetTimeout: Boolean = false)
