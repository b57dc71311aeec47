package com.belritra.barcodepicker.internal.gui.indicator.animation;

import android.view.View;

/**
 * Base of the animations in this package: a thin layer over the AndroidX dynamic animation that
 * takes this package's {@link FloatPropertyCompat} instead of the AndroidX one.
 */
public abstract class DynamicAnimation {

    /**
     * A view's horizontal translation.
     */
    public static final FloatPropertyCompat<View> TRANSLATION_X =
            new FloatPropertyCompat<View>("translationX") {
                @Override
                public float getValue(View view) {
                    return view.getTranslationX();
                }

                @Override
                public void setValue(View view, float value) {
                    view.setTranslationX(value);
                }
            };

    /**
     * A view's vertical translation.
     */
    public static final FloatPropertyCompat<View> TRANSLATION_Y =
            new FloatPropertyCompat<View>("translationY") {
                @Override
                public float getValue(View view) {
                    return view.getTranslationY();
                }

                @Override
                public void setValue(View view, float value) {
                    view.setTranslationY(value);
                }
            };

    /**
     * Adapts a property to the AndroidX type, keeping its name; reads and writes go through it.
     */
    static <T> androidx.dynamicanimation.animation.FloatPropertyCompat<T> toAndroidX(
            final FloatPropertyCompat<T> property) {
        return new androidx.dynamicanimation.animation.FloatPropertyCompat<T>(property.mPropertyName) {
            @Override
            public float getValue(T object) {
                return property.getValue(object);
            }

            @Override
            public void setValue(T object, float value) {
                property.setValue(object, value);
            }
        };
    }
}
