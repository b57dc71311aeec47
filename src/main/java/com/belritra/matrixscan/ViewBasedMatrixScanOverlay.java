package com.belritra.matrixscan;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.belritra.barcodepicker.internal.gui.indicator.animation.DynamicAnimation;
import com.belritra.barcodepicker.internal.gui.indicator.animation.SpringAnimation;
import com.belritra.recognition.Quadrilateral;
import com.belritra.recognition.TrackedBarcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MatrixScanOverlay implementation which allows placing of generic View objects on the screen
 * alongside the tracked Barcodes.
 *
 * The Views to be placed can be set within an implementation of
 * {@link ViewBasedMatrixScanOverlayListener} which is passed to a ViewBasedMatrixScanOverlay
 * instance.
 */
public class ViewBasedMatrixScanOverlay extends MatrixScanOverlay implements View.OnClickListener {
    /**
     * Values accepted for viewCenterPoint. Any other value falls back to the CENTER calculation in
     * calculateCenterPoint.
     */
    public static final int TOP_EDGE_CENTER = 0;
    public static final int CENTER = 1;
    private MatrixScan matrixScan;
    private ViewBasedMatrixScanOverlayListener listener;
    private int viewCenterPoint;

    public interface ViewBasedMatrixScanOverlayListener {
        View getViewForCode(TrackedBarcode trackedCode, long identifier);

        Point getOffsetForCode(TrackedBarcode trackedCode, long identifier);

        void onCodeTouched(TrackedBarcode trackedCode, long identifier);
    }

    private Map<Long, TrackedMovement> trackedMovements = new HashMap<>();

    /**
     * Per-code state: the code's latest TrackedBarcode, the point given at creation, and an
     * optional view and offset. The springs are created lazily and discarded whenever the view is
     * replaced.
     */
    private static class TrackedMovement {
        private TrackedBarcode barcode;
        private Point location;
        private View view; //This can be optional null
        private Point offset; //This can be optional null
        private SpringAnimation xAnimation;
        private SpringAnimation yAnimation;

        public TrackedMovement(TrackedBarcode barcode, Point location, Point offset) {
            this.barcode = barcode;
            this.location = location;
            this.offset = offset;
            view = null;
        }

        /**
         * The barcode is always refreshed, even without a view. Without a view the target location
         * is dropped, so a view attached later starts from the creation point.
         */
        synchronized void startMovement(TrackedBarcode barcode, Point location) {
            this.barcode = barcode;
            if (view != null) {
                prepareAnimation();
                animate(location);
            }
        }

