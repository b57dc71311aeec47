/*
 * Inflates a progress bar layout bound to this object, so the layout follows the progress and
 * visibility fields. The bar starts hidden.
 */
package com.belritra.enterprisebrowser.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ObservableInt
import com.belritra.enterprisebrowser.databinding.ProgressBarBinding

class WebProgressBar(context: Context) {
    val visibility = ObservableInt(View.GONE)
    val progress = ObservableInt()
    private val binding = ProgressBarBinding.inflate(LayoutInflater.from(context))

    init {
        binding.viewModel = this
    }

    val root : View
        get() = binding.root

    fun setProgress(value : Int) {
        progress.set(value)

        // Only exactly 100 hides the bar, and any other value shows it; for example, 40 or 120
        // both show it.
        if (value != 100) {
            visibility.set(View.VISIBLE)
        } else {
            visibility.set(View.GONE)
        }
    }
}
