/*
 * Supplies managed configuration; implementations may return null.
 */
package com.belritra.enterprisebrowser.data

interface ManagedConfigurationSource {
    val managedConfiguration: ManagedConfiguration?
}
