package com.belritra.enterprisebrowser

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.view.View
import com.belritra.enterprisebrowser.view.MainActivity

/** Binding adapter: a hidden view takes no space. */
fun setVisibility(view: View, visible: Boolean) = view.setVisible(visible)

/** Binding adapter: a view that is not rendered keeps its space. */
fun setRendering(view: View, rendered: Boolean) {
    view.visibility = if (rendered) View.VISIBLE else View.INVISIBLE
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun String.parseHtml(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

/** Starts the app again from MainActivity in a new task. */
fun restartApplication(context: Context) {
    context.startActivity(
        Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
}
