/*
 * Reads the device-management app restrictions and parses the JSON string under
 * enterpriseBrowserSettings into a ManagedConfiguration.
 */
package com.belritra.enterprisebrowser.data

import android.content.Context
import android.content.RestrictionsManager

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class ManagedConfigurationRegularSource(context: Context, gson: Gson) :
    ManagedConfigurationSource {
    companion object {
        const val MDM_EB_KEY = "enterpriseBrowserSettings"
    }

    /**
     * Evaluated once, at construction, so later changes to the restrictions aren't seen by this
     * instance.
     */
    override val managedConfiguration: ManagedConfiguration = run {
        val restrictionsMgr =
            context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        val config =
            restrictionsMgr.applicationRestrictions.getString(
                MDM_EB_KEY,
                ""
            )
        // A missing key reads as "". Blank text and malformed JSON both fall back to an empty
        // configuration.
        if (config.isNotBlank()) {
            try {
                gson.fromJson(
                    config,
                    ManagedConfiguration::class.java
                )
            } catch (e: JsonSyntaxException) {
                print(e)
                ManagedConfiguration()
            }
        } else {
            ManagedConfiguration()
        }
    }
}
