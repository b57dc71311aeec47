/*
 * Describes one focus request: a mode, an optional normalized area, a distance and whether to
 * trigger a focus run. Static factories fill in the combinations for continuous, fixed-distance
 * and triggered auto focus. Area keeps its rectangle inside the unit square and can be rotated in
 * place by quarter turns. Equality compares the mode, and also the distance for fixed-distance
 * events.
 */
package com.belritra.base.camera;

public class SbFocusEvent {

    public static enum FocusMode {
        INFINITY,
        MACRO,
        AUTO,
        FIXED_DISTANCE,
        CONTINUOUS,
        OFF,
        IGNORE
    }

    public static class Area {
        float mTop;
        float mLeft;
        float mWidth;
        float mHeight;

        /**
         * For example, top 1.2 becomes 0.9, so a height of 0.5 shrinks to 0.1.
         */
        public Area(float top, float left, float width, float height) {
            // Clamp the position to [0..0.9] and shrink the size so the area stays within [0..1].
            if (top < 0) {
                top = 0;
            } else if (top >= 1) {
                top = 0.9f;
            }
            if (left < 0) {
                left = 0;
            } else if (left >= 1) {
                left = 0.9f;
            }

            if (top + height > 1) {
                height = 1 - top;
            }
            if (left + width > 1) {
                width = 1 - left;
            }
            this.mTop = top;
            this.mLeft = left;
            this.mWidth = width;
            this.mHeight = height;
        }

        public static Area create(float top, float left, float width, float height) {
            // Shrink the size so the area does not extend past 1.
            if (top + height > 1) {
                height = 1 - top;
            }
            if (left + width > 1) {
                width = 1 - left;
            }
            return new Area(top, left, width, height);
        }

        public float getTop() {
            return mTop;
        }

        public float getLeft() {
            return mLeft;
        }

        public float getWidth() {
            return mWidth;
        }

        public float getHeight() {
            return mHeight;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Area)) {
                return false;
            }
            Area other = (Area) o;
            return other.getTop() == getTop() &&
                    other.getLeft() == getLeft() &&
                    other.getWidth() == getWidth() &&
                    other.getHeight() == getHeight();
        }

        /**
         * Transforms ROIs by rotating them counter clockwise around the image center by the
         * specified degrees.
         *
         * @param degrees The degrees to rotate the ROI, must be a multiple of 90 [-270..270].
         */
        public void rotate(int degrees) {
            // A negative angle is turned into its positive equivalent first, so -90 is handled as
            // 270. Any angle other than 0, ±90, ±180 or ±270 throws.
            if (degrees == 0) {
                return;
            } else if (degrees < 0) {
                degrees += 360;
            }
            // At 90, top 0.1, left 0.2, width 0.3 and height 0.4 become top 1 - 0.5 = 0.5 and left
            // 0.1, and then width 0.4 and height 0.3.
            if (degrees == 90) {
                float newTop = 1 - (mLeft + mWidth);
                float newLeft = mTop;
                mTop = newTop;
                mLeft = newLeft;
            } else if (degrees == 180) {
                mTop = 1 - (mTop + mHeight);
                mLeft = 1 - (mLeft + mWidth);
            } else if (degrees == 270) {
                float newTop = mLeft;
                float newLeft = 1 - (mTop + mHeight);
                mTop = newTop;
                mLeft = newLeft;
            } else {
                throw new RuntimeException("Unsupported rotation: " + degrees);
            }

            // Quarter turns swap the extents only after the position has been computed from the
            // old ones.
            if (degrees == 90 || degrees == 270) {
                float height = mHeight;
                mHeight = mWidth;
                mWidth = height;
            }
        }
}

    /**
     * These fields are public and mutable, and the factories below set them. focusDistance matters
     * to equals only in FIXED_DISTANCE mode.
     */
    public FocusMode mode;
    public Area area = null;
    public float focusDistance;
    public boolean manualFocusPoint = false;
    public boolean trigger = false;
    public boolean isRelativeFocusDistance = false;

    /**
     * Defaults to continuous focus with no area and no trigger.
     */
    public SbFocusEvent() {
        mode = FocusMode.CONTINUOUS;
    }

    public boolean hasArea() {
        return area != null;
    }

    public static SbFocusEvent createContinuousFocus(Area area) {
        SbFocusEvent evt = new SbFocusEvent();
        evt.trigger = false;
        evt.mode = FocusMode.CONTINUOUS;
        evt.area = area;
        return evt;
    }

    /**
     * Delegates with isRelative false, so the distance is taken as absolute.
     */
    public static SbFocusEvent createFixedFocus(float distance) {
        return createFixedFocus(distance, false);
    }

    public static SbFocusEvent createFixedFocus(float distance, boolean isRelative) {
        SbFocusEvent evt = new SbFocusEvent();
        evt.focusDistance = distance;
        evt.mode = FocusMode.FIXED_DISTANCE;
        evt.trigger = false;
        evt.area = null;
        evt.isRelativeFocusDistance = isRelative;
        return evt;
    }

    /**
     * This is the only factory that sets trigger, and it pairs it with AUTO mode.
     */
    public static SbFocusEvent createFocusTrigger(Area area) {
        SbFocusEvent evt = new SbFocusEvent();
        evt.mode = FocusMode.AUTO;
        evt.trigger = true;
        evt.area = area;
        return evt;
    }

    /**
     * Area, trigger and the relative flag are ignored, so two continuous events with different
     * areas are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof SbFocusEvent)) {
            return false;
        }
        SbFocusEvent other = (SbFocusEvent) o;
        if (other.mode != mode) {
            return false;
        } else if (mode == FocusMode.FIXED_DISTANCE &&
                other.focusDistance != focusDistance) {
            return false;
        }
        return true;
    }

    /**
     * Throws on every call, so these events cannot be keys in hash-based collections.
     */
    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }
}
