package com.belritra.enterprisebrowser.view.switchproject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication.Companion.dispatch
import com.belritra.enterprisebrowser.data.projectsUrl
import com.belritra.enterprisebrowser.databinding.SwitchProjectFragmentBinding
import com.belritra.enterprisebrowser.redux.SwitchCodeScanned
import com.belritra.enterprisebrowser.view.BaseFragment

/**
 * Switches to another project by its scanned QR code or a typed project code.
 */
class SwitchProjectFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = SwitchProjectFragmentBinding.inflate(inflater)
        binding.viewModel = this
        addScanner(binding.scannerContainer) { dispatch(SwitchCodeScanned(it)) }
        return binding.root
    }

    fun manualEntryClick() {
        // A typed code is sent as the projects URL it stands for, the form a scanned code has.
        showCodeDialog { dispatch(SwitchCodeScanned(projectsUrl + it)) }
    }
}
