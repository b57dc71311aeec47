/*
 * Configuration record of name, license key, UUID and bookmarks, all defaulted.
 */
package com.belritra.enterprisebrowser.data

data class Config(
    val name: String = "",
    val licenseKey: String = "",
    val uuid: String = "",
    val configs: List<Bookmark> = emptyList()
)
