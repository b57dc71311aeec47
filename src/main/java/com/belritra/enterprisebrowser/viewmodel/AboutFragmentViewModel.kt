/*
 * Supplies the About screen's data-binding text and its click handlers. The three Spanned fields
 * are filled once in init from string resources. learnMoreClick opens the learn-more URL in
 * another app, and acknowledgementsClick dispatches a Redux action that navigates to the
 * acknowledgements view.
 */
package com.belritra.enterprisebrowser.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.parseHtml
import com.belritra.enterprisebrowser.redux.ShowAcknowledgements
import com.belritra.recognition.RecognitionContext

class AboutFragmentViewModel(application: Application) : AndroidViewModel(application) {

    val aboutVersionText = ObservableField<Spanned>()
    val aboutAcknowledgementsText = ObservableField<Spanned>()
    val aboutLearnMoreText = ObservableField<Spanned>()

    init {
        // The two literal strings and RecognitionContext.VERSION fill the format arguments of
        // about_versions in that order. parseHtml then turns the result into a Spanned.
        val aboutVersionString = application.getString(R.string.about_versions,
                "1.3.6", "103575488", RecognitionContext.VERSION)
        aboutVersionText.set(aboutVersionString.parseHtml())
        val aboutAcknowledgementsTextString = application.getString(R.string.about_acknowledgements)
        aboutAcknowledgementsText.set(aboutAcknowledgementsTextString.parseHtml())
        val aboutLearnMoreTextString = application.getString(R.string.about_learn_more)
        aboutLearnMoreText.set(aboutLearnMoreTextString.parseHtml())
    }

    fun learnMoreClick() {
        val app = getApplication<EnterpriseBrowserApplication>()
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse(app.getString(R.string.learn_more_url)))
        // An application context has no activity task, so NEW_TASK is required for startActivity
        // to launch the viewer from here.
        intent.flags = intent.flags + Intent.FLAG_ACTIVITY_NEW_TASK
        app.startActivity(intent)
    }

    fun acknowledgementsClick() {
        // Navigation goes through the store, and this ViewModel keeps no navigation state of its
        // own.
        EnterpriseBrowserApplication.dispatch(ShowAcknowledgements())
    }

}
