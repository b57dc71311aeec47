/*
 * Infers whether the soft keyboard is open from global layouts of the activity's content view, and
 * tells a single listener only when the status changes. Listening starts in the constructor;
 * onDestroy clears the listener and detaches from the view tree.
 */
package com.belritra.enterprisebrowser.view

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.ViewTreeObserver

class KeyboardManager(activity: Activity) {

    companion object {
        private const val OPEN_CLOSED_RATIO = 0.25
    }

    private var listener: KeyboardListener? = null

    /**
     * Null until the first layout, so the first layout always emits a status.
     */
    private var status: KeyboardStatus? = null

    private val rootView: View = activity.findViewById(android.R.id.content)

    // The keyboard counts as open when the content view leaves more than a quarter of the screen height unused.
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getRealSize(screenSize)
        // Example: screen height 2000 and root height 1400 give 600, above 500, so OPEN; root
        // height 1600 gives 400, so CLOSED.
        val usedSpace = screenSize.y - rootView.height
        if (usedSpace > screenSize.y * OPEN_CLOSED_RATIO) {
            emit(KeyboardStatus.OPEN)
        } else {
            emit(KeyboardStatus.CLOSED)
        }
    }

    private fun emit(newStatus: KeyboardStatus) {
        if (newStatus != status) {
            status = newStatus
            listener?.onKeyboardStatusChanged(newStatus)
        }
    }

    init {
        rootView.viewTreeObserver
                .addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * A listener set after a status was emitted hears nothing until the status next changes.
     */
    fun setListener(listener: KeyboardListener) {
        this.listener = listener
    }

    fun onDestroy() {
        listener = null
        rootView.viewTreeObserver
                .removeOnGlobalLayoutListener(globalLayoutListener)
    }
}
