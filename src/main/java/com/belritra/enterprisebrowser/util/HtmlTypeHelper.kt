/*
 * Decides whether an HTML input type passes a blocklist: blank types and any type in the set are
 * rejected, and callers may pass their own set.
 */
package com.belritra.enterprisebrowser.util

class HtmlTypeHelper(private val blockedTypes: Set<String> = BLOCKED_TYPES) {

    fun isTypeAllowed(type: String): Boolean {
        // Matching is exact and case-sensitive, so "Submit" passes the default set while "submit"
        // does not.
        return type.isNotBlank() && !blockedTypes.contains(type)
    }

    companion object {
        private val BLOCKED_TYPES = setOf(
            "button",
            "checkbox",
            "color",
            "file",
            "hidden",
            "image",
            "radio",
            "range",
            "reset",
            "submit"
        )
    }
}
