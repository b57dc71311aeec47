package com.belritra.enterprisebrowser.view.sslcertificates

import android.app.Activity
import android.webkit.SslErrorHandler
import androidx.appcompat.app.AlertDialog
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.data.CertificatePolicy

/**
 * Answers a page's SSL error by the bookmark's certificate policy: ask the user, proceed, or
 * cancel.
 */
class SslCertificateManager(private val activity: Activity) {
    private var dialog: AlertDialog? = null

    fun handleSslError(handler: SslErrorHandler, policy: CertificatePolicy) {
        when (policy) {
            CertificatePolicy.ASK -> {
                // A question still open is answered with cancel before the next one is asked.
                dialog?.takeIf { it.isShowing }?.cancel()
                dialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.ssl_error_message)
                    .setPositiveButton(R.string.dialog_continue) { _, _ -> handler.proceed() }
                    .setNegativeButton(R.string.dialog_cancel) { _, _ -> handler.cancel() }
                    .setOnCancelListener { handler.cancel() }
                    .show()
            }
            CertificatePolicy.SKIP -> handler.proceed()
            CertificatePolicy.BLOCK -> handler.cancel()
        }
    }

    fun onDestroy() {
        dialog?.dismiss()
        dialog = null
    }
}
