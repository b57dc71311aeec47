/*
 * Loads bookmarks from a fixed config file on shared storage once both camera and file permissions
 * are granted and the file exists. The initial permission action checks this directly, while later
 * permission changes count only after the initial state is established. Both skip while a request
 * is in progress. Reading happens in readConfig on a background thread, and the action is
 * forwarded with next right away without waiting for the file.
 */
package com.belritra.enterprisebrowser.redux

import com.google.gson.Gson
import com.belritra.enterprisebrowser.data.Config
import com.belritra.enterprisebrowser.util.MainThreadDispatcher
import java.io.File
import kotlin.concurrent.thread
import org.rekotlin.DispatchFunction
import org.rekotlin.Middleware

class OfflineConfigurationMiddleware(private val gson: Gson) {
    /**
     * Absolute path. It is checked with exists() on the dispatching thread before any read starts.
     */
    internal val configFile = File("/storage/emulated/0/.belritra/enterprisebrowser/enterprisebrowser.conf")

    private val handler = MainThreadDispatcher()

    val middleware: Middleware<AppState> = { dispatch, state ->
        { next ->
            { action ->
                when (action) {
                    is InitialPermissionState -> {
                        val currentState = state()
                        val permissionState = currentState?.permissionState
                        // A null state yields a null permissionState, so this check alone also
                        // covers a missing state.
                        if (permissionState != null && !permissionState.isRequestingPermissions) {
                            if (permissionState.cameraPermission == PermissionValue.GRANTED &&
                                permissionState.filePermission == PermissionValue.GRANTED &&
                                configFile.exists()
                            ) {
                                readConfig(dispatch)
                            }
                        }
                    }
                    is PermissionChange -> {
                        val currentState = state()
                        val permissionState = currentState?.permissionState
                        if (permissionState != null && !permissionState.isRequestingPermissions) {
                            if (permissionState.cameraPermission == PermissionValue.GRANTED &&
                                permissionState.filePermission == PermissionValue.GRANTED &&
                                permissionState.initialStateEstablished &&
                                configFile.exists()
                            ) {
                                readConfig(dispatch)
                            }
                        }
                    }
                }

                next(action)
            }
        }
    }

    /**
     * Reads and parses off the main thread, then dispatches DisplayBookmarks back on the main
     * thread through the handler. An unreadable, malformed or empty file dispatches nothing.
     */
    internal fun readConfig(dispatch: DispatchFunction) {
        // Each qualifying action starts its own thread. The catch swallows every exception, so
        // read and parse errors dispatch nothing and are not reported.
        thread {
            try {
                val json = configFile.readText()
                val config = gson.fromJson(json, Config::class.java)
                handler.dispatch(dispatch, DisplayBookmarks(config))
            } catch (e: Exception) {
            }
        }
    }
}
