/*
 * Launches MainActivity under Robolectric with native graphics, answers its camera request as
 * granted and records the login screen. When the code system property is set, it types that code
 * into the manual entry dialog, waits for the store to hold that project's configuration and
 * records the screen again. Each record goes through show, which prints the visible texts of the
 * window's view tree and writes a PNG of the window. The main looper runs posted work only when
 * idled, so every step is followed by idle().
 */
package com.belritra.enterprisebrowser

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belritra.enterprisebrowser.view.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app in its host, Robolectric, from its launcher against the config server stand-in
 * with the sample projects: `mvn -q test -Dtest=Start [-Dcode=demo]`. It answers the camera
 * permission as a user would, types the code into the login dialog when one is given, and prints
 * each screen's texts and saves a screenshot of it to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        activity.onRequestPermissionsResult(
            MainActivity.PERMISSION_CODE, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        looper.idle()
        show(activity, "login")

        // Without -Dcode the run stops after the login screen; with -Dcode=demo it goes on, and
        // the second record is named project-demo.
        val code = System.getProperty("code") ?: return
        activity.findViewById<View>(R.id.manual_entry_button).performClick()
        looper.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.code)!!.text = code
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polls for up to 10 s. Each round sleeps 20 ms and idles the looper so download results
        // reach the store. It ends once the configuration's uuid equals the code, or quietly at
        // the deadline, and then the screenshot shows whatever screen is current.
        val deadline = System.currentTimeMillis() + 10_000
        while (EnterpriseBrowserApplication.mainStore.state.configurationState.configuration?.uuid != code &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(20)
            looper.idle()
        }
        looper.idle()
        show(activity, "project-$code")
    }

    private fun show(activity: Activity, name: String) {
        println("== $name ==")
        printTexts(activity.window.decorView)
        val root = activity.window.decorView
        // Bitmap.createBitmap rejects a width or height of 0, which a window not yet laid out can
        // have, so each side is at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // The copy's listener is posted to the main looper's Handler, so the idle below runs it
        // before the bitmap is written.
        PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
        looper.idle()
        val file = File("target/screen-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    private fun printTexts(view: View) {
        // A hidden view hides its whole subtree, so the walk stops there; buttons are TextViews
        // too, so their labels print.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
