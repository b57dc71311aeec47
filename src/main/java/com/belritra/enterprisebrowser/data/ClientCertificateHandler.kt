/*
 * Supplies a private key and certificate chain for a client-certificate request. An alias is
 * looked up per host and port in AliasStorage, and only when none is stored does the KeyChain
 * picker ask the user; a chosen alias is saved so later requests for that host and port skip the
 * picker. The key and chain are then read from KeyChain in a coroutine on the IO dispatcher, and
 * the result or failure is reported through the callbacks.
 */
package com.belritra.enterprisebrowser.data

import android.app.Activity
import android.content.Context
import android.security.KeyChain
import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.cordova.ICordovaClientCertRequest

class ClientCertificateHandler(context: Context) : CoroutineScope {

    /**
     * Launched work runs on IO because KeyChain reads block, so the callbacks passed to
     * getKeyAndCertificate also run off the main thread.
     */
    override val coroutineContext: CoroutineDispatcher = Dispatchers.IO

    private val aliasStorage = AliasStorage(context)

    fun getKeyAndCertificate(
        activity: Activity,
        request: ICordovaClientCertRequest,
        onKeyAndCertificate: (KeyAndCertificate) -> Unit,
        onFailure: () -> Unit
    ) {
        getAlias(activity, request) { alias ->
            val job = if (alias != null) launch {
                Log.d(TAG, "Fetching key and certificate from KeyChain...")
                // Any exception from KeyChain ends the coroutine right after onFailure, so
                // onKeyAndCertificate is not called for that request.
                val keyAndCertificate = try {
                    fetchKeyAndCertificate(activity.applicationContext, alias)
                } catch (e: Exception) {
                    onFailure()
                    return@launch
                }
                onKeyAndCertificate(keyAndCertificate)
                Log.d(TAG, "Fetching key and certificate succeed")
            } else null
            // onFailure runs when no alias was stored or chosen, or, on IO, when the fetch throws.
            if (job == null) onFailure()
        }
    }

    private fun getAlias(activity: Activity, request: ICordovaClientCertRequest, onAliasChosen: (String?) -> Unit) {
        val alias = aliasStorage.getAlias(host = request.host, port = request.port)
        if (alias == null) chooseAlias(activity, request, onAliasChosen) else onAliasChosen(alias)
    }

    private fun chooseAlias(
        activity: Activity,
        request: ICordovaClientCertRequest,
        onAliasChosen: (String?) -> Unit
    ) = KeyChain.choosePrivateKeyAlias(
        activity,
        { alias: String? ->
            Log.d(TAG, "alias callback returned: $alias")
            // A cancelled picker gives null, which is not stored, so the next request for this
            // host and port shows the picker again.
            if (alias != null) aliasStorage.storeAlias(request.host, request.port, alias)
            onAliasChosen(alias)
        },
        request.keyTypes,
        request.principals,
        request.host,
        request.port,
        null
    )

    internal fun fetchKeyAndCertificate(context: Context, alias: String): KeyAndCertificate =
        KeyAndCertificate(
            key = KeyChain.getPrivateKey(context, alias), certificateChain = KeyChain.getCertificateChain(context, alias)
        ).also { Log.d(TAG, "fetchKeyAndCertificate succeed for alias[$alias]") }

    private companion object {
        private const val TAG = "ClientCertificateHandler"
    }
}
