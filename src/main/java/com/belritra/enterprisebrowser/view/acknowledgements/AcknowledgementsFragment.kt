/*
 * Fragment whose view inflates the acknowledgements layout and binds it to an
 * AcknowledgementsFragmentViewModel. That view model is obtained through ViewModelProviders and
 * scoped to this fragment.
 */
package com.belritra.enterprisebrowser.view.acknowledgements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.belritra.enterprisebrowser.databinding.AcknowledgementsFragmentBinding
import com.belritra.enterprisebrowser.view.BaseFragment
import com.belritra.enterprisebrowser.viewmodel.AcknowledgementsFragmentViewModel

class AcknowledgementsFragment : BaseFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val binding = AcknowledgementsFragmentBinding.inflate(inflater).apply {
            // Scoping the view model to this fragment means it is reused when the view is
            // recreated, for example after rotation, instead of being rebuilt.
            viewModel = ViewModelProviders.of(this@AcknowledgementsFragment).get(AcknowledgementsFragmentViewModel::class.java)
        }
        return binding.root
    }

    companion object {
        const val TAG = "ACKNOWLEDGEMENTS_FRAGMENT"
    }
}
