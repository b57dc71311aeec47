package com.belritra.barcodepicker;

import android.graphics.RectF;

import com.belritra.barcodepicker.internal.CameraSettings;
import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.SymbologySettings;

import org.json.JSONObject;

/**
 * ScanCaseSettings contains the current configuration of the Scan Case. It holds
 * one set of scan settings per Scan Case mode. You can access the scanning
 * settings specific to the modes with {@link #getScanSettings(int)}.
 * <ul>
 * <li>Face forward scanning uses the top part of the preview.
 * {@link #setScanningAreaHeight(float)} can be use to change the area height</li>
 * <li>Face downward scanning uses the lower part of the preview.</li>
 * </ul>
 */
public class ScanCaseSettings {

    /**
     * Fractions of the preview height. The hot spot sits at the middle (0.5) of each mode's band,
     * and the bands split at 0.25.
     */
    private static final float LASER_VERTICAL_POSITION = 0.5f;
    private static final float SPLIT_POSITION = 0.25f;

    private ScanSettings mFaceForwardSettings;
    private ScanSettings mFaceDownwardSettings;

    protected ScanCaseSettings() {
        this(ScanSettings.create());
    }
    /**
     * @param jsonSettings The JSON object specifying the settings.
     * @return new ScanCaseSettings
     * @throws JSONParseException if the JSON object cannot be parsed correctly
     */
    public static ScanCaseSettings createWithJson(JSONObject jsonSettings) throws JSONParseException {
        return new ScanCaseSettings(jsonSettings);
    }

    /**
     * @return default ScanCaseSettings
     */
    public static ScanCaseSettings create() {
        return new ScanCaseSettings();
    }

    protected ScanCaseSettings(JSONObject jsonSettings) throws JSONParseException {
        this(ScanSettings.createWithJson(jsonSettings));
    }

    /**
     * The given ScanSettings becomes the face-downward settings and is changed in place. The
     * face-forward settings are built from it with the copy constructor and get torch flickering.
     */
    private ScanCaseSettings(ScanSettings scanSettings) {
        mFaceDownwardSettings = scanSettings;
        mFaceForwardSettings = new ScanSettings(mFaceDownwardSettings);
        ((CameraSettings)(mFaceForwardSettings.getProperties().get("cameraSettings"))).mTorchFlickeringEnabled = true;
        // Must follow setCaseSpecificProperties. A height of 1 makes each mode's active area its
        // whole band.
        setCaseSpecificProperties();
        setScanningAreaHeight(1.f);
    }

    private void setCaseSpecificProperties() {
        mFaceForwardSettings.setUseCaseLocationHintEnabled(true);
        mFaceForwardSettings.setHighDensityModeEnabled(true);
        mFaceForwardSettings.setProperty("mirror_preview_vertically", true);
        mFaceForwardSettings.setProperty("blurry_location_scaling_factor_y", 100);
        mFaceForwardSettings.setProperty("lensPosition", 0.8f);
        // Face-forward previews the top quarter (0 to 0.25) and face-downward previews 0.3 to 1.
        // Face-downward scanning areas are computed from 0.25, not 0.3.
        mFaceForwardSettings.setProperty("preview_section", new RectF(0,0,1,SPLIT_POSITION));
        mFaceDownwardSettings.setProperty("preview_section",
                new RectF(0,0.3f,1,1));
        mFaceForwardSettings.setProperty("enable_camera2_api", 1);
        mFaceDownwardSettings.setProperty("enable_camera2_api", 1);
    }

    /**
     * @param symbology The symbology identifier.
     * @param scanMode  The scan case mode.
     * @return the object containing the symbology settings.
     */
    public SymbologySettings getSymbologySettings(int symbology, int scanMode) {
        // Any mode other than the two constants throws IllegalArgumentException.
        switch (scanMode) {
            case ScanCase.MODE_FACE_FORWARD:
                return mFaceForwardSettings.getSymbologySettings(symbology);
            case ScanCase.MODE_FACE_DOWNWARD:
                return mFaceDownwardSettings.getSymbologySettings(symbology);
            default:
                throw new IllegalArgumentException("Requested Scan Case mode does not exist");
        }
    }

    /**
     * Enable or disable recognition of a given symbology in the two scan case modes.
     *
     * @param symbology The symbology identifier.
     * @param enabled   Indicates whether the symbology shall be enabled.
     */
    public void setSymbologyEnabled(int symbology, boolean enabled) {
        setSymbologyEnabled(symbology, enabled, ScanCase.MODE_FACE_FORWARD);
        setSymbologyEnabled(symbology, enabled, ScanCase.MODE_FACE_DOWNWARD);
    }

    /**
     * Enable or disable recognition of a given symbology in the given scan case mode.
     *
     * @param symbology The symbology identifier.
     * @param enabled   Indicates whether the symbology shall be enabled.
     * @param scanMode The scan case mode where the symbology applies.
     */
    public void setSymbologyEnabled(int symbology, boolean enabled, int scanMode) {
        switch (scanMode) {
            case ScanCase.MODE_FACE_FORWARD:
                mFaceForwardSettings.setSymbologyEnabled(symbology, enabled);
                break;
            case ScanCase.MODE_FACE_DOWNWARD:
                mFaceDownwardSettings.setSymbologyEnabled(symbology, enabled);
                break;
            default:
                throw new IllegalArgumentException("Requested Scan Case mode does not exist");
        }
    }

