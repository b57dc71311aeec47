/*
 * Fragment whose view inflates the about layout and binds it to an AboutFragmentViewModel scoped
 * to this fragment.
 */
package com.belritra.enterprisebrowser.view.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.belritra.enterprisebrowser.databinding.AboutFragmentBinding
import com.belritra.enterprisebrowser.view.BaseFragment
import com.belritra.enterprisebrowser.viewmodel.AboutFragmentViewModel

class AboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val binding = AboutFragmentBinding.inflate(inflater).apply {
            // ViewModelProviders.of(this) returns the same view model for this fragment across
            // configuration changes, so its data survives recreation of the view.
            viewModel = ViewModelProviders.of(this@AboutFragment).get(AboutFragmentViewModel::class.java)
        }
        return binding.root
    }

    companion object {
        const val TAG = "ABOUT_FRAGMENT"
    }


}
