package com.belritra.enterprisebrowser.view

import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.belritra.barcodepicker.BarcodePicker
import com.belritra.barcodepicker.ScanSettings
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.databinding.SignInDialogBinding
import com.belritra.recognition.Barcode

/**
 * Base of the main screen's fragments. Login and switch project use its project-code scanner
 * and manual entry dialog.
 */
abstract class BaseFragment : Fragment() {
    private var picker: BarcodePicker? = null

    /** Puts a QR code picker into the container; each scanned code goes to onCode on the main thread. */
    protected fun addScanner(container: FrameLayout, onCode: (String) -> Unit) {
        val settings = ScanSettings.create()
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_QR, true)
        picker = BarcodePicker(requireContext(), settings).also {
            it.setOnScanListener { session ->
                session.newlyRecognizedCodes.firstOrNull()?.data?.let { data ->
                    activity?.runOnUiThread { onCode(data) }
                }
            }
            container.addView(it)
        }
    }

    /** Asks for a project code; a code entered goes to onCode. */
    protected fun showCodeDialog(onCode: (String) -> Unit) {
        val binding = SignInDialogBinding.inflate(layoutInflater)
        AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                binding.code.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onCode)
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
            .show()
    }

    override fun onResume() {
        super.onResume()
        picker?.startScanning()
    }

    override fun onPause() {
        super.onPause()
        picker?.stopScanning()
    }
}
