/*
 * Contract for reading and saving the one persisted Config; reads may return null.
 */
package com.belritra.enterprisebrowser.data

interface ConfigurationPersistence {
    fun getPersistedConfig(): Config?

    fun persistConfig(config: Config)
}
