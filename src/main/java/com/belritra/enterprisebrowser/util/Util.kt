/*
 * Holds two helpers: one reads an asset file into a string, the other reports whether a fixed
 * config file exists on shared storage.
 */
package com.belritra.enterprisebrowser.util

import android.content.Context
import java.io.File

fun readAssetFile(context: Context, filename: String): String {
    val buffer = StringBuffer()
    context.assets.open(filename).bufferedReader().use {
        // readLines drops line terminators, so each line gets '\n' back; the result ends with '\n'
        // even if the file did not.
        it.readLines().forEach {
            buffer.append(it)
            buffer.append('\n') }
    }
    return buffer.toString()
}

val configFilePresent: Boolean
    get() = File("/storage/emulated/0/.belritra/enterprisebrowser/enterprisebrowser.conf").exists()
