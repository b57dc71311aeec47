/*
 * Shows a blocking login dialog whenever the shared store's authorisation state carries a dialog
 * id, and removes it once that id returns to null. The manager subscribes itself on construction
 * and receives every AppState; newState builds the dialog lazily and reuses the same instance
 * while the id stays set. The user's answer goes back only as store actions: the typed username
 * and password with the current dialog id, or a denial. onDestroy ends the subscription and closes
 * any open dialog.
 */
package com.belritra.enterprisebrowser.view.authentication

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication.Companion.mainStore
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.databinding.AuthDialogBinding
import com.belritra.enterprisebrowser.redux.AppState
import com.belritra.enterprisebrowser.redux.Credentials
import com.belritra.enterprisebrowser.redux.DeniedHttpCredentials
import com.belritra.enterprisebrowser.redux.ProvidedHttpCredentials
import org.rekotlin.StoreSubscriber

class AuthenticationDialogManager(private val context: Context) : StoreSubscriber<AppState> {
    private var dialog: AlertDialog? = null

    private fun create(): AlertDialog {
        val inflater = LayoutInflater.from(context)
        val binding = AuthDialogBinding.inflate(inflater)

        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.dialog_title)
        builder.setView(binding.root)
        // The back key or an outside tap cannot close the dialog, so it ends only through one of
        // the two buttons, each of which dispatches an action.
        builder.setCancelable(false)
        builder.setNegativeButton(R.string.dialog_cancel) { _, _ ->
            mainStore.dispatch(DeniedHttpCredentials())
        }
        builder.setPositiveButton(R.string.dialog_ok) { _, _ ->
            val credentials =
                Credentials(
                    binding.username.text.toString(),
                    binding.password.text.toString(),
                    0L
                )
            // The dialog id is read from the store at click time, so the credentials are tagged
            // with the request that is current when OK is pressed.
            mainStore.dispatch(
                ProvidedHttpCredentials(
                    credentials,
                    mainStore.state.authorisationState.authorisationDialogId ?: ""
                )
            )
        }
        return builder.create()
    }

    init {
        mainStore.subscribe(this)
    }

    fun onDestroy() {
        mainStore.unsubscribe(this)
        // Unsubscribing first means no later state can reopen the dialog after it is dismissed
        // here.
        dialog?.dismiss()
        dialog = null
    }

    override fun newState(state: AppState) {
        if (state.authorisationState.authorisationDialogId != null) {
            if (dialog == null) {
                dialog = create()
            }
            dialog?.show()
        } else {
            dialog?.dismiss()
            dialog = null
        }
    }
}
