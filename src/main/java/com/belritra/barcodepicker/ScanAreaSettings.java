package com.belritra.barcodepicker;

import android.graphics.RectF;

import com.belritra.base.util.JSONHelpers;
import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.BarcodeScannerSettings;

import org.json.JSONObject;

/**
 * A class defining the configuration used by the scan area in which Belritra SDK searches for codes.
 * You can use different settings for square and wide codes. Use
 * {@link #createDefaultPortraitSettings()} and {@link #createDefaultLandscapeSettings()} to create the default configurations.
 */
public class ScanAreaSettings {

    /**
     * All areas are normalized RectF values, with (0,0)-(1,1) meaning the full frame. The
     * constructor starts every area there and both constraints at CODE_LOCATION_HINT.
     */
    public int squareCodeLocationConstraint;
    public RectF squareCodeLocationArea;
    public int wideCodeLocationConstraint;
    public RectF wideCodeLocationArea;
    public RectF searchArea;
    public int primaryDirection;

    /**
     * Prefered primary barcode orientation
     */
    public static final int DIRECTION_VERTICAL = 1;
    /**
     * Prefered primary barcode orientation
     */
    public static final int DIRECTION_HORIZONTAL = 2;

    /**
     * The default constructor of {@link ScanAreaSettings}
     */
    public ScanAreaSettings() {
        this.squareCodeLocationConstraint = BarcodeScannerSettings.CODE_LOCATION_HINT;
        this.wideCodeLocationConstraint = BarcodeScannerSettings.CODE_LOCATION_HINT;
        // Each area gets its own RectF because the factories and clone() change them in place with
        // set(). If two fields shared one instance, editing one area would also change the other.
        this.squareCodeLocationArea = new RectF(0, 0, 1, 1);
        this.wideCodeLocationArea = new RectF(0, 0, 1, 1);
        this.searchArea = new RectF(0, 0, 1, 1);
        this.primaryDirection = DIRECTION_HORIZONTAL;
    }

    /**
     * This method creates an object of <i>ScanAreaSettings</i> to be used when the scanner is in
     * portrait mode.
     *
     * @return A new object containing the default settings for portrait mode.
     */
    public static ScanAreaSettings createDefaultPortraitSettings() {
        ScanAreaSettings s = new ScanAreaSettings();
        // Portrait narrows only the wide-code area, to a centred band 0.25 high (0.375 to 0.625).
        // The square-code area and the search area stay full frame.
        s.wideCodeLocationArea.set(0, 0.375f, 1, 0.625f);
        return s;
    }

    /**
     * This method creates an object of <i>ScanAreaSettings</i> to be used when the scanner is in
     * landscape mode.
     *
     * @return A new object containing the default settings for landscape mode.
     */
    public static ScanAreaSettings createDefaultLandscapeSettings() {
        ScanAreaSettings s = new ScanAreaSettings();
        // Landscape uses a thinner centred band of 0.2 (0.4 to 0.6). Everything else keeps the
        // constructor defaults.
        s.wideCodeLocationArea.set(0, 0.4f, 1, 0.6f);
        return s;
    }

    /**
     * Copies field by field into the fresh RectFs of a new instance, without super.clone(), so the
     * copy shares no rectangle with this one.
     */
    @Override
    public ScanAreaSettings clone() {
        ScanAreaSettings s = new ScanAreaSettings();
        s.squareCodeLocationConstraint = this.squareCodeLocationConstraint;
        s.squareCodeLocationArea.set(this.squareCodeLocationArea);
        s.wideCodeLocationArea.set(this.wideCodeLocationArea);
        s.wideCodeLocationConstraint = this.wideCodeLocationConstraint;
        s.searchArea.set(this.searchArea);
        s.primaryDirection = this.primaryDirection;
        return s;
    }

    /**
     * Matching ignores case, so "Hint" and "RESTRICT" are both accepted. Any other text, including
     * an empty string, throws. A null val throws NullPointerException.
     */
    private static int constraintFromString(String val) throws JSONParseException {
        if (val.equalsIgnoreCase("restrict")) {
            return BarcodeScannerSettings.CODE_LOCATION_RESTRICT;
        } else if (val.equalsIgnoreCase("hint")) {
            return BarcodeScannerSettings.CODE_LOCATION_HINT;
        } else {
            throw new JSONParseException("invalid constraint '" + val + "'. Must be hint or restrict");
        }
    }

