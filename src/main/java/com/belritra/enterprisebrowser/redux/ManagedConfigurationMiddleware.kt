/*
 * Decides between login, refresh or a deployment code from device-management settings, and
 * overlays managed bookmark URLs on every downloaded, cached or switched-project config before it
 * is displayed. The managed settings are read once at construction and shared by both paths. Each
 * branch runs its side effect before calling next, so state() returns the state from before the
 * current action is reduced. Every action is still forwarded.
 */
package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Bookmark
import com.belritra.enterprisebrowser.data.Config
import com.belritra.enterprisebrowser.data.ManagedConfiguration
import com.belritra.enterprisebrowser.data.ManagedConfigurationSource
import com.belritra.enterprisebrowser.util.configFilePresent
import org.rekotlin.DispatchFunction
import org.rekotlin.Middleware

class ManagedConfigurationMiddleware(managedConfigurationSource: ManagedConfigurationSource) {

    /**
     * Read once. When the source has none, a default ManagedConfiguration stands in, so later code
     * does not null-check mdmConfig.
     */
    private val mdmConfig = managedConfigurationSource.managedConfiguration ?: ManagedConfiguration()

    val middleware: Middleware<AppState> = { dispatch, state ->
        { next ->
            { action ->
                when (action) {
                    is InitialPermissionState -> {
                        val currentState = state()
                        val permissionState = currentState?.permissionState
                        // Skips while a permission request is still in progress, so a
                        // half-finished grant never triggers login or refresh.
                        if (currentState != null && permissionState != null && !permissionState.isRequestingPermissions) {
                            if (permissionState.cameraPermission == PermissionValue.GRANTED &&
                                !configFilePresent
                            ) {
                                checkManagedConfig(dispatch, currentState)
                            }
                        }
                    }
                    is PermissionChange -> {
                        val currentState = state()
                        val permissionState = currentState?.permissionState
                        if (currentState != null && permissionState != null && !permissionState.isRequestingPermissions) {
                            // Unlike the initial-state branch, a change counts only once the
                            // initial permission state is established.
                            if (permissionState.cameraPermission == PermissionValue.GRANTED &&
                                permissionState.initialStateEstablished &&
                                !configFilePresent
                            ) {
                                checkManagedConfig(dispatch, currentState)
                            }
                        }
                    }
                    is DownloadConfigFailed -> {
                        mergeManagedConfig(dispatch, action.cachedConfig)
                    }
                    is DownloadConfigSuccess -> {
                        mergeManagedConfig(dispatch, action.config)
                    }
                    is SwitchProjectSuccess -> {
                        mergeManagedConfig(dispatch, action.config)
                    }
                }

                next(action)
            }
        }
    }

    // Bookmarks whose id matches a managed bookmark take the managed URL.
    private fun mergeManagedConfig(dispatch: DispatchFunction, config: Config?) {
        config?.configs?.let {
            val mergedBookmarks = mutableListOf<Bookmark>()
            val mdmBookmarks = mdmConfig.configs.toMutableList()

            // Walks the config bookmarks in order, so the output keeps the config's order and
            // length. Managed entries with no matching id are never added.
            it.forEach { bookmark ->
                var added = false
                val mdmIterator = mdmBookmarks.iterator()
                while (mdmIterator.hasNext()) {
                    val mdm = mdmIterator.next()
                    if (mdm.id == bookmark.id) {
                        mergedBookmarks.add(bookmark.copy(url = mdm.url))
                        // Removing the match means each managed entry applies at most once. For
                        // config ids [1, 1] and one managed id 1, only the first bookmark gets the
                        // managed URL and the second keeps its own.
                        mdmIterator.remove()
                        added = true
                        break
                    }
                }

                if (!added) {
                    mergedBookmarks.add(bookmark)
                }
            }

            val configCopy = config.copy(configs = mergedBookmarks)
            dispatch(DisplayBookmarks(configCopy))
        }
    }

    /**
     * Chooses the next step from the managed deployment code and the stored configuration uuid.
     * With no code and no uuid, it shows login. With no code but a uuid, or a code equal to the
     * uuid, it refreshes. With a code and a blank or different uuid, it dispatches CodeProvided.
     */
    private fun checkManagedConfig(dispatch: DispatchFunction, appState: AppState) {
        val identifier = appState.configurationState.configuration?.uuid
        val code = mdmConfig.deploymentCode
        if (code == null) {
            if (identifier.isNullOrBlank()) {
                dispatch(ShowLogin())
            } else {
                dispatch(RefreshConfig(true))
            }
        } else {
            if (identifier.isNullOrBlank() || identifier != code) {
                dispatch(CodeProvided(code))
            } else {
                dispatch(RefreshConfig(true))
            }
        }
    }
}
