/*
 * The activity hosts one fragment container and follows a shared store. It subscribes while
 * started, and each new AppState drives several things: snackbars for switch and download errors,
 * runtime permission requests, starting WebActivity, and swapping in the fragment for the active
 * view. User events such as back presses, permission results and retry taps go back to the store
 * as dispatched actions; they do not change views directly. Permissions form a loop. onStart
 * dispatches the initial grant state. newState passes each changed permission state to
 * handleRuntimePermissions, which asks for a permission or dispatches a PermissionChange.
 * onRequestPermissionsResult dispatches the outcome.
 */
package com.belritra.enterprisebrowser.view

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication.Companion.dispatch
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.databinding.MainActivityBinding
import com.belritra.enterprisebrowser.redux.AppState
import com.belritra.enterprisebrowser.redux.InitialPermissionState
import com.belritra.enterprisebrowser.redux.MainActivityBack
import com.belritra.enterprisebrowser.redux.NavigationState
import com.belritra.enterprisebrowser.redux.NavigationValue
import com.belritra.enterprisebrowser.redux.PermissionChange
import com.belritra.enterprisebrowser.redux.PermissionState
import com.belritra.enterprisebrowser.redux.PermissionValue
import com.belritra.enterprisebrowser.redux.RefreshConfig
import com.belritra.enterprisebrowser.redux.RequestPermissions
import com.belritra.enterprisebrowser.util.configFilePresent
import com.belritra.enterprisebrowser.view.acknowledgements.AcknowledgementsFragment
import com.belritra.enterprisebrowser.view.about.AboutFragment
import com.belritra.enterprisebrowser.view.bookmarks.BookmarksFragment
import com.belritra.enterprisebrowser.view.login.LoginFragment
import com.belritra.enterprisebrowser.view.switchproject.SwitchProjectFragment
import com.belritra.enterprisebrowser.viewmodel.MainActivityViewModel
import javax.inject.Inject
import org.rekotlin.StoreSubscriber

class MainActivity : AppCompatActivity(), StoreSubscriber<AppState> {

    companion object {
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying
         * any other request code are ignored.
         */
        const val PERMISSION_CODE = 66
    }

    @Inject lateinit var snackbarFactory: SnackbarFactory
    /**
     * Holds the one snackbar on screen, so every new error or denial message dismisses the
     * previous one first.
     */
    @VisibleForTesting var currentSnackbar: Snackbar? = null
    private lateinit var fragmentContainer: View
    /**
     * The last permission state handled. It starts null, so the first AppState always counts as a
     * change and reaches handleRuntimePermissions on API M and above.
     */
    private var permissionState: PermissionState? = null
    private lateinit var coordinator: CoordinatorLayout
    private lateinit var bottomBar: View

