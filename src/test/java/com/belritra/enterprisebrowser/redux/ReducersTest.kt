/*
 * Feeds actions straight into appReducer, with no store or middleware, and checks the resulting
 * state. start is the state the reducer builds from null on ShowLogin. reduce folds a list of
 * actions over a state in order, so each test reads as a sequence of user or system events.
 */
package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.data.Bookmark
import com.belritra.enterprisebrowser.data.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reducers' rules. */
@RunWith(RobolectricTestRunner::class)
class ReducersTest {
    private val start = appReducer(ShowLogin(), null)

    /**
     * Each action's result is the next one's input, so reduce(s, A, B) equals appReducer(B,
     * appReducer(A, s)).
     */
    private fun reduce(state: AppState, vararg actions: org.rekotlin.Action) =
        actions.fold(state) { s, a -> appReducer(a, s) }

    @Test
    fun permissionChangesCountOnlyAfterTheInitialState() {
        // A PermissionChange that comes before InitialPermissionState is ignored: the camera stays
        // UNKNOWN and the request stays open.
        val early = reduce(start, RequestPermissions(listOf("camera")), PermissionChange(PermissionValue.GRANTED, PermissionValue.GRANTED))
        assertEquals(PermissionValue.UNKNOWN, early.permissionState.cameraPermission)
        assertTrue(early.permissionState.isRequestingPermissions)

        val initial = reduce(early, InitialPermissionState(PermissionValue.DENIED, PermissionValue.GRANTED))
        assertTrue(initial.permissionState.isRequestingPermissions)
        assertTrue(initial.permissionState.initialStateEstablished)

        // A change of UNKNOWN does not overwrite an established value. The file permission keeps
        // the GRANTED from the initial state, while the camera moves from DENIED to GRANTED and
        // the request closes.
        val changed = reduce(initial, PermissionChange(PermissionValue.GRANTED, PermissionValue.UNKNOWN))
        assertEquals(PermissionValue.GRANTED, changed.permissionState.cameraPermission)
        assertEquals(PermissionValue.GRANTED, changed.permissionState.filePermission)
        assertFalse(changed.permissionState.isRequestingPermissions)
    }

    @Test
    fun backNavigation() {
        val bookmarks = listOf(Bookmark(1), Bookmark(2))
        val listed = reduce(start, DisplayBookmarks(Config(configs = bookmarks)))
        assertEquals(NavigationValue.BOOKMARKS, listed.navigationState.activeView)

        // Back from the project switch returns to the bookmarks, from the acknowledgements to
        // About, and from About to whichever of bookmarks or login it was opened from.
        assertEquals(NavigationValue.BOOKMARKS, reduce(listed, SwitchProjects(), MainActivityBack()).navigationState.activeView)
        assertEquals(NavigationValue.ABOUT, reduce(listed, ShowAcknowledgements(), MainActivityBack()).navigationState.activeView)
        assertEquals(NavigationValue.BOOKMARKS, reduce(listed, ShowAbout(), MainActivityBack()).navigationState.activeView)
        assertEquals(NavigationValue.LOGIN, reduce(start, ShowAbout(), MainActivityBack()).navigationState.activeView)

        // After going back from the web view, a single bookmark is listed instead of reopened.
        val single = Config(configs = listOf(Bookmark(1)))
        val back = reduce(start, RefreshConfig(true), BookmarkActivated(Bookmark(1)), WebActivityBack(), DisplayBookmarks(single))
        assertEquals(NavigationValue.BOOKMARKS, back.navigationState.activeView)
    }

    @Test
    fun httpAuthDialogIdAndTimeoutFlags() {
        // RequestHttpCredentials sets the dialog id and RestartTimeout sets the reset flag;
        // DeniedHttpCredentials and TimeoutRestarted clear them one each.
        val asked = reduce(start, RequestHttpCredentials("realm@host"), RestartTimeout())
        assertEquals("realm@host", asked.authorisationState.authorisationDialogId)
        assertTrue(asked.authorisationState.shouldResetTimeout)

        val denied = reduce(asked, DeniedHttpCredentials(), TimeoutRestarted())
        assertNull(denied.authorisationState.authorisationDialogId)
        assertFalse(denied.authorisationState.shouldResetTimeout)

        // ProvidedHttpCredentials clears both the dialog id and the timeout flag without a
        // TimeoutRestarted, and it stores the credentials under the dialog id it names.
        val provided = reduce(asked, ProvidedHttpCredentials(Credentials("user", "secret", 0), "realm@host"))
        assertNull(provided.authorisationState.authorisationDialogId)
        assertFalse(provided.authorisationState.shouldResetTimeout)
        assertEquals("user", provided.authorisationState.savedAuth["realm@host"]?.username)
    }

    @Test
    fun messagesClearOnTheNextAction() {
        // 7 and 9 are message ids carried through the failure actions; 0 means no message.
        val failed = reduce(start, DownloadConfigFailed(null, 7, false))
        assertEquals(7, failed.configurationState.downloadState.downloadFailed)
        val switchFailed = reduce(start, SwitchProjectFailed(9))
        assertEquals(9, switchFailed.configurationState.downloadState.switchFailed)
        // Any later action, here ShowAbout, resets each failure message to 0, so a message lasts
        // for one reduction only.
        assertEquals(0, reduce(failed, ShowAbout()).configurationState.downloadState.downloadFailed)
        assertEquals(0, reduce(switchFailed, ShowAbout()).configurationState.downloadState.switchFailed)
    }
}
