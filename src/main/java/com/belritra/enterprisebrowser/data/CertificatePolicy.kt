/*
 * Names the certificate policy choices; Gson reads and writes each as its lowercase annotated
 * string.
 */
package com.belritra.enterprisebrowser.data

import com.google.gson.annotations.SerializedName

enum class CertificatePolicy {
    @SerializedName("ask")
    ASK,

    @SerializedName("skip")
    SKIP,

    @SerializedName("block")
    BLOCK
}
