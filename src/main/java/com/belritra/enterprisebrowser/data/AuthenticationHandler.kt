package com.belritra.enterprisebrowser.data

import android.webkit.HttpAuthHandler
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.redux.AppState
import com.belritra.enterprisebrowser.redux.RequestHttpCredentials
import com.belritra.enterprisebrowser.redux.RestartTimeout
import org.rekotlin.StoreSubscriber

/**
 * Passes WebView HTTP auth challenges to the store and answers them once the credentials dialog
 * closes.
 */
class AuthenticationHandler : StoreSubscriber<AppState> {
    private var savedHandler: HttpAuthHandler? = null
    private var savedId: String? = null

    init {
        // With skipRepeats on equality, newState runs only when the state actually changes.
        EnterpriseBrowserApplication.mainStore.subscribe(this) { subscription ->
            subscription.skipRepeats { state1, state2 ->
                state1 == state2
            }
        }
    }

    fun handleHttpAuthRequest(handler: HttpAuthHandler, id: String) {
        // check with saved credentials
        val state = EnterpriseBrowserApplication.mainStore.state
        val savedCredentials = state.authorisationState
            .savedAuth
            .get(id)
        // credentials used again within ASK_AGAIN_DELAY nanoseconds are considered rejected
        if (savedCredentials == null || System.nanoTime() - savedCredentials.lastUsed <= ASK_AGAIN_DELAY) {
            // else ask to user
            askForCredentials(handler, id)
        } else {
            // reuse saved credentials
            handler.proceed(savedCredentials.username, savedCredentials.password)
            // Stamping the time makes a repeat challenge within ASK_AGAIN_DELAY go to the dialog
            // rather than resend these credentials endlessly.
            savedCredentials.lastUsed = System.nanoTime()
        }
    }

    override fun newState(state: AppState) {
        // only handle state change when dialog is no more displayed
        if (state.authorisationState.authorisationDialogId != null) {
            return
        }

        // credentials entered for the pending request; saved ones already sent were refused
        val credentials = state.authorisationState.savedAuth[savedId]
            ?.takeIf { it.lastUsed == 0L }
        if (credentials == null) {
            // No new credentials were entered for the pending id, so the request is refused.
            savedHandler?.cancel()
        } else {
            savedHandler?.proceed(credentials.username, credentials.password)
            credentials.lastUsed = System.nanoTime()
        }

        savedHandler = null
        savedId = null
    }

    private fun askForCredentials(handler: HttpAuthHandler, id: String) {
        // Only one pending request is held; a newer challenge replaces the handler kept here.
        savedHandler = handler
        savedId = id
        EnterpriseBrowserApplication.mainStore.dispatch(RequestHttpCredentials(id))
        EnterpriseBrowserApplication.mainStore.dispatch(RestartTimeout())
    }

    companion object {
        /**
         * 1_000_000_000 ns is one second, compared against System.nanoTime differences.
         */
        private const val ASK_AGAIN_DELAY = 1_000_000_000
    }
}
