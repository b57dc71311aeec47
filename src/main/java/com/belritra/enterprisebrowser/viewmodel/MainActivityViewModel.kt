/*
 * Mirrors the Redux AppState into observable fields for the main activity's data binding, and
 * dispatches actions from its buttons. It subscribes to mainStore on construction and unsubscribes
 * in onCleared. Each distinct state passes through newState, which counts the configs, sets
 * progress visibility and hands the active NavigationValue to changeUI. changeUI then sets button
 * visibility and the colour scheme.
 */
package com.belritra.enterprisebrowser.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.redux.AppState
import com.belritra.enterprisebrowser.redux.NavigationValue
import com.belritra.enterprisebrowser.redux.ShowAbout
import com.belritra.enterprisebrowser.redux.SwitchProjects
import com.belritra.enterprisebrowser.util.configFilePresent
import org.rekotlin.StoreSubscriber

class MainActivityViewModel(application: Application) : AndroidViewModel(application), StoreSubscriber<AppState> {
    val progressVisible = ObservableBoolean()
    val learnMoreVisible = ObservableBoolean()
    val switchProjectsVisible = ObservableBoolean()
    val aboutVisible = ObservableBoolean()
    val backgroundColor = ObservableInt()
    val logoColor = ObservableInt()

    /**
     * Config count from the latest state. It is zero when there is no configuration or no config
     * list.
     */
    private var bookmarksDisplayed = 0

    init {
        // Only receive updates when the state actually changed
        EnterpriseBrowserApplication.mainStore.subscribe(this) { state -> state.skipRepeats { oldState, newState -> oldState == newState } }
    }

    override fun newState(state: AppState) {
        val configuration = state.configurationState.configuration
        bookmarksDisplayed = if (configuration?.configs != null) configuration.configs.size else 0
        // Progress shows only while a download runs and at least one config is present. For
        // example, a download with configs that are null or empty gives 0, so the spinner stays
        // hidden.
        progressVisible.set(state.configurationState.downloadState.isDownloading && bookmarksDisplayed != 0)
        changeUI(state.navigationState.activeView)
    }

    private fun changeUI(activeView: NavigationValue) {
        aboutVisible.set(activeView.aboutButtonVisible)
        learnMoreVisible.set(activeView.learnMoreButtonVisible)
        // A present config file hides the switch-projects button, whatever the active view allows.
        switchProjectsVisible.set(activeView.switchProjectsButtonVisible && !configFilePresent)
        // The About and acknowledgements views use white on black. Every other view uses black on
        // white.
        if (activeView == NavigationValue.ABOUT || activeView == NavigationValue.ACKNOWLEDGEMENTS) {
            logoColor.set(Color.WHITE)
            backgroundColor.set(Color.BLACK)
        } else {
            logoColor.set(Color.BLACK)
            backgroundColor.set(Color.WHITE)
        }
    }

    override fun onCleared() {
        // Without this call, the store would keep this cleared ViewModel subscribed and keep
        // delivering states to it.
        EnterpriseBrowserApplication.mainStore.unsubscribe(this)
    }

    fun learnMoreClick() {
        val app = getApplication<EnterpriseBrowserApplication>()
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse(app.getString(R.string.learn_more_url)))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }

    fun aboutClick() {
        EnterpriseBrowserApplication.dispatch(ShowAbout())
    }

    fun switchProjectsClick() {
        EnterpriseBrowserApplication.dispatch(SwitchProjects())
    }
}
