/*
 * Drives a BarcodePicker under Robolectric against the two shadow cameras the fixture declares,
 * with an app key the engine refuses, so each test checks camera, view and listener effects that
 * happen before or alongside that refusal. Listeners set in setUp append to three lists that the
 * tests compare with expected sequences. After each call a test runs settle, since the picker
 * hands work to the shared engine thread, which posts back to the main looper; frames enter only
 * through feedFrame. Engine and view internals are read by reflection where no public getter
 * exists.
 */
package com.belritra.barcodepicker;

import static com.belritra.barcodepicker.PickerFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.belritra.barcodepicker.internal.EngineThread;
import com.belritra.barcodepicker.internal.gui.view.CameraButton;
import com.belritra.barcodepicker.internal.gui.view.TorchButton;
import com.belritra.barcodepicker.internal.gui.viewfinder.ViewFinder;
import com.belritra.recognition.Barcode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The picker's jobs on the shadow camera, each up to the licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class BarcodePickerTest {

    /**
     * Licence refusal messages in arrival order; a copy-on-write list lets callbacks append from
     * another thread while the test thread reads it.
     */
    private final List<String> refusals = new CopyOnWriteArrayList<>();
    /**
     * Scan, frame and completion callbacks in the order they fire; a frame entry ends in " copied"
     * when the listener gets an array other than the fixture's FRAME.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Property changes as "key=value", in the order reported.
     */
    private final List<String> properties = new CopyOnWriteArrayList<>();
    private BarcodePicker picker;

    @Before
    public void setUp() {
        addCameras();
        BelritraLicense.setAppKey("any-key");
        picker = new BarcodePicker(activity(), ScanSettings.create());
        picker.setLicenseValidationListener(refusals::add);
        picker.setOnScanListener(session -> events.add("scan"));
        // The identity test, not equals, tells whether the listener was handed the very array the
        // shadow camera delivered.
        picker.setProcessFrameListener((data, width, height, session) ->
                events.add("frame " + width + "x" + height + (data == FRAME ? "" : " copied")));
        picker.setPropertyChangeListener((key, value) -> properties.add(key + "=" + value));
    }

    /** The engine outlives each test: stopping takes this picker's listeners off it. */
    @After
    public void tearDown() {
        picker.stopScanning();
        // Lets the engine finish the stop before the next test builds its own picker.
        settle();
    }

    @Test
    public void startedPickerOpensTheCameraAndShowsTheLicenceRefusal() {
        picker.startScanning();
        settle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Callback buffers show the engine set up buffered preview callbacks on camera 0, the back
        // camera, before any frame is fed.
        assertFalse(shadowOf(camera()).getAddedCallbackBuffers().isEmpty());

        feedFrame();
        assertEquals(List.of("License validation failed"), refusals);
        // The error indicator is taken as the picker's last child, so adding a child after it
        // would break this lookup.
        View errorIndicator = picker.getChildAt(picker.getChildCount() - 1);
        assertEquals(View.VISIBLE, errorIndicator.getVisibility());
        assertEquals("Error 7: License validation failed", textIn(errorIndicator));
        // The refusal hides the overlay while the indicator is shown.
        assertEquals(View.INVISIBLE, picker.getOverlayView().getVisibility());
        // No code is scanned, yet the frame still reaches the process-frame listener.
        assertEquals(List.of("frame 640x480"), events);
    }

    @Test
    public void pauseResumeAndStop() {
        // The expected list below shows the start callback firing after the pause callback and
        // before the resume callback.
        picker.startScanning(false, () -> events.add("started"));
        settle();
        picker.pauseScanning(() -> events.add("paused"));
        settle();
        feedFrame();
        // While paused, the fed frame produces no refusal and, per the final list, no frame event.
        assertTrue(refusals.isEmpty());

        picker.resumeScanning(() -> events.add("resumed"));
        settle();
        feedFrame();
        // After resuming, one frame gives exactly one refusal and one frame event.
        assertEquals(1, refusals.size());

        // Taken before the stop so the release check applies to the camera that was open during
        // scanning.
        Camera camera = camera();
        picker.stopScanning(() -> events.add("stopped"));
        // No settle runs between the stop and these checks: the release and the "stopped" callback
        // have both happened by the time stopScanning returns.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(List.of("paused", "started", "resumed", "frame 640x480", "stopped"), events);
    }

    @Test
    public void torchAndCameraSwitchButtons() {
        // Forces the camera switch button visible, which the visibility assertion below relies on.
        picker.getOverlayView().setCameraSwitchVisibility(ScanOverlay.CAMERA_SWITCH_ALWAYS);
        picker.startScanning();
        settle();
        Camera back = camera();
        // Buttons are found among the overlay's direct children by class.
        child(TorchButton.class).performClick();
        settle();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, back.getParameters().getFlashMode());
        child(TorchButton.class).performClick();
        settle();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());

        CameraButton cameraButton = child(CameraButton.class);
        assertEquals(View.VISIBLE, cameraButton.getVisibility());
        cameraButton.performClick();
        settle();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The first two entries follow the torch going on and then off under the same key; the
        // third appears with the switch to the front camera.
        assertEquals(List.of("0=2", "0=1", "1=1"), properties);
    }

    @Test
    public void torchAfterACameraSwitch() throws Exception {
        picker.getOverlayView().setCameraSwitchVisibility(ScanOverlay.CAMERA_SWITCH_ALWAYS);
        // Flickering is enabled with an on phase of 60000 ms, far longer than the test, so the
        // torch still reads as on when the switch happens.
        picker.applyScanSettings(ScanSettings.createWithJson(new JSONObject(
                "{\"cameraSettings\": {\"torchFlickeringEnabled\": true, \"torchFlickeringOnMs\": 60000}}")));
        picker.startScanning();
        settle();
        child(TorchButton.class).performClick();
        settle();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());

        child(CameraButton.class).performClick();
        settle();
        // A flicker step left queued would go on switching the torch over the new camera.
        Handler cameraHandler = ReflectionHelpers.getField(
                ReflectionHelpers.getField(EngineThread.getInstance(), "mCamera"), "mHandler");
        assertFalse(cameraHandler.hasMessages(3));
        // The new camera's flash reads off after the switch.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

        // The torch came up off with the new camera, so a tap switches it on again.
        child(TorchButton.class).performClick();
        settle();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
    }

    @Test
    public void tapFocusesTheCameraAtThePoint() {
        // The picker is made the activity's content so its views are laid out and receive touch
        // events.
        activity().setContentView(picker);
        picker.startScanning();
        settle();
        // The system's part, which Robolectric leaves out: the preview's surface becomes available.
        TextureView preview = child(picker, TextureView.class);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(
                new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
        settle();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time form a tap at (80, 120) in picker coordinates.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 80, 120, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 120, 0));
        settle();
        // A frame is fed after the tap, and the focus area is checked only once it has been
        // processed.
        feedFrame();
        List<Camera.Area> areas = camera().getParameters().getFocusAreas();
        assertEquals(1, areas.size());
        // The area is in the camera's -1000..1000 focus coordinates: a square 500 units on a side,
        // centred at (-500, -490).
        assertEquals(new Rect(-750, -740, -250, -240), areas.get(0).rect);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void appliedScanSettingsZoomTheCamera() {
        picker.startScanning();
        settle();
        ScanSettings settings = ScanSettings.create();
        settings.setRelativeZoom(1.0f);
        picker.applyScanSettings(settings, () -> events.add("applied"));
        settle();
        // A relative zoom of 1.0 takes the camera to its highest zoom index, 2, the max-zoom the
        // fixture set on camera 0 with ratios 100, 150 and 200.
        assertEquals(2, camera().getParameters().getZoom());
        // The apply reports a single property change, and its completion callback has run by the
        // next settle.
        assertEquals(List.of("3=1000"), properties);
        assertEquals(List.of("applied"), events);
    }

    @Test
    public void aNewScanListenerReplacesTheOldOne() {
        OnScanListener first = session -> events.add("first");
        OnScanListener second = session -> events.add("second");
        picker.setOnScanListener(first);
        // setUp already registered a listener too; the check reads the engine's own list, since
        // the picker's setter hands the listener to the engine.
        picker.setOnScanListener(second);
        settle();
        ListenerList<?> listeners =
                ReflectionHelpers.getField(EngineThread.getInstance(), "mOnScanListeners");
        // Replacing takes the earlier listener off the engine rather than keeping it beside the
        // new one.
        assertFalse(listeners.getNonNullList().contains(first));
        assertTrue(listeners.getNonNullList().contains(second));
    }

    @Test
    public void textFramesKeptFromTheEngineStillReachTheListeners() {
        picker.startScanning();
        settle();
        ScanSettings settings = ScanSettings.create();
        settings.setRecognitionMode(ScanSettings.RECOGNITION_MODE_TEXT);
        // With this property off, frames are kept from the engine; the only event expected is
        // still the one frame reaching the process-frame listener.
        settings.setProperty("sendFramesToEngineAndLocation", false);
        picker.applyScanSettings(settings);
        settle();
        feedFrame();
        // The engine outlives this test: the next one gets its frames sent to the engine again.
        ScanSettings sending = ScanSettings.create();
        sending.setProperty("sendFramesToEngineAndLocation", true);
        picker.applyScanSettings(sending);
        settle();
        assertEquals(List.of("frame 640x480"), events);
    }

    @Test
    public void viewfinderFitsTheUprightPhoneAndIsRedrawnAfterRestoringDefaults() {
        ViewFinder viewFinder = new ViewFinder(activity(), false, ScanOverlay.GUI_STYLE_DEFAULT);
        // For a 1000x1000 view the 90% width gives 900 px, from 50 to 950, and the 400 px height
        // is centred, from 300 to 700.
        viewFinder.onSizeChanged(1000, 1000);
        // Robolectric's display is portrait at rotation 0: the portrait rect, 90% wide, is used.
        assertEquals(new Rect(50, 300, 950, 700),
                ReflectionHelpers.callInstanceMethod(viewFinder, "getViewfinderRect"));
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        viewFinder.draw(canvas);
        // Restoring defaults and resizing must still leave a path to draw: the check is that mPath
        // is not empty after the second draw.
        viewFinder.restoreDefaults();
        viewFinder.onSizeChanged(1000, 1000);
        viewFinder.draw(canvas);
        assertFalse(((Path) ReflectionHelpers.getField(viewFinder, "mPath")).isEmpty());
    }

    @Test
    public void parserAndGeneratorReportTheLicenceStatus() {
        // Settles first so the engine thread has handled the work queued in setUp.
        settle();
        // Both factories refuse with an IllegalArgumentException whose message is the same licence
        // refusal text the listener receives.
        assertEquals("License validation failed", assertThrows(IllegalArgumentException.class,
                () -> picker.createParserForFormat(0)).getMessage());
        assertEquals("License validation failed", assertThrows(IllegalArgumentException.class,
                () -> picker.createBarcodeGeneratorForSymbology(Barcode.SYMBOLOGY_QR)).getMessage());
    }

    /**
     * Looks only among the overlay's direct children.
     */
    private <T extends View> T child(Class<T> type) {
        return child(picker.getOverlayView(), type);
    }

    /**
     * Returns the first direct child of the given type without searching deeper, and fails with an
     * AssertionError naming the type when none matches.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
