/*
 * Builds each new AppState: appReducer supplies defaults on the first call, logs the action, then
 * runs four sub-reducers and copies in their results. Every sub-reducer reads only the state from
 * before this action. Unrecognised actions leave the permission, navigation and authorisation
 * state unchanged, while configReducer still clears its failure fields.
 */
package com.belritra.enterprisebrowser.redux

import android.util.Log
import com.belritra.enterprisebrowser.data.Bookmark
import org.rekotlin.Action

fun appReducer(action: Action, oldState: AppState?): AppState {
    // When the store has no state yet, every sub-state starts from its no-argument defaults.
    val state: AppState = oldState ?: AppState(
        PermissionState(),
        ConfigurationState(),
        NavigationState(),
        AuthorisationState()
    )
    Log.d("EB", "Action $action")
    return state.copy(
        permissionState = permissionReducer(action, state.permissionState),
        configurationState = configReducer(action, state.configurationState),
        navigationState = navigationReducer(action, state),
        authorisationState = authReducer(action, state.authorisationState)
    )
}

fun permissionReducer(action: Action, oldState: PermissionState): PermissionState {
    var state = oldState

    if (action is PermissionChange) {
        // PermissionChange is dropped until InitialPermissionState has arrived, so an early change
        // cannot overwrite the first reading.
        if (state.initialStateEstablished) {
            // An UNKNOWN field in the action keeps the old value. For example, camera GRANTED with
            // file UNKNOWN changes only the camera. Any accepted change also ends the pending
            // request.
            state = PermissionState(
                if (action.cameraPermission != PermissionValue.UNKNOWN) action.cameraPermission else state.cameraPermission,
                if (action.filePermission != PermissionValue.UNKNOWN) action.filePermission else state.filePermission,
                isRequestingPermissions = false,
                initialStateEstablished = true
            )
        }
    } else if (action is InitialPermissionState) {
        // The values are taken as given, UNKNOWN included, and a request already in progress stays
        // flagged.
        state = PermissionState(
            action.cameraPermission,
            action.filePermission,
            oldState.isRequestingPermissions,
            initialStateEstablished = true
        )
    } else if (action is RequestPermissions) {
        state = state.copy(isRequestingPermissions = true)
    }
    return state
}

fun configReducer(action: Action, oldState: ConfigurationState): ConfigurationState {
    // DisplayBookmarks and every unlisted action zero downloadFailed and switchFailed, so a
    // failure stays in state only until the next action is reduced.
    return when {
        // The cast relies on both action types implementing BackgroundSyncConfig to supply the
        // sync flag.
        action is DownloadConfig || action is RefreshConfig ->
            oldState.copy(downloadState = DownloadState(true, (action as BackgroundSyncConfig).backgroundSync))
        action is DownloadConfigSuccess ->
            oldState.copy(downloadState = DownloadState(false, action.backgroundSync))
        action is DownloadConfigFailed ->
            oldState.copy(downloadState = DownloadState(false, action.backgroundSync, action.message))
        action is SwitchProjectFailed ->
            oldState.copy(downloadState = DownloadState(false, false, 0, action.message))
        action is DisplayBookmarks ->
            oldState.copy(
                downloadState = oldState.downloadState.copy(downloadFailed = 0, switchFailed = 0),
                configuration = action.config
            )
        else -> oldState.copy(downloadState = oldState.downloadState.copy(downloadFailed = 0, switchFailed = 0))
    }
}

fun navigationReducer(action: Action, oldState: AppState): NavigationState {
    return when {
        // Reads backgroundSync and wentBack from the state before this action.
        action is DisplayBookmarks ->
            handleBookmarkNavigation(
                action.config.configs,
                oldState.navigationState.wentBack,
                oldState.configurationState.downloadState.backgroundSync
            )
        action is MainActivityBack -> handleBackPress(oldState)
        action is BookmarkActivated ->
            NavigationState(NavigationValue.WEB_VIEW, action.bookmark)
        // wentBack stops the next DisplayBookmarks from reopening a single bookmark straight away.
        action is WebActivityBack -> NavigationState(NavigationValue.BOOKMARKS, wentBack = true)
        action is ShowLogin -> NavigationState(NavigationValue.LOGIN)
        action is ShowAbout -> NavigationState(NavigationValue.ABOUT)
        action is ShowAcknowledgements -> NavigationState(NavigationValue.ACKNOWLEDGEMENTS)
        action is SwitchProjects -> NavigationState(NavigationValue.SWITCH_PROJECT)
        else -> oldState.navigationState
    }
}

fun authReducer(action: Action, oldState: AuthorisationState): AuthorisationState {
    var state = oldState
    when {
        // The id names the pending credential dialog until credentials are provided or denied.
        action is RequestHttpCredentials -> {
            state = state.copy(authorisationDialogId = action.id)
        }
        action is ProvidedHttpCredentials -> {
            // Credentials are keyed by request id, and a repeated id replaces the earlier entry.
            val map = state.savedAuth.toMutableMap()
            map[action.id] = action.credentials
            // The state is rebuilt rather than copied, so the dialog id and reset flag go back to
            // AuthorisationState defaults.
            state = AuthorisationState(savedAuth = map)
        }
        action is DeniedHttpCredentials -> {
            state = state.copy(authorisationDialogId = null)
        }
        // RestartTimeout raises the flag and TimeoutRestarted lowers it; other actions leave it as
        // it is.
        action is RestartTimeout -> {
            state = state.copy(shouldResetTimeout = true)
        }
        action is TimeoutRestarted -> {
            state = state.copy(shouldResetTimeout = false)
        }
    }
    return state
}

fun handleBookmarkNavigation(
    configs: List<Bookmark>,
    wentBack: Boolean,
    backgroundSync: Boolean
): NavigationState {
    // For example, one bookmark with wentBack false and a background sync opens that bookmark. The
    // same bookmark from a foreground sync shows the list, as do two or more bookmarks or any
    // return with wentBack set. No bookmarks gives NONE.
    return if (configs.size <= 1 && !wentBack) {
        if (configs.size == 1) {
            if (backgroundSync) {
                NavigationState(NavigationValue.WEB_VIEW, configs[0])
            } else {
                NavigationState(NavigationValue.BOOKMARKS)
            }
        } else {
            NavigationState(NavigationValue.NONE)
        }
    } else {
        NavigationState(NavigationValue.BOOKMARKS)
    }
}

fun handleBackPress(oldState: AppState): NavigationState {
    // Back from switch project goes to bookmarks and back from acknowledgements goes to about;
    // other views fall through.
    return when(oldState.navigationState.activeView) {
        NavigationValue.SWITCH_PROJECT -> {
            NavigationState(NavigationValue.BOOKMARKS)
        }
        NavigationValue.ACKNOWLEDGEMENTS -> {
            NavigationState(NavigationValue.ABOUT)
        }
        else -> {
            // A null configuration counts as empty, so without bookmarks back leads to the login
            // view.
            if (!oldState.configurationState.configuration?.configs.isNullOrEmpty()) {
                NavigationState(NavigationValue.BOOKMARKS)
            } else {
                NavigationState(NavigationValue.LOGIN)
            }
        }
    }
}
