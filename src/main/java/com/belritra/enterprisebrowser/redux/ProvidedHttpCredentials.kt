package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

/**
 * A later credentials action with the same id overwrites the saved entry.
 */
data class ProvidedHttpCredentials(val credentials: Credentials, val id: String) : Action {
    // Actions are logged by the reducer, so the credentials themselves are left out here.
    override fun toString(): String = "ProvidedHttpCredentials(credentials=***, id=$id)"
}
