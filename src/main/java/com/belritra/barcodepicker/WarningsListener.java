package com.belritra.barcodepicker;

import java.util.Set;

/**
 * The {@link #onWarnings(Set)} method is called for every frame that raised warnings, such as
 * {@link BarcodePicker#TOO_MUCH_GLARE_WARNING} or {@link BarcodePicker#NOT_ENOUGH_CONTRAST_WARNING}.
 */
public interface WarningsListener {

    /**
     * Called on the engine thread with the warnings of the last frame; the set is never empty.
     *
     * @param warnings The warning constants raised by the last frame.
     */
    void onWarnings(Set<Integer> warnings);
}
