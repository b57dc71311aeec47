/*
 * ReKotlin action carrying the Bookmark that was activated to the store.
 */
package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Bookmark
import org.rekotlin.Action

data class BookmarkActivated(val bookmark: Bookmark) : Action