    private static int directionFromString(String val) throws JSONParseException {
        if (val.equalsIgnoreCase("vertical")) {
            return DIRECTION_VERTICAL;
        } else if (val.equalsIgnoreCase("horizontal")) {
            return DIRECTION_HORIZONTAL;
        } else {
            throw new JSONParseException("invalid direction '" + val + "'. Must be vertical or horizontal");
        }
    }

    /**
     * Defines the settings of the scan area.<br>
     * <br>
     * JSON Example: <br>
     * <pre>
     * {@code {
     *     "wideCodeLocationConstraint": "restrict",
     *     "wideCodeLocationArea": { "x": 0, "y": 0, "width": 1.0, "height": 0.5 },
     *     "squareCodeLocationArea": { "x": 0, "y": 0, "width": 1.0, "height": 1.0 },
     *     "primaryDirection": "horizontal"
     * }
     * }
     * </pre>
     *
     * The keys "wideCodesLocation..." and "squareCodesLocation..." are accepted as alternatives
     * when the corresponding "wideCodeLocation..." and "squareCodeLocation..." keys are missing.
     *
     * @param scanAreaSettings A JSON object with {@link ScanAreaSettings}.
     * @return The new settings for scan area.
     * @throws JSONParseException
     */
    public static ScanAreaSettings createWithJson(JSONObject scanAreaSettings) throws JSONParseException {
        ScanAreaSettings s = new ScanAreaSettings();

        // The singular key wins when both spellings are present. With neither key, the full-frame
        // area from the constructor is kept.
        if (JSONHelpers.hasKey(scanAreaSettings, "wideCodeLocation" + "Area", false)) {
            s.wideCodeLocationArea = JSONHelpers.getRect(scanAreaSettings, "wideCodeLocation" + "Area", false);
        } else if (JSONHelpers.hasKey(scanAreaSettings, "wideCodesLocation" + "Area", false)) {
            s.wideCodeLocationArea = JSONHelpers.getRect(scanAreaSettings, "wideCodesLocation" + "Area", false);
        }

        // The constraint is always parsed. With neither key present, the "hint" passed as the
        // default goes through constraintFromString, and an invalid value throws instead of
        // keeping the default.
        if (JSONHelpers.hasKey(scanAreaSettings, "wideCodeLocation" + "Constraint", false)) {
            s.wideCodeLocationConstraint = ScanAreaSettings.constraintFromString(JSONHelpers.getString(scanAreaSettings, "wideCodeLocation" + "Constraint", "hint"));
        } else {
            s.wideCodeLocationConstraint = ScanAreaSettings.constraintFromString(JSONHelpers.getString(scanAreaSettings, "wideCodesLocation" + "Constraint", "hint"));
        }

        if (JSONHelpers.hasKey(scanAreaSettings, "squareCodeLocation" + "Area", false)) {
            s.squareCodeLocationArea = JSONHelpers.getRect(scanAreaSettings, "squareCodeLocation" + "Area", false);
        } else if (JSONHelpers.hasKey(scanAreaSettings, "squareCodesLocation" + "Area", false)) {
            s.squareCodeLocationArea = JSONHelpers.getRect(scanAreaSettings, "squareCodesLocation" + "Area", false);
        }

        if (JSONHelpers.hasKey(scanAreaSettings, "squareCodeLocation" + "Constraint", false)) {
            s.squareCodeLocationConstraint = ScanAreaSettings.constraintFromString(JSONHelpers.getString(scanAreaSettings, "squareCodeLocation" + "Constraint", "hint"));
        } else {
            s.squareCodeLocationConstraint = ScanAreaSettings.constraintFromString(JSONHelpers.getString(scanAreaSettings, "squareCodesLocation" + "Constraint", "hint"));
        }

        // searchArea is not read here and stays (0,0)-(1,1).
        s.primaryDirection = ScanAreaSettings.directionFromString(JSONHelpers.getString(scanAreaSettings, "primaryDirection", "horizontal"));
        return s;
    }

}
