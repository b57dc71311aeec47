/*
 * Builds red, white-text Material snackbars for three error cases, each optionally pinned to the
 * top edge of another view in the same CoordinatorLayout. Each public method creates the snackbar,
 * styles its view and passes its layout params through getAnchoredLayoutParams. That helper
 * anchors only when a nonzero view id is given, and otherwise leaves the default placement. None
 * of the methods calls show, so callers get an unshown snackbar and must display it themselves.
 * The permission variant uses the stored context to open this app's system settings page.
 */
package com.belritra.enterprisebrowser.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.belritra.enterprisebrowser.R

class SnackbarFactory (private val context: Context) {
    fun createDownloadErrorSnackbar(anchorView : CoordinatorLayout,
                                    message : Int,
                                    aboveViewId : Int = 0,
                                    actionText : Int,
                                    action: () -> Unit) : Snackbar{
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed, so the action stays
        // reachable for as long as needed.
        val snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_INDEFINITE)
        (snackbar.view).setBackgroundColor(Color.RED)
        (snackbar.view).layoutParams =  getAnchoredLayoutParams(
            snackbar.view.layoutParams as CoordinatorLayout.LayoutParams, aboveViewId, Gravity.TOP, Gravity.TOP)
        (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)
        snackbar.setActionTextColor(Color.WHITE)
        // The lambda wraps the caller's action so it runs on every click; Material snackbars
        // dismiss themselves after their action is tapped.
        snackbar.setAction(actionText) {action()}
        return snackbar
    }
    fun createSwitchErrorSnackbar(anchorView : CoordinatorLayout,
                                  message : Int,
                                  aboveViewId : Int = 0) : Snackbar{
        // LENGTH_LONG hides this one on its own, which is why it has no action.
        val snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG)
        (snackbar.view).setBackgroundColor(Color.RED)
        (snackbar.view).layoutParams =  getAnchoredLayoutParams(
            snackbar.view.layoutParams as CoordinatorLayout.LayoutParams, aboveViewId, Gravity.TOP, Gravity.TOP)
        (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)
        // A new DismissCallback instance is attached to each snackbar this method creates.
        snackbar.addCallback(DismissCallback())
        return snackbar
    }

    fun createPermissionDeniedSnackbar(anchorView : CoordinatorLayout,
                                       message : Int,
                                       aboveViewId : Int = 0) : Snackbar{
        val snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_INDEFINITE)

        snackbar.setAction(R.string.settings) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // starting an activity from a non-Activity context requires it; += works because flags
            // start at 0.
            intent.flags += Intent.FLAG_ACTIVITY_NEW_TASK
            // A "package" URI naming this app makes the settings screen open on this app's detail
            // page, where permissions can be granted.
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            context.startActivity(intent)
        }
        snackbar.setActionTextColor(Color.WHITE)
        snackbar.view.layoutParams =  getAnchoredLayoutParams(snackbar.view.layoutParams as CoordinatorLayout.LayoutParams,
            aboveViewId, Gravity.TOP, Gravity.TOP)
        (snackbar.view).setBackgroundColor(Color.RED)
        (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)
        snackbar.setActionTextColor(Color.WHITE)
        return snackbar
    }

    private fun getAnchoredLayoutParams(layoutParams : CoordinatorLayout.LayoutParams,
                                anchorId : Int, anchorGravity: Int, gravity : Int) : ViewGroup.LayoutParams {
        // An id of 0 is the default for "not anchored". For example, aboveViewId = R.id.toolbar
        // sets the anchor with top anchor gravity and top gravity, so the snackbar sits on that
        // view's top edge.
        if(anchorId != 0) {
            layoutParams.anchorId = anchorId
            layoutParams.anchorGravity = anchorGravity
            layoutParams.gravity = gravity
        }
        // Returns the same params object it was given, mutated in place, so callers can assign it
        // straight back to the snackbar view.
        return layoutParams
    }
}
