/*
 * Checks MatrixScan on a Robolectric picker: frames fed through PickerFixture reach the
 * MatrixScanListener, and overlays attached to the picker receive tracking changes. The listener
 * and RecordingOverlay write into the test's fields, so each step compares counts and call logs.
 * Disabling MatrixScan and removing an overlay are checked after the first frame. Two smaller
 * tests call private or inner members of SimpleMatrixScanOverlay and
 * TrackedBarcodeIndicatorCoordinator, through reflection or a subclass, to check hit testing and
 * indicator colour.
 */
package com.belritra.matrixscan;

import static com.belritra.barcodepicker.PickerFixture.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.belritra.barcodepicker.BarcodePicker;
import com.belritra.barcodepicker.BelritraLicense;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.internal.gui.indicator.TrackedBarcodeIndicatorCoordinator;
import com.belritra.recognition.Quadrilateral;
import com.belritra.recognition.TrackedBarcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** MatrixScan's frame flow from the shadow camera to its listener and overlays. */
@RunWith(RobolectricTestRunner.class)
public class MatrixScanTest {

    /**
     * Filled by the listener; its size shows how many frames got through.
     */
    private final List<Frame> frames = new CopyOnWriteArrayList<>();
    /**
     * Each overlay callback logs one string, for example "add 3" for track id 3.
     */
    private final List<String> overlayCalls = new ArrayList<>();

    @Test
    public void framesFlowToTheListenerAndTheOverlays() {
        addCameras();
        BelritraLicense.setAppKey("any-key");
        ScanSettings settings = ScanSettings.create();
        settings.setMatrixScanEnabled(true);
        BarcodePicker picker = new BarcodePicker(activity(), settings);
        MatrixScanOverlay overlay = new RecordingOverlay();
        MatrixScan matrixScan = new MatrixScan(picker, new MatrixScanListener() {
            @Override
            public boolean shouldRejectCode(MatrixScan matrixScan, TrackedBarcode trackedCode) {
                return false;
            }

            @Override
            public void matrixScan(MatrixScan matrixScan, Frame frame) {
                frames.add(frame);
            }
        }, new HashSet<>(Set.of(overlay)));
        assertSame(picker.getOverlayView(), overlay.getParent());

        picker.startScanning();
        // Lets the started picker settle before a frame is fed, so that frame reaches the
        // listener.
        settle();
        feedFrame();
        assertEquals(1, frames.size());
        Frame frame = frames.get(0);
        // assertSame shows the frame carries the fed byte array itself.
        assertSame(FRAME, frame.getImageBytes());
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        // Recognition is licence-gated, so nothing is tracked and the overlays get no changes.
        assertTrue(frame.getTrackedCodes().isEmpty());
        assertTrue(frame.getAddedIdentifiers().isEmpty());
        assertTrue(overlayCalls.isEmpty());
        // Forwarded to the overlays even with nothing tracked, giving exactly one log entry.
        matrixScan.removeAllAugmentations();
        assertEquals(List.of("remove all"), overlayCalls);

        matrixScan.setEnabled(false);
        feedFrame();
        // Once disabled, a fed frame no longer reaches the listener, so the count stays at 1.
        assertEquals(1, frames.size());
        matrixScan.removeOverlay(overlay);
        // Removing an overlay detaches it from the picker's overlay view.
        assertNull(overlay.getParent());
    }

    @Test
    public void aTouchInsideATiltedCodeHitsIt() {
        SimpleMatrixScanOverlay overlay = new SimpleMatrixScanOverlay(activity(), null, null);
        // The corners form a diamond centred on (50, 50); the point (60, 40) is 10 right and 10 up
        // from the centre, and 10 + 10 = 20 is within the half-diagonal of 50, so it lies inside.
        Quadrilateral diamond = new Quadrilateral(
                new Point(50, 0), new Point(100, 50), new Point(0, 50), new Point(50, 100));
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(overlay, "containsPoint",
                ClassParameter.from(Quadrilateral.class, diamond),
                ClassParameter.from(Point.class, new Point(60, 40))));
    }

    @Test
    public void aRecognizedIndicatorKeepsTheRecognizedColor() {
        // The body runs in an anonymous subclass's initializer so it can call setColors and use
        // LocationMovement from inside the coordinator.
        new TrackedBarcodeIndicatorCoordinator(activity(), null, false) {
            {
                setColors(Map.of(0, Color.RED, 1, Color.GREEN));
                LocationMovement movement = new LocationMovement(new Quadrilateral());
                movement.startMovement(new Quadrilateral(), 1, false);
                // After a start with state 1, a later start with state 0 must leave the
                // indicator's paint at the state-1 colour, GREEN.
                movement.startMovement(new Quadrilateral(), 0, false);
                Paint paint = ReflectionHelpers.getField(movement.getBarcodeIndicator(), "mPaint");
                assertEquals(Color.GREEN, paint.getColor());
            }
        };
    }

    /**
     * Logs each overlay callback to overlayCalls instead of drawing.
     */
    private class RecordingOverlay extends MatrixScanOverlay {
        RecordingOverlay() {
            super(activity());
        }

        @Override
        public void add(TrackedBarcode trackedCode, long trackId) {
            overlayCalls.add("add " + trackId);
        }

        @Override
        public void update(TrackedBarcode trackedCode, long trackId) {
            overlayCalls.add("update " + trackId);
        }

        @Override
        public void remove(long trackId) {
            overlayCalls.add("remove " + trackId);
        }

        @Override
        public void removeAllAugmentations() {
            overlayCalls.add("remove all");
        }
    }
}
