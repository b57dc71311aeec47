/*
 * When a snackbar using this callback is dismissed, for any event code, dispatches
 * HideSwitchProjectFailed through EnterpriseBrowserApplication.dispatch.
 */
package com.belritra.enterprisebrowser.view

import com.google.android.material.snackbar.Snackbar
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.redux.HideSwitchProjectFailed

class DismissCallback : Snackbar.Callback() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        EnterpriseBrowserApplication.dispatch(HideSwitchProjectFailed())
    }
}
