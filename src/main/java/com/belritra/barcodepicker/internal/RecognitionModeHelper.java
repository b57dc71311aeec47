package com.belritra.barcodepicker.internal;

import com.belritra.barcodepicker.ScanSettings;

/**
 * Simple helper class that can be used to convert recognition modes to and from strings
 */
@SuppressWarnings("unused")
public class RecognitionModeHelper {

    private static final String TEXT = "text";
    private static final String CODE = "code";
    private static final String CODE_AND_TEXT = "code_and_text";

    /**
     * Converts the given recognition mode integer to a string
     *
     * @param mode An integer representing a recognition mode
     * @return The recognition mode represented as a string
     */
    public static String toString(int mode) {
        // The values 1 to 3 must stay in step with toInt. Any other value produces a readable
        // string instead of an exception.
        switch (mode) {
            case ScanSettings.RECOGNITION_MODE_TEXT:
                return TEXT;
            case ScanSettings.RECOGNITION_MODE_CODE:
                return CODE;
            case ScanSettings.RECOGNITION_MODE_CODE_AND_TEXT:
                return CODE_AND_TEXT;
        }
        return "unknown: " + mode;
    }

    /**
     * Converts the given string to the respective integer recognition mode
     *
     * @param mode The string to be converted to an integer
     * @return An integer representing the given string
     */
    public static int toInt(String mode) {
        // Matching is exact and case-sensitive. A null or unrecognized string throws.
        if (TEXT.equals(mode)) {
            return ScanSettings.RECOGNITION_MODE_TEXT;
        } else if (CODE.equals(mode)) {
            return ScanSettings.RECOGNITION_MODE_CODE;
        } else if (CODE_AND_TEXT.equals(mode)) {
            return ScanSettings.RECOGNITION_MODE_CODE_AND_TEXT;
        }
        throw new IllegalArgumentException("Unknown mode: " + mode);
    }
}
