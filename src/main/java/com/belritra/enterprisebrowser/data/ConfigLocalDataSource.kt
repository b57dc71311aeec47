/*
 * Keeps a single Config as Gson JSON under one key in the private GLOBAL shared preferences, as
 * the ConfigurationPersistence implementation.
 */
package com.belritra.enterprisebrowser.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class ConfigLocalDataSource(context: Context, private val gson: Gson) : ConfigurationPersistence {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun getPersistedConfig(): Config? {
        val configJson = sharedPreferences.getString(CONFIG_KEY, "")
        // A missing or blank entry yields null rather than an empty Config.
        if (configJson.isNullOrBlank()) return null
        return gson.fromJson(configJson, Config::class.java)
    }

    override fun persistConfig(config: Config) {
        sharedPreferences.edit().putString(CONFIG_KEY, gson.toJson(config)).apply()
    }

    companion object {
        const val PREFS_NAME = "GLOBAL"
        const val CONFIG_KEY = "CONFIG"
    }
}
