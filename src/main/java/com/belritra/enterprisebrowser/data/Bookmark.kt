/*
 * Holds one bookmark's settings, with a default for every field so a bookmark can be built from
 * partial data. Because hardwareScanButtonCodes is an array, the generated data class members
 * would compare and hash it by identity, so equals, hashCode and toString are written by hand to
 * use its contents; all three must change together when a field is added.
 */
package com.belritra.enterprisebrowser.data

import com.google.gson.JsonArray

data class Bookmark(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val version: String = "",
    val url: String = "",
    val jsOverwrite: String? = null,
    val ui: UiConfig = UiConfig(),
    val injections: JsonArray = JsonArray(),
    val debug: Boolean = false,
    val console: Boolean = false,
    val openDownloadedFiles: Boolean = true,
    val certificatePolicy: CertificatePolicy = CertificatePolicy.ASK,
    val hardwareScanButtonCodes: Array<Int> = arrayOf<Int>()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as Bookmark

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (version != other.version) return false
        if (url != other.url) return false
        if (jsOverwrite != other.jsOverwrite) return false
        if (ui != other.ui) return false
        if (injections != other.injections) return false
        if (debug != other.debug) return false
        if (console != other.console) return false
        if (openDownloadedFiles != other.openDownloadedFiles) return false
        if (certificatePolicy != other.certificatePolicy) return false
        // Compares element by element, so two bookmarks holding separate arrayOf(1, 2) arrays are
        // equal.
        if (!hardwareScanButtonCodes.contentEquals(other.hardwareScanButtonCodes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + url.hashCode()
        // A null jsOverwrite adds 0, so two bookmarks without one still hash alike.
        result = 31 * result + (jsOverwrite?.hashCode() ?: 0)
        result = 31 * result + ui.hashCode()
        result = 31 * result + injections.hashCode()
        result = 31 * result + debug.hashCode()
        result = 31 * result + console.hashCode()
        result = 31 * result + openDownloadedFiles.hashCode()
        result = 31 * result + certificatePolicy.hashCode()
        // Content-based to match equals; otherwise equal bookmarks could land in different hash
        // buckets.
        result = 31 * result + hardwareScanButtonCodes.contentHashCode()
        return result
    }

    /**
     * Prints the codes as, say, [1, 2] through contentToString instead of the array's identity.
     */
    override fun toString(): String {
        return "Bookmark(id=$id, name='$name', description='$description', version='$version', url='$url', " +
            "jsOverwrite=$jsOverwrite, ui=$ui, injections=$injections, debug=$debug, console=$console, " +
            "openDownloadedFiles=$openDownloadedFiles, certificatePolicy=$certificatePolicy, " +
            "hardwareScanButtonCodes=${hardwareScanButtonCodes.contentToString()})"
    }
}
