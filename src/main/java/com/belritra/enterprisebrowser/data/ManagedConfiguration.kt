/*
 * Managed settings: an optional deployment code and a bookmark list, empty by default.
 */
package com.belritra.enterprisebrowser.data

data class ManagedConfiguration(
    val deploymentCode: String? = null,
    val configs: List<Bookmark> = listOf()
)
