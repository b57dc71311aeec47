/*
 * Draws each tracked barcode as a filled quadrilateral in the color the listener chooses, and
 * reports taps inside one of them. MatrixScan sends add, update and remove calls keyed by track
 * identifier, and these maintain a map of TrackedMovement entries. Each entry owns a
 * quadrilateral, a path, a paint and eight spring animations, two per corner. The springs write
 * straight into the corner Point objects of the stored quadrilateral, so onDraw traces those
 * points and shows their animated positions on each redraw. Taps are located by a ray-casting test
 * over the four edges.
 */
package com.belritra.matrixscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Pair;
import android.view.MotionEvent;

import com.belritra.barcodepicker.internal.gui.indicator.animation.SpringAnimation;
import com.belritra.recognition.Quadrilateral;
import com.belritra.recognition.TrackedBarcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimpleMatrixScanOverlay extends MatrixScanOverlay {

    public interface SimpleMatrixScanOverlayListener {
        int getColorForCode(TrackedBarcode trackedCode, long identifier);

        void onCodeTouched(TrackedBarcode trackedCode, long identifier);
    }

    /**
     * Holds one code's on-screen state. Its location quadrilateral is set once in the constructor
     * and after that only moved by the springs.
     */
    private static class TrackedMovement {

        private enum Corner {
            TOP_LEFT, TOP_RIGHT, BOT_LEFT, BOT_RIGHT
        }

        private TrackedBarcode barcode;
        private Quadrilateral location;
        private Path path;
        private Paint paint;
        private Map<Corner, Pair<SpringAnimation, SpringAnimation>> animations;

        public TrackedMovement(TrackedBarcode barcode, Quadrilateral location, int color) {
            this.barcode = barcode;
            this.location = location;
            this.path = new Path();
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setColor(color);
            this.animations = new HashMap<>();
            this.animations.put(Corner.TOP_LEFT, createAnimation(Corner.TOP_LEFT));
            this.animations.put(Corner.TOP_RIGHT, createAnimation(Corner.TOP_RIGHT));
            this.animations.put(Corner.BOT_LEFT, createAnimation(Corner.BOT_LEFT));
            this.animations.put(Corner.BOT_RIGHT, createAnimation(Corner.BOT_RIGHT));
        }

        /**
         * The spring drives the very Point taken from the location, not a copy, which is how
         * animation moves the drawn corners. Both axes start at the current coordinate and use a
         * damping ratio of 0.75, which is below 1, so they overshoot slightly before settling.
         */
        private Pair<SpringAnimation, SpringAnimation> createAnimation(Corner corner) {
            Point initial = getValueForCorner(corner, location);
            SpringAnimation xAnimation = new SpringAnimation(initial, new PropertyAccessor("x"));
            xAnimation.setStartValue(initial.x);
            if (xAnimation.getSpring() != null) {
                xAnimation.getSpring().setDampingRatio(0.75F);
            }

            SpringAnimation yAnimation = new SpringAnimation(initial, new PropertyAccessor("y"));
            yAnimation.setStartValue(initial.y);
            if (yAnimation.getSpring() != null) {
                yAnimation.getSpring().setDampingRatio(0.75F);
            }

            return new Pair<>(xAnimation, yAnimation);
        }

        private Point getValueForCorner(Corner corner, Quadrilateral quad) {
            switch (corner) {
                case TOP_LEFT:
                    return quad.top_left;
                case TOP_RIGHT:
                    return quad.top_right;
                case BOT_LEFT:
                    return quad.bottom_left;
                default:
                    return quad.bottom_right;
            }
        }

        /**
         * Points every corner spring at the new location's corners. The quadrilateral passed in is
         * only read, and the paint color chosen at creation is kept.
         */
        synchronized void startMovement(TrackedBarcode barcode, Quadrilateral location) {
            this.barcode = barcode;
            for (Map.Entry<Corner, Pair<SpringAnimation, SpringAnimation>> entry :
                    animations.entrySet()) {
                Point point = getValueForCorner(entry.getKey(), location);
                entry.getValue().first.animateToFinalPosition(point.x);
                entry.getValue().second.animateToFinalPosition(point.y);
            }
        }

        public TrackedBarcode getBarcode() {
            return barcode;
        }

    }

    private SimpleMatrixScanOverlayListener listener;
    private MatrixScan scan;
    private Map<Long, TrackedMovement> trackedMovements = new HashMap<>();

    public SimpleMatrixScanOverlay(Context context,
                                   MatrixScan scan,
                                   SimpleMatrixScanOverlayListener listener) {
        super(context);
        this.scan = scan;
        this.listener = listener;
        setWillNotDraw(false);
    }

    @Override
    public void removeAllAugmentations() {
        // Iterates over a copy of the keys because remove changes the map during the loop.
        for (Long barcodeId : new ArrayList<>(trackedMovements.keySet())) {
            remove(barcodeId);
        }
    }

    @Override
    public void add(TrackedBarcode barcode, long trackId) {
        // The color is asked for once, when the code first appears. Later updates keep it unless
        // setColor or setAllAugmentationColors changes it.
        int color = listener.getColorForCode(barcode, trackId);
        Quadrilateral location = scan.convertQuadrilateral(barcode.getLocation());
        trackedMovements.put(trackId, new TrackedMovement(barcode, location, color));
    }

    @Override
    public void update(TrackedBarcode barcode, long trackId) {
        // Updates move toward the predicted location, converted to picker coordinates. An unknown
        // trackId is ignored.
        Quadrilateral location = scan.convertQuadrilateral(barcode.getPredictedLocation());
        if (trackedMovements.containsKey(trackId)) {
            trackedMovements.get(trackId).startMovement(barcode, location);
        }
    }

    @Override
    public void remove(long trackId) {
        if (trackedMovements.containsKey(trackId)) {
            trackedMovements.remove(trackId);
        }
    }

    /**
     * The path is rebuilt on each draw in the order top-left, top-right, bottom-right,
     * bottom-left, so the outline goes around the shape instead of crossing itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        for (TrackedMovement trackedMovement : trackedMovements.values()) {
            trackedMovement.path.reset();
            Quadrilateral location = trackedMovement.location;
            trackedMovement.path.moveTo(location.top_left.x, location.top_left.y);
            trackedMovement.path.lineTo(location.top_right.x, location.top_right.y);
            trackedMovement.path.lineTo(location.bottom_right.x, location.bottom_right.y);
            trackedMovement.path.lineTo(location.bottom_left.x, location.bottom_left.y);
            trackedMovement.path.close();
            canvas.drawPath(trackedMovement.path, trackedMovement.paint);
        }
    }

    /**
     * Unlike setAllAugmentationColors, this does not invalidate, so the new color appears at the
     * next redraw.
     */
    public void setColor(int color, long trackId) {
        if (trackedMovements.containsKey(trackId)) {
            TrackedMovement movement = trackedMovements.get(trackId);
            movement.paint.setColor(color);
        }
    }

    public void setAllAugmentationColors(int color) {
        for (TrackedMovement movement : trackedMovements.values()) {
            movement.paint.setColor(color);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first quadrilateral that contains the point takes the whole gesture by returning
        // true, but onCodeTouched fires only on ACTION_UP. A touch outside every code returns
        // false and is not consumed.
        for (Map.Entry<Long, TrackedMovement> entry : trackedMovements.entrySet()) {
            Point point = new Point((int) event.getX(), (int) event.getY());
            if (containsPoint(entry.getValue().location, point)) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onCodeTouched(entry.getValue().barcode, entry.getKey());
                    performClick();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Counts how many of the four edges a horizontal ray going right from the point crosses; an
     * odd count means the point is inside. Example: for a square from (0,0) to (10,10) and the
     * point (5,5), only the right edge is crossed, so the count is 1.
     */
    private boolean containsPoint(Quadrilateral quadrilateral, Point point) {
        int intersectionCount = 0;
        if (rayCastIntersect(point, quadrilateral.top_left, quadrilateral.top_right)) {
            intersectionCount++;
        }
        if (rayCastIntersect(point, quadrilateral.top_right, quadrilateral.bottom_right)) {
            intersectionCount++;
        }
        if (rayCastIntersect(point, quadrilateral.bottom_right, quadrilateral.bottom_left)) {
            intersectionCount++;
        }
        if (rayCastIntersect(point, quadrilateral.bottom_left, quadrilateral.top_left)) {
            intersectionCount++;
        }
        return (intersectionCount % 2) == 1;
    }

    /**
     * Edges entirely above, below or to the left of the point cannot meet the rightward ray, so
     * they are rejected first. Otherwise x is where the edge's line reaches the point's height.
     * For the edge (0,0)-(10,10) and the point (2,5), the slope is 1 and the intercept 0, so x =
     * 5, which lies right of 2 and counts as a crossing.
     */
    private boolean rayCastIntersect(Point point, Point vertex1, Point vertex2) {
        if ((vertex1.y > point.y && vertex2.y > point.y)
                || (vertex1.y < point.y && vertex2.y < point.y)
                || (vertex1.x < point.x && vertex2.x < point.x)) {
            return false;
        }

        // A divisor of 0.01 keeps vertical edges, with equal x, from dividing by zero.
        double slope = (vertex1.y - vertex2.y) / (vertex1.x == vertex2.x ? 0.01 : vertex1.x - vertex2.x);
        double yintercept = vertex1.y - slope * vertex1.x;

        double x = (point.y - yintercept) / slope;
        return x > point.x;
    }
}
