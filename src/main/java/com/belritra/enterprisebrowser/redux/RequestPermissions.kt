/*
 * An action that sets isRequestingPermissions in the permission reducer.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

data class RequestPermissions(val permissions: List<String>) : Action