    /**
     * Views missing from this map, such as WEB_VIEW, cause no fragment change. Each tag must match
     * a branch in findOrCreateFragment, or that method throws IllegalArgumentException.
     */
    private val fragmentTags = mapOf(NavigationValue.LOGIN to "LOGIN_FRAGMENT",
        NavigationValue.BOOKMARKS to "BOOKMARKS",
        NavigationValue.ABOUT to "ABOUT_FRAGMENT",
        NavigationValue.SWITCH_PROJECT to "SWITCH_PROJECT_FRAGMENT",
        NavigationValue.ACKNOWLEDGEMENTS to "ACKNOWLEDGEMENTS_FRAGMENT")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as EnterpriseBrowserApplication).appComponent.inject(this)

        val viewBinding = MainActivityBinding.inflate(LayoutInflater.from(this)).apply {
            // Scoped to this activity, so the same view model instance survives configuration
            // changes.
            viewModel = ViewModelProviders.of(this@MainActivity).get(MainActivityViewModel::class.java)
        }
        setContentView(viewBinding.root)

        fragmentContainer = viewBinding.fragmentContainer
        coordinator = viewBinding.coordinator
        bottomBar = viewBinding.bottomBar
    }

    override fun onStart() {
        super.onStart()
        // With an equality check in skipRepeats, newState runs only when the state differs from
        // the previous one by equals.
        EnterpriseBrowserApplication.mainStore.subscribe(this) {
            it.skipRepeats { oldState, newState -> oldState == newState }
        }

        // Check runtime permission only when we need it
        val needsPermissionCheck = EnterpriseBrowserApplication.mainStore.state.navigationState.activeView.refreshConfigOnStart
        if (!needsPermissionCheck) return

        // Below API M, permissions are granted at install time, so both are reported as GRANTED
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A permission that is not granted stays UNKNOWN rather than DENIED, so
            // handleRuntimePermissions will ask for it.
            var file = PermissionValue.UNKNOWN
            var camera = PermissionValue.UNKNOWN
            if (checkSelfPermission(CAMERA) == PackageManager.PERMISSION_GRANTED)
                camera = PermissionValue.GRANTED
            if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                file = PermissionValue.GRANTED

            dispatch(InitialPermissionState(camera, file))
        } else {
            dispatch(PermissionChange(PermissionValue.GRANTED, PermissionValue.GRANTED))
        }
    }

    override fun onStop() {
        super.onStop()
        EnterpriseBrowserApplication.mainStore.unsubscribe(this)
    }

    override fun newState(state: AppState) {
        state.configurationState.downloadState.apply {
            // A nonzero code means failure and is passed on unchanged to the snackbar factory.
            if (switchFailed != 0) {
                onSwitchFailedError(switchFailed)
            }
            if (downloadFailed != 0) {
                // A failed background sync only clears any current snackbar; only a download the
                // user started shows an error.
                if (backgroundSync) {
                    dismissCurrentSnackbar()
                } else {
                    // The snackbar is anchored above the bottom bar only while bookmarks are
                    // shown.
                    onExplicitDownloadError(downloadFailed,
                        state.navigationState.activeView == NavigationValue.BOOKMARKS)
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionState != state.permissionState)
            handleRuntimePermissions(state.permissionState)
        // Starts WebActivity on each distinct state in which WEB_VIEW is active and a bookmark is
        // set.
        if (state.navigationState.activeView == NavigationValue.WEB_VIEW && state.navigationState.activeBookmark != null) {
            startActivity(Intent(this, WebActivity::class.java))
        }
        // The snackbar is dismissed only when a fresh fragment was created, not when an existing
        // one is reattached.
        if (changeFragmentIfNeeded(state.navigationState)) dismissCurrentSnackbar()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_CODE -> {
                var cameraPermission: PermissionValue = PermissionValue.UNKNOWN
                var filePermission: PermissionValue = PermissionValue.UNKNOWN

                // The results may hold only some of the requested permissions, in any order, so
                // each one is found by its index.
                val cameraIndex = permissions.indexOf(CAMERA)
                if (cameraIndex != -1) {
                    cameraPermission =
                        if (grantResults[cameraIndex] == PackageManager.PERMISSION_GRANTED)
                            PermissionValue.GRANTED
                        else
                            PermissionValue.DENIED
                }

                val fileIndex = permissions.indexOf(READ_EXTERNAL_STORAGE)
                if (fileIndex != -1) {
                    filePermission =
                        if (grantResults[fileIndex] == PackageManager.PERMISSION_GRANTED)
                            PermissionValue.GRANTED
                        else
                            PermissionValue.DENIED
                }
                // A cancelled request gives empty arrays, which leaves both values UNKNOWN, so
                // nothing is dispatched.
                if (cameraPermission != PermissionValue.UNKNOWN || filePermission != PermissionValue.UNKNOWN) dispatch(
                    PermissionChange(cameraPermission, filePermission))
            }
        }
    }

    override fun onBackPressed() {
        // The active view decides whether the system handles back or the store receives
        // MainActivityBack.
        if (EnterpriseBrowserApplication.mainStore.state.navigationState.activeView.onBackCallSuper) {
            super.onBackPressed()
        } else {
            dispatch(MainActivityBack())
        }
    }

    private fun changeFragmentIfNeeded(navigationState: NavigationState): Boolean {
        val tag = fragmentTags[navigationState.activeView]
        // Returns false for views with no tag; otherwise returns whether a new fragment instance
        // was created.
        return tag?.let { findOrCreateFragment(tag) } ?: false
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun handleRuntimePermissions(newState: PermissionState) {
        /*
         * At most one permission is handled per state change: an unknown file permission
         * (only when a config file is present) is requested first, then an unknown camera
         * permission. A denied permission shows a message instead of asking again.
         */
        permissionState = newState
        // Nothing happens while a request is in flight. permissionState is still updated above, so
        // the same state is not processed twice. Example: file UNKNOWN with a config file present,
        // and camera UNKNOWN: only READ_EXTERNAL_STORAGE is asked for now, and camera is asked on
        // a later change. Example: file UNKNOWN with no config file, and camera DENIED: nothing is
        // asked and the denial message is shown.
        if (!newState.isRequestingPermissions) {
            val permissionsToAsk: MutableList<String> = ArrayList()
            val permissionsToRationale: MutableList<String> = ArrayList()

            when {
                (newState.filePermission == PermissionValue.UNKNOWN && configFilePresent) -> {
                    permissionsToAsk.add(READ_EXTERNAL_STORAGE)
                }
                newState.cameraPermission == PermissionValue.UNKNOWN -> {
                    permissionsToAsk.add(CAMERA)
                }
                (newState.filePermission == PermissionValue.DENIED && configFilePresent) -> {
                    permissionsToRationale.add(READ_EXTERNAL_STORAGE)
                }
                newState.cameraPermission == PermissionValue.DENIED -> {
                    permissionsToRationale.add(CAMERA)
                }
            }

            // requestPermissions runs while the argument is evaluated, before RequestPermissions
            // reaches the store.
            dispatch(
                if (permissionsToAsk.isNotEmpty()) {
                    requestPermissions(permissionsToAsk.toTypedArray(), PERMISSION_CODE)
                    RequestPermissions(permissionsToAsk)
                } else {
                    // With nothing to ask, a PermissionChange with both values UNKNOWN is
                    // dispatched instead.
                    PermissionChange(PermissionValue.UNKNOWN, PermissionValue.UNKNOWN)
                })

            if (permissionsToRationale.isNotEmpty()) {
                // show a message about the denied permissions
                onPermissionDenied()
            }
        }
    }

    private fun findOrCreateFragment(tag: String): Boolean {
        // Reusing a fragment found by tag keeps that fragment's instance and state instead of
        // building a new one.
        var currentFragment = supportFragmentManager.findFragmentByTag(tag) as BaseFragment?
        val created = currentFragment == null
        if (currentFragment == null) {
            currentFragment = when (tag) {
                "LOGIN_FRAGMENT" ->
                    LoginFragment()
                "BOOKMARKS" ->
                    BookmarksFragment()
                "ABOUT_FRAGMENT" ->
                    AboutFragment()
                "SWITCH_PROJECT_FRAGMENT" ->
                    SwitchProjectFragment()
                "ACKNOWLEDGEMENTS_FRAGMENT" ->
                    AcknowledgementsFragment()

                else -> throw IllegalArgumentException("No fragment found")
            }
        }
        // The replace runs even for a reused fragment. commitAllowingStateLoss avoids an exception
        // if state was already saved, but the transaction can be lost if the activity is restored.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, currentFragment!!, tag)
            .commitAllowingStateLoss()
        return created
    }

    private fun onSwitchFailedError(error: Int) {
        dismissCurrentSnackbar()
        currentSnackbar = snackbarFactory.createSwitchErrorSnackbar(coordinator, error).also {
            it.show()
        }
    }

    private fun onExplicitDownloadError(error: Int, anchorOnBottomBarTop: Boolean) {
        dismissCurrentSnackbar()
        // Passes 0 instead of the bottom bar id when not anchoring. The retry action dispatches
        // RefreshConfig(false).
        currentSnackbar = snackbarFactory.createDownloadErrorSnackbar(coordinator,
            error,
            if (anchorOnBottomBarTop) bottomBar.id else 0, R.string.retry) {
            dispatch(RefreshConfig(false))
        }.also {
            it.show()
        }
    }

    private fun onPermissionDenied() {
        dismissCurrentSnackbar()
        currentSnackbar = snackbarFactory.createPermissionDeniedSnackbar(coordinator, R.string.denied_permissions).also {
            it.show()
        }
    }

    private fun dismissCurrentSnackbar() {
        // The safe call means that when no snackbar exists, or it is already hidden, nothing is
        // dismissed.
        if (currentSnackbar?.isShownOrQueued == true) {
            currentSnackbar?.dismiss()
        }
    }
}
