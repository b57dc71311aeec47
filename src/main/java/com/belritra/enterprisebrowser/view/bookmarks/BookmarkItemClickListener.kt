/*
 * Callback through which a list row reports the bookmark the user tapped.
 */
package com.belritra.enterprisebrowser.view.bookmarks

import com.belritra.enterprisebrowser.data.Bookmark

interface BookmarkItemClickListener {
    fun bookmarkClicked(bookmark: Bookmark)
}
