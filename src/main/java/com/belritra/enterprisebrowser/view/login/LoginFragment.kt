/*
 * Login screen. A QR code read by the scanner from BaseFragment is dispatched as CodeScanned, and
 * a code typed into the dialog is dispatched as CodeProvided, so the store can tell the two
 * sources apart.
 */
package com.belritra.enterprisebrowser.view.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication.Companion.dispatch
import com.belritra.enterprisebrowser.databinding.LoginFragmentBinding
import com.belritra.enterprisebrowser.redux.CodeProvided
import com.belritra.enterprisebrowser.redux.CodeScanned
import com.belritra.enterprisebrowser.view.BaseFragment

/**
 * Logs in with a scanned project QR code or a typed project code.
 */
class LoginFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LoginFragmentBinding.inflate(inflater)
        binding.viewModel = this
        // Scanning itself starts in BaseFragment.onResume, which runs after this view exists.
        addScanner(binding.scannerContainer) { dispatch(CodeScanned(it)) }
        return binding.root
    }

    fun manualEntryClick() {
        showCodeDialog { dispatch(CodeProvided(it)) }
    }
}
