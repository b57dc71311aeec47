/*
 * A three-way permission result, where UNKNOWN means there is no reading or no change.
 */
package com.belritra.enterprisebrowser.redux

enum class PermissionValue { UNKNOWN, GRANTED, DENIED }
