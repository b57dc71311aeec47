/*
 * Inflates the top bar layout and binds itself as the layout's view model, so the layout reads
 * actionBarTitle. Calling setTitle replaces the loading text that is shown until a title arrives.
 */
package com.belritra.enterprisebrowser.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ObservableField
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.databinding.TopBarBinding

class TopBar(context: Context) {
    private val binding = TopBarBinding.inflate(LayoutInflater.from(context))
    val root: View
        get() = binding.root
    val actionBarTitle = ObservableField(context.getString(R.string.loading))

    init {
        binding.viewModel = this
    }

    fun setTitle(title: String) {
        actionBarTitle.set(title)
    }
}
