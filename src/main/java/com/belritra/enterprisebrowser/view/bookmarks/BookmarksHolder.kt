/*
 * Row view model that exposes a bookmark's name and URL host to data binding and reports row taps.
 */
package com.belritra.enterprisebrowser.view.bookmarks

import android.view.View
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.RecyclerView
import com.belritra.enterprisebrowser.data.Bookmark
import java.net.URL

class BookmarksHolder(view: View, listener: BookmarkItemClickListener) :
    RecyclerView.ViewHolder(view) {
    val title = ObservableField<String>()
    val url = ObservableField<String>()

    lateinit var bookmark: Bookmark

    init {
        // The handler reads bookmark at tap time, so bind must run before any tap.
        view.setOnClickListener { listener.bookmarkClicked(bookmark) }
    }

    fun bind(bookmark: Bookmark) {
        this.bookmark = bookmark
        title.set(bookmark.name)
        // Only the URL's host is shown, without scheme or path.
        url.set(URL(bookmark.url).host)
    }
}
