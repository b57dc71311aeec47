/*
 * Serves as the data-binding view model for the bottom bar. Observable flags drive button state,
 * click methods forward to an optional listener, and keyboard changes toggle the scan button. The
 * root view is hidden when no component is visible; this is checked at construction and after each
 * relevant keyboard change.
 */
package com.belritra.enterprisebrowser.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ObservableBoolean
import com.belritra.enterprisebrowser.data.ScanButtonVisibility
import com.belritra.enterprisebrowser.databinding.BottomBarBinding
import com.belritra.enterprisebrowser.setVisible

open class BottomBar(
        context: Context,
        private val scanButtonVisibility: ScanButtonVisibility,
        private val navigationEnabled: Boolean,
        private val homeButtonEnabled: Boolean,
        private val logoutButtonEnabled: Boolean
) : KeyboardListener {

    var listener: BottomBarListener? = null

    val backEnabled = ObservableBoolean(false)
    val forwardEnabled = ObservableBoolean(false)
    val homeVisible = ObservableBoolean(homeButtonEnabled)
    /**
     * Only ALWAYS starts visible; the keyboard-linked modes start hidden until the keyboard opens.
     */
    val scanVisible = ObservableBoolean(scanButtonVisibility == ScanButtonVisibility.ALWAYS)
    val navVisible = ObservableBoolean(navigationEnabled)
    val logoutVisible = ObservableBoolean(logoutButtonEnabled)

    val isLoading = ObservableBoolean(false)

    val root: View

    init {
        val binding = BottomBarBinding.inflate(LayoutInflater.from(context))
        binding.viewModel = this
        root = binding.root
        // Example: with WITH_KEYBOARD and navigation, home and logout all false, the whole bar
        // starts hidden and appears only once the keyboard opens.
        root.setVisible(anyComponentVisible())
    }

    /**
     * With no listener set, each click method does nothing and returns null.
     */
    fun forwardClick() = listener?.forwardClick()
    fun backClick() = listener?.backClick()
    fun refreshClick() = listener?.refreshClick()
    fun scanClick() = listener?.scanClick()
    fun cancelClick() = listener?.cancelClick()
    fun homeClick() = listener?.homeClick()
    fun logoutClick() = listener?.logoutClick()

    fun setBackEnabled(isBackButtonEnabled: Boolean) = backEnabled.set(isBackButtonEnabled)
    fun setForwardEnabled(isForwardButtonEnabled: Boolean) = forwardEnabled.set(isForwardButtonEnabled)

    override fun onKeyboardStatusChanged(newStatus: KeyboardStatus) {
        // Under any other visibility setting, scan visibility stays fixed and keyboard changes are
        // ignored.
        if(scanButtonVisibility == ScanButtonVisibility.WITH_KEYBOARD
            || scanButtonVisibility == ScanButtonVisibility.WITH_KEYBOARD_LEGACY) {
            scanVisible.set(newStatus === KeyboardStatus.OPEN)
            root.setVisible(anyComponentVisible())
        }
    }

    /**
     * Back and forward state do not count; only home, scan, navigation and logout decide whether
     * the bar is shown.
     */
    private fun anyComponentVisible() = homeButtonEnabled || scanVisible.get() || navigationEnabled || logoutButtonEnabled
}
