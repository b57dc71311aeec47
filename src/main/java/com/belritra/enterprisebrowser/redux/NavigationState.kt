/*
 * Holds the current view, the bookmark open in it, and a went-back flag.
 */
package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Bookmark

data class NavigationState(
        val activeView: NavigationValue = NavigationValue.LOGIN,
        val activeBookmark: Bookmark? = null,
        val wentBack: Boolean = false
)
