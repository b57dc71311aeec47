package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

/**
 * Action called at startup that sets into the state what were the permission
 * statuses when the app was launched.
 */
data class InitialPermissionState(
    val cameraPermission: PermissionValue,
    val filePermission: PermissionValue
) : Action
