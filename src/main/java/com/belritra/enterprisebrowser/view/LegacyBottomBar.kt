/*
 * Bottom bar whose scan button shows only while the keyboard is open, with navigation on and home
 * and logout off.
 */
package com.belritra.enterprisebrowser.view

import android.content.Context
import com.belritra.enterprisebrowser.data.ScanButtonVisibility

class LegacyBottomBar(context: Context) : BottomBar(context, ScanButtonVisibility.WITH_KEYBOARD_LEGACY, true, false, false)
