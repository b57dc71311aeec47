/*
 * Maps JSON names to constants. WITH_KEYBOARD_LEGACY has no annotation, so Gson matches its
 * constant name.
 */
package com.belritra.enterprisebrowser.data

import com.google.gson.annotations.SerializedName

enum class ScanButtonVisibility {
    @SerializedName("never") NEVER,
    @SerializedName("always") ALWAYS,
    @SerializedName("withKeyboard") WITH_KEYBOARD,
    WITH_KEYBOARD_LEGACY,
}
