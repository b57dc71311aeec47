package com.belritra.enterprisebrowser.redux

/**
 * Stored user name and password, together with the time they were last used.
 */
data class Credentials(
    val username: String,
    val password: String,
    var lastUsed: Long
)
