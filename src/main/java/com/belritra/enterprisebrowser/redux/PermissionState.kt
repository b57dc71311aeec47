/*
 * Holds the camera and file permission results, whether a request is in progress, and whether the
 * first reading has arrived.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.StateType

data class PermissionState(
    val cameraPermission: PermissionValue = PermissionValue.UNKNOWN,
    val filePermission: PermissionValue = PermissionValue.UNKNOWN,
    val isRequestingPermissions: Boolean = false,
    val initialStateEstablished: Boolean = false
) : StateType
