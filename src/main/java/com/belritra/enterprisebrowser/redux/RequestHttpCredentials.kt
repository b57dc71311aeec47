package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

/**
 * Asks for the HTTP-auth dialog of the request with this id.
 */
data class RequestHttpCredentials(val id: String) : Action
