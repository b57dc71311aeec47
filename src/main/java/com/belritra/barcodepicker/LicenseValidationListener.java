package com.belritra.barcodepicker;

/**
 * The {@link #failedToValidateLicense(String)} method is called when the engine refuses the app
 * key, for instance because it is missing or does not validate.
 */
public interface LicenseValidationListener {

    /**
     * Called with the engine's status message. It may run on the engine thread.
     *
     * @param errorMessage The reason the licence was refused.
     */
    void failedToValidateLicense(String errorMessage);
}
