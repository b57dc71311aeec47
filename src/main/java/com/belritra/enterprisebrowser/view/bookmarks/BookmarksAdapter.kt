/*
 * Feeds a RecyclerView from a replaceable bookmark list, one BookmarksHolder per row, with taps
 * passed to the listener given at construction.
 */
package com.belritra.enterprisebrowser.view.bookmarks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belritra.enterprisebrowser.data.Bookmark
import com.belritra.enterprisebrowser.databinding.BookmarkItemBinding

class BookmarksAdapter(
    private var bookmarks: List<Bookmark>,
    private val listener: BookmarkItemClickListener
) : RecyclerView.Adapter<BookmarksHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarksHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = BookmarkItemBinding.inflate(inflater)
        val holder = BookmarksHolder(binding.root, listener)
        // The row layout binds to the holder's observable title and url fields.
        binding.viewModel = holder
        return holder
    }

    override fun getItemCount(): Int {
        return bookmarks.size
    }

    override fun onBindViewHolder(holder: BookmarksHolder, position: Int) {
        holder.bind(bookmarks[position])
    }

    fun setData(newBookmarks: List<Bookmark>) {
        bookmarks = newBookmarks
        // Every row is redrawn, because no per-item change information is computed.
        notifyDataSetChanged()
    }
}
