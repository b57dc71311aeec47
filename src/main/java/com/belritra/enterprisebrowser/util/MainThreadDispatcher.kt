/*
 * Runs a dispatch function with its action on the main looper. dispatch wraps both in a message,
 * and handleMessage later unpacks and invokes them on the main thread, whichever thread called
 * dispatch.
 */
package com.belritra.enterprisebrowser.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import org.rekotlin.Action

class MainThreadDispatcher : Handler(Looper.getMainLooper()) {

    private data class DispatchData(val dispatch: (Action) -> Unit, val action: Action)

    override fun handleMessage(msg: Message) {
        /**
         * Messages with any other what code are ignored, so the cast below only sees data this
         * class queued.
         */
        if (msg.what != MESSAGE_ID) return
        val data = msg.obj as DispatchData
        data.dispatch.invoke(data.action)
    }

    fun dispatch(dispatch: (Action) -> Unit, action: Action) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        val message = Message.obtain()
        message.what = MESSAGE_ID
        message.obj = DispatchData(dispatch, action)
        sendMessage(message)
    }

    companion object {
        private const val MESSAGE_ID = 1337
    }
}
