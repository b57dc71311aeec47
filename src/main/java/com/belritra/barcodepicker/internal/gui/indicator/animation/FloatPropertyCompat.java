package com.belritra.barcodepicker.internal.gui.indicator.animation;

import android.util.FloatProperty;

/**
 * A named float property that can be read from and written to objects of type {@code T}.
 *
 * @param <T> the class whose property will be animated
 */
public abstract class FloatPropertyCompat<T> {

    /**
     * Set once in the constructor and read within this package; the abstract methods do not use
     * it.
     */
    final String mPropertyName;

    public FloatPropertyCompat(final String propertyName) {
        mPropertyName = propertyName;
    }

    /**
     * Returns the value of the property.
     *
     * @param object The object whose property should be returned.
     * @return The current value of the property.
     */
    public abstract float getValue(final T object);

    /**
     * Sets the value of the property.
     *
     * @param object The object whose property should be set.
     * @param value  The new value of the property.
     */
    public abstract void setValue(final T object, float value);

    /**
     * Creates a new {@link FloatPropertyCompat} instance that reads and writes through the given
     * {@link FloatProperty} object.
     *
     * @param property to be converted to a {@link FloatPropertyCompat} instance
     * @param <T>      type of the target object to be animated
     * @return a {@link FloatPropertyCompat} instance backed by the given property
     */
    public static <T> FloatPropertyCompat<T> createFloatPropertyCompat(
            final FloatProperty<T> property) {
        // The name is read from the property once, here. Get and set calls are forwarded to the
        // same FloatProperty, so both sides stay in sync. FloatProperty exists only from API level
        // 24, so this factory needs that level.
        return new FloatPropertyCompat<T>(property.getName()) {
            @Override
            public float getValue(T object) {
                return property.get(object);
            }

            @Override
            public void setValue(T object, float value) {
                property.setValue(object, value);
            }
        };
    }
}
