/*
 * Keeps one string per host and port in private shared preferences, so it survives restarts;
 * writing and reading build the key the same way.
 */
package com.belritra.enterprisebrowser.data

import android.content.Context
import androidx.core.content.edit

class AliasStorage(context: Context) {
    private val sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun storeAlias(host: String, port: Int, value: String) {
        sharedPreferences.edit {
            putString(aliasKey(host, port), value)
        }
    }

    fun getAlias(host: String, port: Int): String? {
        return sharedPreferences.getString(aliasKey(host, port), null)
    }

    /**
     * Joins prefix, host and port, so host intranet and port 8080 give key_alias_intranet:8080.
     */
    private fun aliasKey(host: String, port: Int): String {
        return "${ALIAS_KEY}_$host:$port"
    }

    private companion object {
        const val PREF_NAME = "request-aliases"
        const val ALIAS_KEY = "key_alias"
    }
}
