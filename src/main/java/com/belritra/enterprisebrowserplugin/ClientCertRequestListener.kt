/*
 * Callback contract for handling a Cordova client certificate request, returning a Boolean.
 */
package com.belritra.enterprisebrowserplugin

import org.apache.cordova.ICordovaClientCertRequest

interface ClientCertRequestListener {
    fun onReceivedClientCertRequest(cordovaClientCertRequest: ICordovaClientCertRequest): Boolean
}
