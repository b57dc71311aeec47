/*
 * Carries new camera and file permission values as a store action.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

data class PermissionChange(
    val cameraPermission: PermissionValue,
    val filePermission: PermissionValue
) : Action