    /**
     * Set the scanning area in percentage.
     *
     * @param height The height percentage [0..1].
     */
    public void setScanningAreaHeight(float height) {
        setScanningAreaHeight(height, ScanCase.MODE_FACE_FORWARD);
        setScanningAreaHeight(height, ScanCase.MODE_FACE_DOWNWARD);
    }

    /**
     * Set the scanning area in percentage.
     *
     * @param height The height percentage [0..1].
     * @param scanCaseMode The scan case mode for height setting.
     */
    public void setScanningAreaHeight(float height, int scanCaseMode) {
        switch (scanCaseMode) {
            case ScanCase.MODE_FACE_FORWARD:
                // Centres the height inside the 0 to 0.25 band. Height 1 gives 0 to 0.25, height
                // 0.5 gives 0.0625 to 0.1875, and the hot spot stays at y 0.125. Values outside
                // [0,1] are not clamped.
                RectF visiblePart = new RectF(0, SPLIT_POSITION * (0.5f - 0.5f * height),
                                              1, SPLIT_POSITION * (0.5f + 0.5f * height));
                mFaceForwardSettings.setActiveScanningArea(ScanSettings.ORIENTATION_LANDSCAPE, visiblePart);
                // Both orientations get the same rectangle.
                mFaceForwardSettings.setActiveScanningArea(ScanSettings.ORIENTATION_PORTRAIT, visiblePart);
                mFaceForwardSettings.setScanningHotSpot(0.5f, LASER_VERTICAL_POSITION * SPLIT_POSITION);
                break;
            case ScanCase.MODE_FACE_DOWNWARD:
                // Band from 0.25 to 1, span 0.75. Height 1 gives 0.25 to 1.0, height 0.5 gives
                // 0.4375 to 0.8125, and the hot spot stays at y 0.625.
                visiblePart = new RectF(0, (1.f - SPLIT_POSITION) * (0.5f - 0.5f * height) +
                                            SPLIT_POSITION, 1,
                                            (1.f - SPLIT_POSITION) * (0.5f + 0.5f * height) +
                                            SPLIT_POSITION);

                mFaceDownwardSettings.setActiveScanningArea(ScanSettings.ORIENTATION_LANDSCAPE, visiblePart);
                mFaceDownwardSettings.setActiveScanningArea(ScanSettings.ORIENTATION_PORTRAIT, visiblePart);
                mFaceDownwardSettings.setScanningHotSpot(0.5f, LASER_VERTICAL_POSITION * (1.f - SPLIT_POSITION) +
                                                                    SPLIT_POSITION);
                break;
            default:
                throw new IllegalArgumentException("Requested Scan Case mode does not exist");
        }
    }

    /**
     * Enables or disables matrix scan for the face downward mode.
     *
     * @param matrixScanEnabled true if matrix scan is enabled.
     */
    public void setMatrixScanEnabled(boolean matrixScanEnabled) {
        // Matrix scan, maximum codes per frame and high density change only the face-downward
        // settings. Face-forward has high density forced on in setCaseSpecificProperties.
        mFaceDownwardSettings.setMatrixScanEnabled(matrixScanEnabled);
    }

    /**
     * Sets the maximum number of codes per frame for the face downward mode.
     *
     * @param maxNumberOfCodes The maximum number of recognized codes per frame.
     */
    public void setMaxNumberOfCodesPerFrame(int maxNumberOfCodes) {
        mFaceDownwardSettings.setMaxNumberOfCodesPerFrame(maxNumberOfCodes);
    }

    /**
     * Property is taken from ScanSettings. Value changes for both scan case modes.
     *
     * @param enabled Indicates whether the code rejection is enabled.
     */
    public void setCodeRejectionEnabled(boolean enabled) {
        // Applied to both modes.
        mFaceForwardSettings.setCodeRejectionEnabled(enabled);
        mFaceDownwardSettings.setCodeRejectionEnabled(enabled);
    }

    /**
     * Activates/Deactivates the high density mode for the face downward mode.
     *
     * @param enabled Indicates whether high density mode is enabled.
     */
    public void setHighDensityModeEnabled(boolean enabled) {
        mFaceDownwardSettings.setHighDensityModeEnabled(enabled);
    }

    /**
     * @param scanCaseMode The scan case mode.
     * @return {@link ScanSettings} attached to the given {@link ScanCase} mode.
     */
    public ScanSettings getScanSettings(int scanCaseMode) {
        // Returns the stored objects themselves, so changes made through them change these
        // settings.
        switch (scanCaseMode) {
            case ScanCase.MODE_FACE_FORWARD:
                return mFaceForwardSettings;
            case ScanCase.MODE_FACE_DOWNWARD:
                return mFaceDownwardSettings;
            default:
                throw new IllegalArgumentException("Requested Scan Case mode does not exist");
        }
    }
}
