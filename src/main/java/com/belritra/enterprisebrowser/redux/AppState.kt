/*
 * Root ReKotlin store state, combining permission, configuration, navigation and authorisation
 * slices.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.StateType

data class AppState(
        val permissionState: PermissionState,
        val configurationState: ConfigurationState,
        val navigationState: NavigationState,
        val authorisationState: AuthorisationState
) : StateType
