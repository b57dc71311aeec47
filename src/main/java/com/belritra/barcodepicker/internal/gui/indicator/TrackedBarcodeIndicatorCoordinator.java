/*
 * Draws an indicator over each barcode the scan session is tracking and moves it toward that
 * barcode's predicted location on every processed frame. didProcess copies the session's tracked
 * codes and rejected ids and passes them to setTrackedBarcodes. That method posts the work to the
 * main looper, where the map of per-track LocationMovement objects is pruned, extended and given
 * new targets. Each LocationMovement owns one TrackedBarcodeIndicator and either places it
 * directly or drives its eight corner coordinates with spring animations. internalDraw then paints
 * the indicators grouped by state, so the state and the color map decide how each track looks.
 */
package com.belritra.barcodepicker.internal.gui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belritra.barcodepicker.internal.InternalProcessFrameListener;
import com.belritra.barcodepicker.internal.ScanSessionImpl;
import com.belritra.barcodepicker.internal.gui.indicator.animation.FloatPropertyCompat;
import com.belritra.barcodepicker.internal.gui.indicator.animation.SpringAnimation;
import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.base.camera.capturedImage.ImageMetadata;
import com.belritra.recognition.Quadrilateral;
import com.belritra.recognition.TrackedBarcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrackedBarcodeIndicatorCoordinator extends BaseBarcodeIndicator implements InternalProcessFrameListener {
    /**
     * When true, startMovement never animates; every update places the indicator straight at its
     * new location, whatever the barcode asks for.
     */
    private final boolean mTrackingAnimationDisabled;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a state number to the color of indicators in that state: 0 unrecognized, 1 recognized,
     * 2 rejected, as chosen by getStateForCode. It is read on every state update, so changes apply
     * from the next update.
     */
    protected final Map<Integer, Integer> mColors;
    /**
     * Keyed by tracked barcode id; holds one LocationMovement per barcode present in the latest
     * applied update and is emptied on deactivation.
     */
    protected final Map<Long, LocationMovement> mTrackedMovements;

    public TrackedBarcodeIndicatorCoordinator(Context context, View view, boolean trackingAnimationDisabled) {
        super(context);

        mTrackingAnimationDisabled = trackingAnimationDisabled;
        mTrackedMovements = new HashMap<>();

        mColors = new HashMap<>();
        // States 0 and 1 share a default color and state 2 gets its own; setColors can replace any
        // of them.
        mColors.put(0, 0xBF39FF90);
        mColors.put(1, 0xBF39FF90);
        mColors.put(2, 0xBFC5C0C0);
    }

    @Override
    public void didProcess(ImageBuffer frameData, ImageMetadata imageMetadata, ScanSessionImpl session) {
        // Shallow copies are taken on the calling thread, so the posted update works on a fixed
        // snapshot of ids rather than on collections the session may change later.
        setTrackedBarcodes(new HashMap<>(session.getTrackedCodes()), new HashSet<>(session.getAllRejectedTrackedCodes()));
    }

    public synchronized void setTrackedBarcodes(final Map<Long, TrackedBarcode> trackedBarcodes, final Set<Long> rejectedTrackedBarcodes) {
        // An inactive coordinator drops updates before posting anything.
        if (!isActive()) {
            return;
        }

        // The movement map is pruned and extended only inside this runnable on the main looper, so
        // updates apply in posting order.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An update posted before a deactivation does not bring its tracks back.
                if (!isActive()) {
                    return;
                }
                // Only ids present in this update survive the pruning below.
                Set<Long> allTrackedCodesIds = new HashSet<>(trackedBarcodes.keySet());

                // remove the barcodes no longer tracked
                for (Long trackedId : new ArrayList<>(mTrackedMovements.keySet())) {
                    if (!allTrackedCodesIds.contains(trackedId)) {
                        mTrackedMovements.remove(trackedId);
                    }
                }

                // add new tracked ids and update previous ones
                for (Long trackedId : allTrackedCodesIds) {
                    TrackedBarcode trackedCode = trackedBarcodes.get(trackedId);
                    LocationMovement movement;
                    // An existing track keeps its indicator and springs; a new track gets an
                    // indicator placed at its current location, which startMovement below then
                    // sends to the predicted location.
                    if (mTrackedMovements.containsKey(trackedId)) {
                        movement = mTrackedMovements.get(trackedId);
                    } else {
                        movement = new LocationMovement(trackedCode.getLocation());
                        mTrackedMovements.put(trackedId, movement);
                    }
                    int state = TrackedBarcodeIndicatorCoordinator.this.getStateForCode(trackedCode, rejectedTrackedBarcodes);
                    // The target is the predicted location, and the barcode itself decides whether
                    // this change may be animated.
                    movement.startMovement(trackedCode.getPredictedLocation(), state, trackedCode.shouldAnimateFromPreviousToNextState());
                }
            }
        });
    }

    /**
     * Rejection wins over recognition: a rejected id gives 2 even if the code is recognized,
     * otherwise a recognized code gives 1 and anything else gives 0.
     */
    protected int getStateForCode(TrackedBarcode trackedCode, Set<Long> rejectedTrackedBarcodes) {
        return rejectedTrackedBarcodes.contains(trackedCode.getId()) ? 2 : trackedCode.isRecognized() ? 1 : 0;
    }

    @Override
    public synchronized void setActive(boolean active) {
        super.setActive(active);
        // Clearing on deactivation means a later activation starts with no indicators until the
        // next frame adds them again.
        if (!active) {
            mTrackedMovements.clear();
        }
    }

    @Override
    protected void internalDraw(Canvas canvas) {
        if (!isActive()) {
            return;
        }

        // For each state we first draw ALL indicators of the state,
        // and then all the indicators of the next state
        drawState(canvas, 0);
        drawState(canvas, 2);
        drawState(canvas, 1);
    }

    public void setColors(Map<Integer, Integer> colors) {
        // Merges into the existing map, so states missing from the argument keep their current
        // color.
        mColors.putAll(colors);
    }

    protected void drawState(Canvas canvas, int state) {
        // Each drawState call scans every movement, so one internalDraw walks the map three times.
        for (Long trackId : mTrackedMovements.keySet()) {
            LocationMovement movement = mTrackedMovements.get(trackId);
            // A movement whose state is none of the three drawn values is never painted.
            if (movement.state == state) {
                movement.getBarcodeIndicator().draw(canvas);
            }
        }
    }

    /**
     * Per-track drawing state: one indicator, its current state, and one lazily created spring for
     * each corner coordinate.
     */
    protected class LocationMovement {
        private final TrackedBarcodeIndicator mBarcodeIndicator;
        /**
         * Starts at 0; a new movement gets no color until its first startMovement or jump.
         */
        private int state = 0;

        private SpringAnimation mAnimationTopLeftX = null;
        private SpringAnimation mAnimationTopLeftY = null;
        private SpringAnimation mAnimationTopRightX = null;
        private SpringAnimation mAnimationTopRightY = null;
        private SpringAnimation mAnimationBottomLeftX = null;
        private SpringAnimation mAnimationBottomLeftY = null;
        private SpringAnimation mAnimationBottomRightX = null;
        private SpringAnimation mAnimationBottomRightY = null;

        public LocationMovement(Quadrilateral location) {
            mBarcodeIndicator = new TrackedBarcodeIndicator(mContext);
            mBarcodeIndicator.setLocation(location);
        }

        /**
         * Sets state and location at once without creating or driving any spring.
         */
        public synchronized void jump(final Quadrilateral location, int state) {
            updateStateAndColor(state);
            mBarcodeIndicator.setLocation(location);
        }

        public synchronized void startMovement(final Quadrilateral location, int state, boolean animate) {
            updateStateAndColor(state);
            // Either the barcode or the coordinator-wide flag can turn animation off; in that case
            // the springs are not touched.
            if (!animate || mTrackingAnimationDisabled) {
                // set the location directly
                mBarcodeIndicator.setLocation(location);
            } else {
                // The springs must exist before animate runs, since their fields start as null.
                prepareAnimation();
                animate(location);
            }
        }

        private void updateStateAndColor(int state) {
            // A track can leave state 0 but never return to it: stored 1 with incoming 0 stays 1,
            // stored 1 with incoming 2 becomes 2, stored 0 with incoming 0 stays 0.
            if (this.state == 0 || state != 0) {
                this.state = state;
            }

            // The color comes from the stored state, so it matches the state drawn.
            mBarcodeIndicator.setColor(mColors.get(this.state));
            mBarcodeIndicator.setState(this.state);
        }

        public TrackedBarcodeIndicator getBarcodeIndicator() {
            return mBarcodeIndicator;
        }

        /**
         * Creates each of the eight springs only the first time the movement animates; later calls
         * find them non-null and leave them, so each start value is the indicator's coordinate at
         * that first call.
         */
        private void prepareAnimation() {
            // Prepare all the animations we can run
            if (mAnimationTopLeftX == null) {
                // Each property reads one coordinate and writes it back, passing the other axis of
                // the same corner unchanged, so the eight springs never overwrite each other's
                // values.
                mAnimationTopLeftX = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.top_left.x;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        // q is the indicator's own location object, so it is changed in place
                        // before being handed back to setLocation.
                        Quadrilateral q = object.location;
                        // The cast truncates toward zero, so a spring value of 12.7 becomes 12 and
                        // -3.4 becomes -3.
                        q.top_left.set((int) value, object.location.top_left.y);
                        object.setLocation(q);
                    }
                });
                mAnimationTopLeftX.setStartValue(mBarcodeIndicator.location.top_left.x);
            }
            if (mAnimationTopLeftY == null) {
                mAnimationTopLeftY = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.top_left.y;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        Quadrilateral q = object.location;
                        q.top_left.set(object.location.top_left.x, (int) value);
                        object.setLocation(q);
                    }
                });
                mAnimationTopLeftY.setStartValue(mBarcodeIndicator.location.top_left.y);
            }

            if (mAnimationTopRightX == null) {
                mAnimationTopRightX = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.top_right.x;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        Quadrilateral q = object.location;
                        q.top_right.set((int) value, object.location.top_right.y);
                        object.setLocation(q);
                    }
                });
                mAnimationTopRightX.setStartValue(mBarcodeIndicator.location.top_right.x);
            }
            if (mAnimationTopRightY == null) {
                mAnimationTopRightY = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.top_right.y;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        Quadrilateral q = object.location;
                        q.top_right.set(object.location.top_right.x, (int) value);
                        object.setLocation(q);
                    }
                });
                mAnimationTopRightY.setStartValue(mBarcodeIndicator.location.top_right.y);
            }

            if (mAnimationBottomLeftX == null) {
                mAnimationBottomLeftX = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.bottom_left.x;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        Quadrilateral q = object.location;
                        q.bottom_left.set((int) value, object.location.bottom_left.y);
                        object.setLocation(q);
                    }
                });
                mAnimationBottomLeftX.setStartValue(mBarcodeIndicator.location.bottom_left.x);
            }
            if (mAnimationBottomLeftY == null) {
                mAnimationBottomLeftY = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.bottom_left.y;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        Quadrilateral q = object.location;
                        q.bottom_left.set(object.location.bottom_left.x, (int) value);
                        object.setLocation(q);
                    }
                });
                mAnimationBottomLeftY.setStartValue(mBarcodeIndicator.location.bottom_left.y);
            }

            if (mAnimationBottomRightX == null) {
                mAnimationBottomRightX = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.bottom_right.x;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        Quadrilateral q = object.location;
                        q.bottom_right.set((int) value, object.location.bottom_right.y);
                        object.setLocation(q);
                    }
                });
                mAnimationBottomRightX.setStartValue(mBarcodeIndicator.location.bottom_right.x);
            }
            if (mAnimationBottomRightY == null) {
                mAnimationBottomRightY = new SpringAnimation(mBarcodeIndicator, new FloatPropertyCompat<TrackedBarcodeIndicator>("location") {
                    @Override
                    public float getValue(TrackedBarcodeIndicator object) {
                        return object.location.bottom_right.y;
                    }

                    @Override
                    public void setValue(TrackedBarcodeIndicator object, float value) {
                        Quadrilateral q = object.location;
                        q.bottom_right.set(object.location.bottom_right.x, (int) value);
                        object.setLocation(q);
                    }
                });
                mAnimationBottomRightY.setStartValue(mBarcodeIndicator.location.bottom_right.y);
            }
        }

        /**
         * Sends each spring the matching coordinate of the target; prepareAnimation must have run
         * first, or these fields are still null.
         */
        private void animate(Quadrilateral location) {
            mAnimationTopLeftX.animateToFinalPosition(location.top_left.x);
            mAnimationTopLeftY.animateToFinalPosition(location.top_left.y);
            mAnimationTopRightX.animateToFinalPosition(location.top_right.x);
            mAnimationTopRightY.animateToFinalPosition(location.top_right.y);
            mAnimationBottomLeftX.animateToFinalPosition(location.bottom_left.x);
            mAnimationBottomLeftY.animateToFinalPosition(location.bottom_left.y);
            mAnimationBottomRightX.animateToFinalPosition(location.bottom_right.x);
            mAnimationBottomRightY.animateToFinalPosition(location.bottom_right.y);
        }
    }
}
