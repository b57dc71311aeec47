/*
 * Lets an animator move a quadrilateral from one set of corners to another by interpolating each
 * corner coordinate linearly. Every coordinate is computed before any result is written. Because
 * of that, when an instance is reused, the start or end value may be that same instance.
 */
package com.belritra.barcodepicker.internal.gui.indicator;

import android.animation.TypeEvaluator;
import android.graphics.Point;

import com.belritra.recognition.Quadrilateral;

/**
 * Interpolates each corner of a quadrilateral. If an instance was supplied, it is
 * updated and returned instead of creating a new one.
 */
public class QuadrilateralEvaluator implements TypeEvaluator<Quadrilateral> {

    /**
     * When set, every evaluate call overwrites and returns this instance, so a caller holding an
     * earlier result sees it change.
     */
    private Quadrilateral mQuadrilateral;

    public QuadrilateralEvaluator() {
    }

    public QuadrilateralEvaluator(Quadrilateral quad) {
        mQuadrilateral = quad;
    }


    @Override
    public Quadrilateral evaluate(float fraction,
                                  Quadrilateral startValue,
                                  Quadrilateral endValue) {
        int top_left_x = evaluateInt(fraction, startValue.top_left.x, endValue.top_left.x);
        int top_left_y = evaluateInt(fraction, startValue.top_left.y, endValue.top_left.y);

        int top_right_x = evaluateInt(fraction, startValue.top_right.x, endValue.top_right.x);
        int top_right_y = evaluateInt(fraction, startValue.top_right.y, endValue.top_right.y);

        int bottom_left_x = evaluateInt(fraction, startValue.bottom_left.x, endValue.bottom_left.x);
        int bottom_left_y = evaluateInt(fraction, startValue.bottom_left.y, endValue.bottom_left.y);

        int bottom_right_x = evaluateInt(fraction, startValue.bottom_right.x, endValue.bottom_right.x);
        int bottom_right_y = evaluateInt(fraction, startValue.bottom_right.y, endValue.bottom_right.y);

        // All eight values are computed above first, so writing them here cannot corrupt a start
        // or end value that is this same instance.
        if (mQuadrilateral != null) {
            mQuadrilateral.top_left.x = top_left_x;
            mQuadrilateral.top_left.y = top_left_y;
            mQuadrilateral.top_right.x = top_right_x;
            mQuadrilateral.top_right.y = top_right_y;
            mQuadrilateral.bottom_left.x = bottom_left_x;
            mQuadrilateral.bottom_left.y = bottom_left_y;
            mQuadrilateral.bottom_right.x = bottom_right_x;
            mQuadrilateral.bottom_right.y = bottom_right_y;
            return mQuadrilateral;
        } else {
            // The constructor takes the corners in the order top-left, top-right, bottom-left,
            // bottom-right.
            return new Quadrilateral(
                    new Point(top_left_x, top_left_y),
                    new Point(top_right_x, top_right_y),
                    new Point(bottom_left_x, bottom_left_y),
                    new Point(bottom_right_x, bottom_right_y));
        }
    }

    private int evaluateInt(float fraction, int startValue, int endValue) {
        // The cast truncates toward zero: fraction 0.5 from 10 to 15 gives 10 + 2 = 12, and from
        // 15 to 10 gives 15 - 2 = 13. Fraction 0 returns the start and fraction 1 the end.
        return startValue + (int) (fraction * (endValue - startValue));
    }
}
