package com.belritra.barcodepicker.internal.gui.indicator.animation;

import androidx.dynamicanimation.animation.SpringForce;

/**
 * Moves a property of an object to its final position with a spring, through the AndroidX spring
 * animation. It must be started on the main thread.
 */
public final class SpringAnimation extends DynamicAnimation {

    private final androidx.dynamicanimation.animation.SpringAnimation mAnimation;

    /**
     * @param object   The object whose property is animated.
     * @param property The property to animate.
     */
    public <K> SpringAnimation(K object, FloatPropertyCompat<K> property) {
        mAnimation = new androidx.dynamicanimation.animation.SpringAnimation(object,
                toAndroidX(property));
        // The spring exists from the start, so its damping can be tuned before the first move; its
        // final position is set by animateToFinalPosition.
        mAnimation.setSpring(new SpringForce());
    }

    /**
     * Sets the value the next animation starts from, instead of the property's current value.
     */
    public SpringAnimation setStartValue(float startValue) {
        mAnimation.setStartValue(startValue);
        return this;
    }

    /**
     * The spring in use, with the AndroidX default stiffness and damping until changed.
     */
    public SpringForce getSpring() {
        return mAnimation.getSpring();
    }

    /**
     * Starts the animation, or retargets it while it is still running.
     */
    public void animateToFinalPosition(float finalPosition) {
        mAnimation.animateToFinalPosition(finalPosition);
    }
}