        /**
         * Springs are only built when missing, so later calls retarget the running springs. New
         * springs start from the creation location plus offset, not from the target, so the view
         * glides from there.
         */
        private void prepareAnimation() {
            // A null offset is treated as (0, 0).
            Point correctedOffset = offset != null ? offset : new Point(0, 0);

            if (xAnimation == null) {
                xAnimation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X);
                xAnimation.setStartValue(location.x + correctedOffset.x);
                if (xAnimation.getSpring() != null) {
                    xAnimation.getSpring().setDampingRatio(0.75F);
                }
            }
            if (yAnimation == null) {
                yAnimation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y);
                yAnimation.setStartValue(location.y + correctedOffset.y);
                if (yAnimation.getSpring() != null) {
                    yAnimation.getSpring().setDampingRatio(0.75F);
                }
            }

        }

        /**
         * The target is the code point plus offset. For example, a point of (200, 300) with offset
         * (0, -20) gives a target of (200, 280).
         */
        private void animate(Point location) {
            Point correctedOffset = offset != null ? offset : new Point(0, 0);
            xAnimation.animateToFinalPosition(location.x + correctedOffset.x);
            yAnimation.animateToFinalPosition(location.y + correctedOffset.y);
        }

        public TrackedBarcode getBarcode() {
            return barcode;
        }

        public void setOffset(Point offset) {
            this.offset = offset;
        }

        /**
         * Dropping the springs forces new ones bound to the new view on the next movement. Old
         * springs would keep moving the detached view.
         */
        public void setView(View customView) {
            xAnimation = null;
            yAnimation = null;
            this.view = customView;
        }
    }

    /**
     * Creates an instance of the ViewBasedMatrixScanOverlay which allows you to draw generic Android
     * Views on the screen, which then are matched with the scanned codes. Using that you can pin
     * color, icons or any other kind of Android View as long as it is a View.
     *
     * @param context           The Context the overlay is assigned to, use this Activity
     * @param matrixScan        The MatrixScan instance this overlay is assigned to
     * @param listener          listener which is able to provide specific View for each tracked code
     * @param viewCenterPoint The point of the code on which the View's origin should be
     *                          placed. This point MUST be one of predefined values:
     *                          #TOP_EDGE_CENTER or #CENTER
     */
    public ViewBasedMatrixScanOverlay(Context context, MatrixScan matrixScan,
                                      ViewBasedMatrixScanOverlayListener listener,
                                      int viewCenterPoint) {
        super(context);
        this.matrixScan = matrixScan;
        this.listener = listener;
        this.viewCenterPoint = viewCenterPoint;
    }

    /**
     * This creates an instance of the ViewBasedMatrixScanOverlay in a simpler way.
     *
     * This is equivalent to calling:
     * {@code
     * new ViewBasedMatrixScanOverlay(context, matrixScan, listener, TOP_EDGE_CENTER}
     *
     * @param context           The Context the overlay is assigned to, use this Activity
     * @param matrixScan        The MatrixScan instance this overlay is assigned to
     * @param listener          listener which is able to provide specific View for each tracked code
     */
    public ViewBasedMatrixScanOverlay(Context context, MatrixScan matrixScan,
                                      ViewBasedMatrixScanOverlayListener listener) {
        this(context, matrixScan, listener, TOP_EDGE_CENTER);
    }


    /**
     * A null quadrilateral yields (0, 0). Otherwise the corners are first converted by matrixScan,
     * then reduced to one point according to viewCenterPoint.
     */
    private Point calculateCenterPoint(Quadrilateral barcodeLocation) {
        if (barcodeLocation == null) {
            return new Point();
        }
        barcodeLocation = matrixScan.convertQuadrilateral(barcodeLocation);
        if (viewCenterPoint == TOP_EDGE_CENTER) {
            return calculateTopEdgeCenter(barcodeLocation);
        }
        return calculateCenter(barcodeLocation);
    }

    /**
     * Midpoint of the top edge, using integer division. For example, top_left (100, 50) and
     * top_right (201, 60) give (150, 55).
     */
    private Point calculateTopEdgeCenter(Quadrilateral barcodeLocation) {
        return new Point((barcodeLocation.top_right.x + barcodeLocation.top_left.x) / 2,
                (barcodeLocation.top_right.y + barcodeLocation.top_left.y) / 2);

    }

    /**
     * Center of the axis-aligned bounding box, not the mean of the corners. For example, x spans
     * 90..210 and y spans 40..120, giving (150, 80).
     */
    private Point calculateCenter(Quadrilateral barcodeLocation) {
        int right = Math.max(barcodeLocation.top_right.x, barcodeLocation.bottom_right.x);
        int left = Math.min(barcodeLocation.top_left.x, barcodeLocation.bottom_left.x);
        int bottom = Math.max(barcodeLocation.bottom_left.y, barcodeLocation.bottom_right.y);
        int top = Math.min(barcodeLocation.top_left.y, barcodeLocation.top_right.y);
        return new Point((left + right) / 2, (top + bottom) / 2);
    }

    @Override
    public void removeAllAugmentations() {
        // Iterate over a copy, remove() modifies the map
        for (long index : new ArrayList<>(trackedMovements.keySet())) {
            remove(index);
        }
    }

    @Override
    public void add(TrackedBarcode trackedCode, long index) {
        View preparedView = listener.getViewForCode(trackedCode, index);
        Point preparedOffset = listener.getOffsetForCode(trackedCode, index);
        // The current location becomes the spring start, and the predicted location below becomes
        // the target.
        trackedMovements.put(index, new TrackedMovement(trackedCode,
                calculateCenterPoint(trackedCode.getLocation()), preparedOffset));
        // The view must be set before startMovement, because startMovement only animates when a
        // view is present.
        trackedMovements.get(index).setView(preparedView);
        if (preparedView != null) {
            // The index is stored as a boxed Long so onClick can use the tag directly as a key
            // into trackedMovements.
            preparedView.setTag(index);
            preparedView.setOnClickListener(ViewBasedMatrixScanOverlay.this);
            addView(preparedView);
        }
        trackedMovements.get(index).startMovement(trackedCode,
                calculateCenterPoint(trackedCode.getPredictedLocation()));
    }

    @Override
    public void update(TrackedBarcode trackedCode, long index) {
        // Updates for indices that were never added, or were already removed, are ignored.
        if (trackedMovements.containsKey(index)) {
            trackedMovements.get(index).startMovement(trackedCode,
                    calculateCenterPoint(trackedCode.getPredictedLocation()));
        }
    }

    @Override
    public void remove(long index) {
        if (trackedMovements.containsKey(index)) {
            removeView(trackedMovements.get(index).view);
            trackedMovements.remove(index);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is a Long, which matches the map's Long keys. Clicks on views whose code has
        // been removed are ignored.
        if (trackedMovements.containsKey(v.getTag())) {
            TrackedMovement movement = trackedMovements.get(v.getTag());
            listener.onCodeTouched(movement.getBarcode(), (Long) v.getTag());
        }
    }

    //PUBLIC API

    /**
     * Sets custom Android View as pinned view to the tracked code view. If there is
     * already the View set, replaces it with the new one.
     *
     * @param customView The View that should be pinned to tracked barcode
     * @param index      Barcode session's index
     */
    public void setViewForCode(View customView, long index) {
        if (trackedMovements.containsKey(index)) {
            TrackedMovement movement = trackedMovements.get(index);
            // The previous view is detached before the swap. Passing a null customView leaves the
            // code without a view, and its movement then stops being animated.
            if (movement.view != null) {
                removeView(movement.view);
            }
            movement.setView(customView);
            if (customView != null) {
                customView.setTag(index);
                customView.setOnClickListener(this);
                addView(customView);
            }
        }
    }

    /**
     * Sets the offset of the custom View related to the tracked code View. If you set e.g. (0, -20),
     * the custom View will be rendered 20px higher.
     *
     * @param offset Relative offset of the view's position in px
     * @param index  Barcode session's index
     */
    public void setOffsetForCode(Point offset, long index) {
        // The new offset applies from the next animate call. Running springs keep their start
        // value, and unknown indices are ignored.
        if (trackedMovements.containsKey(index)) {
            TrackedMovement movement = trackedMovements.get(index);
            movement.setOffset(offset);
        }
    }
}
