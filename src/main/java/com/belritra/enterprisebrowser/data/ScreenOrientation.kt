/*
 * Screen orientation setting, read from JSON as auto, portrait or landscape.
 */
package com.belritra.enterprisebrowser.data

import com.google.gson.annotations.SerializedName

enum class ScreenOrientation {
    @SerializedName("auto") AUTO,
    @SerializedName("portrait") PORTRAIT,
    @SerializedName("landscape") LANDSCAPE
}
