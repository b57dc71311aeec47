/*
 * Tests a ScanCase on the shadow back camera, recording each listener callback as a string, with
 * state changes written as "state by reason". Every test starts in standby after setUp has stopped
 * any scanning engine, acquired a Scan Case and fed the first frame, and ends by turning it off.
 * The expected lists show state 3 for active, 2 for standby and 1 for off, and reason 1 for
 * setState or a listener's returned state, 2 for a timeout and 3 for the volume button. Time moves
 * through idleFor, which advances the main looper's clock and then settles the engine.
 */
package com.belritra.barcodepicker;

import static com.belritra.barcodepicker.PickerFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Scan Case's states, timeouts and hardware buttons on the shadow camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanCaseTest {

    /**
     * Callbacks in the order they fire.
     */
    private final List<String> changes = new CopyOnWriteArrayList<>();
    private ScanCase scanCase;

    private final ScanCaseListener listener = new ScanCaseListener() {
        @Override
        public void didInitializeScanCase(ScanCase scanCase) {
            changes.add("initialized");
        }

        @Override
        public int didScan(ScanCase scanCase, ScanCaseSession session) {
            changes.add("scan");
            // Returning standby from didScan and didProcess sends the Scan Case back to standby
            // after each scan or processed frame.
            return ScanCase.STATE_STANDBY;
        }

        @Override
        public int didProcess(byte[] frame, int width, int height, ScanCaseSession session) {
            changes.add("process");
            return ScanCase.STATE_STANDBY;
        }

        @Override
        public void didChangeState(ScanCase scanCase, int state, int reason) {
            changes.add(state + " by " + reason);
        }
    };

    @Before
    public void setUp() {
        addCameras();
        // The engine outlives each test, and a paused start leaves frames processed if an earlier
        // test left a picker scanning: a stopped picker stops the engine first.
        new BarcodePicker(activity(), ScanSettings.create()).stopScanning();
        settle();
        acquire();
        // The paused start completes on the first frame.
        feedFrame();
    }

    private void acquire() {
        ScanCaseSettings settings = ScanCaseSettings.create();
        // The Scan Case asks for the Camera2 API; the shadow camera is a Camera1 camera.
        settings.getScanSettings(ScanCase.MODE_FACE_FORWARD).setProperty("enable_camera2_api", 0);
        Activity activity = activity();
        scanCase = ScanCase.acquire(activity, settings, listener);
        activity.setContentView(scanCase.getCameraPreview());
        // Lets the engine finish the acquisition before the first frame is fed.
        settle();
    }

    /** The engine outlives each test: turning off takes this Scan Case's listeners off it. */
    @After
    public void tearDown() {
        scanCase.setState(ScanCase.STATE_OFF);
        settle();
    }

    @Test
    public void stateChanges() {
        assertEquals(List.of("initialized"), changes);
        assertEquals(ScanCase.STATE_STANDBY, scanCase.getState());
        ViewGroup overlay = scanCase.getCameraPreviewOverlay();
        // The black cover view is the overlay's last child; it is visible in standby and off, and
        // gone while active.
        View blackView = overlay.getChildAt(overlay.getChildCount() - 1);
        assertEquals(View.VISIBLE, blackView.getVisibility());

        scanCase.setState(ScanCase.STATE_ACTIVE);
        settle();
        assertEquals(View.GONE, blackView.getVisibility());
        // This frame is processed in the active state, and its didProcess returns standby.
        feedFrame();
        // Face forward needs the Scan Case feature, which no licence here grants.
        ViewGroup picker = scanCase.getCameraPreview();
        assertEquals("Error 257: The license does not include the scan case feature",
                textIn(picker.getChildAt(picker.getChildCount() - 1)));
        // The frame reaches the listener's didProcess, and the standby state it returns is applied.
        assertEquals(ScanCase.STATE_STANDBY, scanCase.getState());
        assertEquals(View.VISIBLE, blackView.getVisibility());

        // Taken before turning off, so the release check applies to the camera that was open.
        Camera camera = camera();
        scanCase.setState(ScanCase.STATE_OFF);
        settle();
        assertTrue(shadowOf(camera).isReleased());
        scanCase.setState(ScanCase.STATE_STANDBY);
        settle();
        // Standby from off opens a camera again, which camera() reads from the engine.
        assertFalse(shadowOf(camera()).isReleased());
        assertEquals(View.VISIBLE, blackView.getVisibility());
        assertEquals(List.of("initialized", "3 by 1", "process", "2 by 1", "1 by 1", "2 by 1"), changes);
    }

    @Test
    public void activeStateAskedForBeforeTheStartIsTakenOnceStarted() {
        scanCase.setState(ScanCase.STATE_OFF);
        settle();
        acquire();
        // Asked for before any frame, while the acquisition's start is still pending; the fed
        // frame completes the start and the active state is then applied as "3 by 1".
        scanCase.setState(ScanCase.STATE_ACTIVE);
        feedFrame();
        assertEquals(ScanCase.STATE_ACTIVE, scanCase.getState());
        ViewGroup overlay = scanCase.getCameraPreviewOverlay();
        assertEquals(View.GONE, overlay.getChildAt(overlay.getChildCount() - 1).getVisibility());
        assertEquals(List.of("initialized", "1 by 1", "initialized", "3 by 1"), changes);
    }

    @Test
    public void timeoutsForceTheirStates() {
        scanCase.setTimeout(ScanCase.STATE_STANDBY, ScanCase.STATE_ACTIVE, 1000);
        scanCase.setTimeout(ScanCase.STATE_ACTIVE, ScanCase.STATE_OFF, 500);
        scanCase.setTimeout(ScanCase.STATE_OFF, ScanCase.STATE_STANDBY, 200);
        // With the off timeout removed, only standby to active after 1000 ms and active to off
        // after 500 ms remain.
        scanCase.removeTimeoutFromState(ScanCase.STATE_OFF);
        // Redrawing advances Robolectric's clock a little, so the checks keep a margin.
        idleFor(900);
        assertEquals(ScanCase.STATE_STANDBY, scanCase.getState());
        idleFor(200);
        assertEquals(ScanCase.STATE_ACTIVE, scanCase.getState());
        idleFor(600);
        idleFor(1000);
        assertEquals(List.of("initialized", "3 by 2", "1 by 2"), changes);
    }

    @Test
    public void volumeButtonScansForAtLeastOneAndAHalfSeconds() {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Before the feature is enabled, onKeyDown returns false and the key is not consumed.
        assertFalse(scanCase.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key));
        scanCase.setVolumeButtonToScanEnabled(true);
        assertTrue(scanCase.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key));
        // idleFor(0) runs what the key press posted, making the state active.
        idleFor(0);
        assertTrue(scanCase.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, key));
        // The key is released at once, yet at 1300 ms the state is still active; by 1600 ms it has
        // fallen back to standby.
        idleFor(1300);
        assertEquals(ScanCase.STATE_ACTIVE, scanCase.getState());
        idleFor(300);
        assertEquals(ScanCase.STATE_STANDBY, scanCase.getState());
        assertEquals(List.of("initialized", "3 by 3", "2 by 3"), changes);
    }

    /**
     * Advances the main looper's clock by the given time, running what falls due, then settles the
     * engine.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }
}
