/*
 * Exposes a backgroundSync flag that an implementing type must supply.
 */
package com.belritra.enterprisebrowser.redux

interface BackgroundSyncConfig {
    val backgroundSync: Boolean
}
