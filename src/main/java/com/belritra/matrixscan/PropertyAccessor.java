/*
 * Exposes the x or y field of an android.graphics.Point as the float property that spring
 * animations drive, choosing the field by a case-insensitive name.
 */
package com.belritra.matrixscan;

import android.graphics.Point;

import com.belritra.barcodepicker.internal.gui.indicator.animation.FloatPropertyCompat;

import java.util.Locale;

final class PropertyAccessor extends FloatPropertyCompat<Point> {

    private String propertyName;

    PropertyAccessor(String propertyName) {
        super(propertyName);
        this.propertyName = propertyName;
    }

    /**
     * A null point reads as 0. A name other than x or y throws here, while setValue ignores it.
     */
    public float getValue(Point object) {
        if (propertyName.toLowerCase(Locale.US).equals("x")) {
            return object != null ? object.x : 0;
        } else if (propertyName.toLowerCase(Locale.US).equals("y")) {
            return object != null ? object.y : 0;
        }
        throw new IllegalArgumentException("Property has to be X or Y");
    }

    /**
     * Values are rounded to the nearest int, so 3.5 is stored as 4.
     */
    public void setValue(Point object, float value) {
        if (propertyName.toLowerCase(Locale.US).equals("x")) {
            if (object != null) {
                object.x = Math.round(value);
            }
        } else if (propertyName.toLowerCase(Locale.US).equals("y")) {
            if (object != null) {
                object.y = Math.round(value);
            }
        }
    }
}
