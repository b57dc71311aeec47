/*
 * Reads the acknowledgements notice from the app's assets once, at construction, and exposes it
 * through an observable field for data binding.
 */
package com.belritra.enterprisebrowser.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import com.belritra.enterprisebrowser.util.readAssetFile

class AcknowledgementsFragmentViewModel(application: Application) : AndroidViewModel(application) {
    val acknowledgementsText = ObservableField<String>()

    init {
        acknowledgementsText.set(readAssetFile(application, "acknowledgements/notice.txt"))
    }
}
