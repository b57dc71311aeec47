package com.belritra.barcodepicker;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.belritra.barcodepicker.internal.CameraSettings;
import com.belritra.barcodepicker.internal.RecognitionModeHelper;
import com.belritra.barcodepicker.ocr.TextRecognitionSettings;
import com.belritra.base.util.JSONHelpers;
import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScannerSettings;
import com.belritra.recognition.SymbologySettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings object determines various settings that the barcode picker relies on. It contains
 * settings like the active symbologies, the code duplicate filter, the scanning area or the
 * camera facing preference. Copies can be made with {@link #clone()}.
 */

public class ScanSettings {

    /**
     * Completely upright orientation
     */
    public static final int ORIENTATION_PORTRAIT = 1;

    /**
     * Completely sideways orientation
     */
    public static final int ORIENTATION_LANDSCAPE = 0;

    /**
     * Standard working range
     */
    public static final int WORKING_RANGE_STANDARD = 1;

    /**
     * Long working range
     */
    public static final int WORKING_RANGE_LONG = 2;

    /**
     * For using the back camera of the device
     */
    public static final int CAMERA_FACING_BACK = 0;

    /**
     * For using the front camera of the device
     */
    public static final int CAMERA_FACING_FRONT = 1;

    /** Use code recognition mode.
     */
    public static final int RECOGNITION_MODE_CODE = 2;
    /**
     * Use text recognition mode.
     */
    public static final int RECOGNITION_MODE_TEXT = 1;
    /**
     * Use text and code recognition mode.
     */
    public static final int RECOGNITION_MODE_CODE_AND_TEXT = 3;

    /**
     * Milliseconds. The public factories apply it, while the protected constructors leave the
     * native default.
     */
    private static final int DUPLICATE_FILTER_DEFAULT = 500;
    protected BarcodeScannerSettings mSettings;
    protected int mFocusRange = WORKING_RANGE_STANDARD;
    private PointF mScanningHotSpot = new PointF(0.5f, 0.5f);
    private boolean mHighDensityModeEnabled = false;
    private boolean mEnableRestrictedAreaScanning = false;
    private float mZoomPercentage = 0.0f;
    private int mCameraFacingPreference = CAMERA_FACING_BACK;
    /**
     * The defaults are horizontal bands centred on the default hot spot y of 0.5. Landscape is
     * 0.25 high and portrait 0.2 high.
     */
    private RectF mLandscapeScanArea = new RectF(0.0f, 0.375f, 1.f, 0.625f);
    private RectF mPortraitScanArea = new RectF(0.0f, 0.4f, 1.f, 0.6f);
    private String mDeviceName = null;
    private HashMap<String, Object> mProperties = new HashMap<String, Object>();
    private boolean mCodeRejectionEnabled = false;
    private ScanAreaSettings mAreaSettingsPortrait = null;
    private ScanAreaSettings mAreaSettingsLandscape = null;
    private TextRecognitionSettings mTextRecognitionSettings = null;
    private int mRecognitionMode = RECOGNITION_MODE_CODE;
    private boolean mMatrixScanEnabled = false;
    /**
     * Mirrors the "requires_scan_case" property set by setUseCaseLocationHintEnabled.
     */
    private boolean useCaseLocationHintEnabled = false;

    /**
     * Sets whether Micro DataMatrix decoding (the "tiny" extension of DataMatrix) is enabled.
     *
     * @deprecated Use <code>ScanSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX).setExtensionEnabled("tiny", toggle)</code> instead
     * @param status Whether Micro DataMatrix decoding should be enabled.
     */
    @Deprecated
    public void setMicroDataMatrixEnabled(boolean status) {
        getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX).setExtensionEnabled("tiny", status);
    }

    /**
     * Indicates whether Micro DataMatrix decoding (the "tiny" extension of DataMatrix) is enabled.
     *
     * @return True if the "tiny" extension of DataMatrix is enabled. False otherwise.
     *
     * @deprecated Use <code>ScanSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX).isExtensionEnabled("tiny")</code> instead
     */
    @Deprecated
    public boolean isMicroDataMatrixEnabled() {
        return getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX).isExtensionEnabled("tiny");
    }

    /**
     * Set focus range of the camera at which barcodes are scanned.
     * This setting does not work on devices without auto-focus.
     * This setting does not work with fixed-focus cameras.
     * Other values than {@link ScanSettings#WORKING_RANGE_STANDARD} or {@link ScanSettings#WORKING_RANGE_LONG}
     * have no effect.
     *
     * The default value is {@link ScanSettings#WORKING_RANGE_STANDARD}.
     *
     * @param range The focus range at which barcodes should be scanned.
     */
    public void setWorkingRange(int range) {
        // Any int is stored, and the documentation says values other than the two constants have
        // no effect.
        mFocusRange = range;
    }

    /**
     * Get current focus range of the camera
     *
     * @return Current focus range of the camera
     */
    public int getWorkingRange() {
        return mFocusRange;
    }

    /**
     * Set the minimum number of frames a successfully decoded barcode has to be seen continuously.
     * By default, codes are reported when they are discovered for the first time.
     *
     * @param value The minimum number of frames required to report a barcode.
     */
    public void setCodeCachingDuration(int value) {
        mSettings.setCodeCachingDuration(value);
    }

    /**
     * Get current code caching duration
     *
     * @see #setCodeCachingDuration(int)
     *
     * @return Current code caching duration
     */
    public int getCodeCachingDuration() {
        return mSettings.getCodeCachingDuration();
    }

    /**
     * Set the minimum time interval where a barcode with the same content can be reported twice.
     * By default, the barcode picker reports a barcode with the same content only once every 500ms.
     * Set this value to 0 to disable the event caching based on the barcode content.
     * This parameter does not affect the event caching based on the barcode location.
     *
     * @param value The minimum time interval between two reports of the same barcode.
     */
    public void setCodeDuplicateFilter(int value) {
        mSettings.setCodeDuplicateFilter(value);
    }

    /**
     * Get current code duplicate filter
     *
     * @see #setCodeDuplicateFilter(int)
     *
     * @return Current code duplicate filter
     */
    public int getCodeDuplicateFilter() {
        return mSettings.getCodeDuplicateFilter();
    }

    /**
     * @return Returns true if 2D recognition is enabled. Otherwise false.
     */
    public boolean isForce2dRecognitionEnabled() {
        // Any positive native value counts as enabled.
        return mSettings.getProperty("force_2d_recognition") > 0;
    }

    /**
     * Set whether to force 2D recognition, so that the 2D code recognition is used and linear
     * barcodes are not reported.
     *
     * @param enabled A value specifying whether to activate 2D recognition.
     */
    public void setForce2dRecognitionEnabled(boolean enabled) {
        mSettings.setProperty("force_2d_recognition", enabled ? 1 : 0);
    }

    /**
     * Set to true if the high density mode is enabled.
     * The default is false and high density mode has to be enabled for micro and small codes and for codes that are arranged very close together.
     *
     * @param enabled A value specifying whether high density mode is enabled.
     */
    public void setHighDensityModeEnabled(boolean enabled) {
        mHighDensityModeEnabled = enabled;
    }

    /**
     * Check if high density mode is enabled.
     * The default is false and high density mode has to be enabled for micro and small codes and for codes that are arranged very close together.
     *
     * @return Returns true if the current settings enable the high density mode.
     */
    public boolean isHighDensityModeEnabled() {
        return mHighDensityModeEnabled;
    }

    /**
     * Set to true if restricted scanning area is enabled.
     * The default is false.
     *
     * @param enabled whether to enable the restricted scanning area.
     */
    public void setRestrictedAreaScanningEnabled(boolean enabled) {
        mEnableRestrictedAreaScanning = enabled;
    }

    /**
     * If restricted scanning area is enabled then return true, otherwise return false.
     *
     * @return Whether the restricted scanning area is enabled.
     */
    public boolean isRestrictedAreaScanningEnabled() {
        return mEnableRestrictedAreaScanning;
    }

    /**
     * Sets the percentage of the screen where scanning should be performed.
     *
     * @param size Size of the scanning window relative to the whole screen in y direction.
     */
    public void setScanningHotSpotHeight(float size) {
        // Both areas get the same height centred on the hot spot's y, for example size 0.3 with y
        // 0.5 gives 0.35..0.65. The result is not clamped to 0..1.
        float halfheight = 0.5f * size;
        float y = mScanningHotSpot.y;
        mPortraitScanArea.set(0.f, y - halfheight, 1.f, y + halfheight);
        mLandscapeScanArea.set(0.f, y - halfheight, 1.f, y + halfheight);
    }

    /**
     * Returns the percentage of the height of the screen where scanning occurs.
     *
     * @return Percentage of the hot spot where scanning is performed.
     */
    public float getScanningHotSpotHeight() {
        // Reads the portrait area only. After setting a landscape area alone, the two heights can
        // differ.
        return mPortraitScanArea.height();
    }

    /**
     * Set the active scanning area to scan barcodes from.
     *
     * The passed in scanning area must be a rectangle where all the rectangle edges are in the range
     * of 0% to 100% of the final view. The scanning area is defined as % of the view, so a Rect:</br>
     * <code>(0, 0) -- (0.5, 0.5)</code></br>
     * Would mean that the scanning area will be limited to the upper left quarter of the view.
     *
     * @param orientation Device orientation for which the area should be set
     * @param scanningArea The active area of the viewfinder to scan for barcodes. When a barcode is
     *            within this area it will be scanned.
     */
    public void setActiveScanningArea(int orientation, RectF scanningArea) {
        // Rejects negative width or height and any edge outside 0..1, logging and leaving all
        // state unchanged. A zero-size rectangle passes.
        if (scanningArea.height() < 0 ||
                scanningArea.width() < 0 ||
                scanningArea.top > 1 ||
                scanningArea.top < 0 ||
                scanningArea.left > 1 ||
                scanningArea.left < 0 ||
                scanningArea.bottom > 1 ||
                scanningArea.bottom < 0 ||
                scanningArea.right > 1 ||
                scanningArea.right < 0) {
            Log.e("BelritraSDK", "calling setActiveScanningArea with an invalid rectangle.");
            return;
        }
        // An orientation other than ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT passes
        // validation but changes nothing.
        if (orientation == ORIENTATION_LANDSCAPE) {
            mLandscapeScanArea.set(scanningArea);
            mEnableRestrictedAreaScanning = true;
        }
        if (orientation == ORIENTATION_PORTRAIT) {
            mPortraitScanArea.set(scanningArea);
            mEnableRestrictedAreaScanning = true;
        }
    }

    /**
     * Get the active scanning area for a specified device orientation.
     * If no restricted scanning area is set, the scanning area is the whole view (0, 0) to (1, 1).
     *
     * @param orientation Device orientation for which the area is requested
     * @return the active scanning area for the orientation, or null for an unknown orientation.
     */
    public RectF getActiveScanningArea(int orientation) {
        // When restricted scanning is off, a fresh full-view rectangle is returned each call.
        // Otherwise the internal RectF itself is returned, so changing it changes these settings.
        if (!mEnableRestrictedAreaScanning) {
            return new RectF(0.f, 0.f, 1.f, 1.f);
        } else if (orientation == ORIENTATION_LANDSCAPE) {
            return mLandscapeScanArea;
        } else if (orientation == ORIENTATION_PORTRAIT) {
            return mPortraitScanArea;
        } else {
            return null;
        }
    }

    /**
     * Set the device name.
     * The name of the device is constructed by concatenating the brand with the
     * device name returned by the Build class of the Android SDK (e. g. maguro).
     *
     * @param deviceName The name of the brand and device the picker is running on.
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * Get the device name the picker has been configured to run on.
     *
     * @return Name of the brand and device the picker is running on.
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Get the current scan settings as JSON
     * @return The settings of the underlying BarcodeScannerSettings as JSON
     * @throws JSONException if the settings could not be converted
     *
     *  @deprecated use new constructor
     */
    @Deprecated
    public JSONObject toJSON() throws JSONException { return mSettings.toJSON(); }

    /**
     * Constructor, which is protected because the class is only intended to be instantiated via
     * factory methods.
     */
    protected ScanSettings(int preset) {
        mSettings = BarcodeScannerSettings.createWithPreset(preset);
        init();
    }

    /**
     * A JSONParseException from the native parser propagates before init runs.
     */
    protected ScanSettings(String json) throws JSONParseException {
        mSettings = BarcodeScannerSettings.createWithJson(json);
        init();
    }

    /**
     * This enables the UPC-A "remove_leading_zero" extension. create() relies on it, while
     * createWithPreset does not get it.
     */
    protected ScanSettings() {
        this(BarcodeScannerSettings.PRESET_NONE);
        getSymbologySettings(Barcode.SYMBOLOGY_UPCA).setExtensionEnabled("remove_leading_zero", true);
    }

    /**
     * Every constructor path goes through this, so "cameraSettings" is always present for the copy
     * constructor to clone.
     */
    private void init() {
        setProperty("cameraSettings", new CameraSettings());
    }

    /**
     * Creates a ScanSettings object configured with empty symbology settings and a duplicate filter of 500 ms, so barcodes are only reported every 500 ms.
     * @return A ScanSettings object with empty symbology settings and a duplicate filter of 500 ms.
     */
    public static ScanSettings create() {
        ScanSettings settings = new ScanSettings();
        settings.setCodeDuplicateFilter(DUPLICATE_FILTER_DEFAULT);
        return settings;
    }

    /**
     * This factory method generates a ScanSettings object derived from a preset in the native library
     * and sets a duplicate filter of 500 ms.
     *
     * Warning: Take care to configure only those symbologies that you plan to scan. Enabling many
     * symbologies at the same time will result in degraded performance.
     *
     * @param preset ID of the preset
     * @return A new ScanSettings object holding the corresponding preset
     */
    public static ScanSettings createWithPreset(int preset) {
        ScanSettings settings = new ScanSettings(preset);
        settings.setCodeDuplicateFilter(DUPLICATE_FILTER_DEFAULT);
        return settings;
    }

    /**
     * Returns false only when the first UPC-A entry found, checked in the listed spellings,
     * carries an "extensions" array, even an empty one. In that case the JSON's own extension
     * choice is kept. A missing object, missing "symbologies" or UPC-A entry without "extensions"
     * all give true.
     */
    private static boolean shouldEnableLeadingZeroExtension(JSONObject settings) {
        if (settings == null) return true;
        JSONObject symbologies = settings.optJSONObject("symbologies");
        if (symbologies == null) return true;
        String[] upcaVersions = { "upca", "UPCA", "upc12", "UPC12" };
        for(String upca : upcaVersions) {
            JSONObject upcaObj = symbologies.optJSONObject(upca);
            if (upcaObj != null) {
                return upcaObj.optJSONArray("extensions") == null;
            }
        }
        return true;
    }

    /**
     * Factory method to instantiate a new ScanSettings object with all the properties specified in
     * the given JSON object.
     *
     * @param settings A JSON object with key-value settings.
     * @return A new ScanSettings object holding the settings specified in the given JSON object.
     * @throws JSONParseException if the JSON object could not be parsed into settings.
     */
    public static ScanSettings createWithJson(JSONObject settings) throws JSONParseException {
        // The scanner settings are built from the whole JSON text, and the keys handled below are
        // then applied on top.
        String json = settings.toString();

        ScanSettings scanSettings = new ScanSettings(json);

        // The properties block is applied before the top-level keys. A top-level "lensPosition"
        // therefore overwrites one given here, and a top-level "cameraSettings"
        // replaces both this and the one from init.
        JSONObject properties = JSONHelpers.getObject(settings, "properties");
        if (properties != null) {
            Iterator<String> i = properties.keys();
            while (i.hasNext()) {
                String key = i.next();
                try {
                    if ("lensPosition".equals(key)) {
                        // JSON lens positions are integer percentages, for example 75 becomes
                        // 0.75f. A value outside 0..100 gives a float outside 0..1. setProperty
                        // then throws a RuntimeException, which the JSONException catch below does
                        // not handle.
                        float lenspos = JSONHelpers.getInt(properties, "lensPosition", false) * 0.01f;
                        scanSettings.setProperty("lensPosition", lenspos);
                    } else if ("cameraSettings".equals(key)) {
                        scanSettings.setProperty(key, new CameraSettings(properties.getJSONObject(key)));
                    } else {
                        scanSettings.setProperty(key, properties.get(key));
                    }
                } catch (JSONException e) {
                    Log.e("BelritraSDK", "Could not extract property with key '" + key + "'");
                }
            }
        }

        // A present key that is not a string is read as "code".
        if (JSONHelpers.hasKey(settings, "recognitionMode", false)) {
            scanSettings.setRecognitionMode(RecognitionModeHelper.toInt(JSONHelpers.getString(settings, "recognitionMode", "code")));
        }

        if (shouldEnableLeadingZeroExtension(settings)) {
            scanSettings.getSymbologySettings(Barcode.SYMBOLOGY_UPCA).setExtensionEnabled("remove_leading_zero", true);
        }

        // If the JSON names codeDuplicateFilter, the value from
        // BarcodeScannerSettings.createWithJson is kept. Only an absent key gets the 500 ms
        // default.
        if (!settings.has("codeDuplicateFilter")) {
            scanSettings.setCodeDuplicateFilter(DUPLICATE_FILTER_DEFAULT);
        }

        // A string other than "back" or "front" leaves the preference at CAMERA_FACING_BACK.
        if (settings.has("cameraFacingPreference")) {
            try {
                String prefString = settings.getString("cameraFacingPreference");
                if (prefString.equals("back")) {
                    scanSettings.setCameraFacingPreference(ScanSettings.CAMERA_FACING_BACK);
                } else if (prefString.equals("front")) {
                    scanSettings.setCameraFacingPreference(ScanSettings.CAMERA_FACING_FRONT);
                }
            } catch (JSONException exception) {
                throw new JSONParseException("'cameraFacingPreference' must be a string");
            }
        }

        // A string other than "standard" or "long" leaves the working range at
        // WORKING_RANGE_STANDARD.
        if (settings.has("workingRange")) {
            try {
                String str = settings.getString("workingRange");
                if (str.equals("standard")) {
                    scanSettings.setWorkingRange(ScanSettings.WORKING_RANGE_STANDARD);
                } else if (str.equals("long")) {
                    scanSettings.setWorkingRange(ScanSettings.WORKING_RANGE_LONG);
                }
            } catch (JSONException exception) {
                throw new JSONParseException("'workingRange' must be a string");
            }
        }

        if (settings.has("deviceName")) {
            try {
                String name = settings.getString("deviceName");
                scanSettings.setDeviceName(name);
            } catch (JSONException exception) {
                throw new JSONParseException("'deviceName' must be a string");
            }
        }

        if (JSONHelpers.hasKey(settings, "lensPosition", false)) {
            float lenspos = JSONHelpers.getInt(settings, "lensPosition", false) * 0.01f;
            scanSettings.setProperty("lensPosition", lenspos);
        }
        if (JSONHelpers.hasKey(settings, "relativeZoom", false)) {
            // The JSON double is narrowed to float.
            scanSettings.setRelativeZoom((float) JSONHelpers.getDouble(settings, "relativeZoom", false));
        }
        if (JSONHelpers.hasKey(settings, "highDensityModeEnabled", false)) {
            scanSettings.setHighDensityModeEnabled(JSONHelpers.getBoolean(settings, "highDensityModeEnabled"));
        }
        if (JSONHelpers.hasKey(settings, "codeRejectionEnabled", false)) {
            scanSettings.setCodeRejectionEnabled(JSONHelpers.getBoolean(settings, "codeRejectionEnabled"));
        }
        if (JSONHelpers.hasKey(settings, "restrictedAreaScanningEnabled", false)) {
            scanSettings.setRestrictedAreaScanningEnabled(JSONHelpers.getBoolean(settings, "restrictedAreaScanningEnabled"));
        }
        // Order matters here. The hot spot is applied first because it recentres both scan areas.
        // Explicit activeScanningArea* rectangles set after it then win over the recentred ones.
        if (JSONHelpers.hasKey(settings, "scanningHotSpot", false)) {
            PointF hotspot = JSONHelpers.getPoint(settings, "scanningHotSpot", false);
            scanSettings.setScanningHotSpot(hotspot.x, hotspot.y);
        }
        // setActiveScanningArea also turns restricted scanning on, so a valid area here overrides
        // "restrictedAreaScanningEnabled": false read above.
        if (JSONHelpers.hasKey(settings, "activeScanningAreaLandscape", false)) {
            scanSettings.setActiveScanningArea(ORIENTATION_LANDSCAPE, JSONHelpers.getRect(settings, "activeScanningAreaLandscape", false));
        }
        JSONObject areaSettingsPortrait = JSONHelpers.getObject(settings, "areaSettingsPortrait");
        if (areaSettingsPortrait != null) {
            scanSettings.setAreaSettingsPortrait(ScanAreaSettings.createWithJson(areaSettingsPortrait));
        }
        JSONObject areaSettingsLandscape = JSONHelpers.getObject(settings, "areaSettingsLandscape");
        if (areaSettingsLandscape != null) {
            scanSettings.setAreaSettingsLandscape(ScanAreaSettings.createWithJson(areaSettingsLandscape));
        }
        if (JSONHelpers.hasKey(settings, "activeScanningAreaPortrait", false)) {
            scanSettings.setActiveScanningArea(ORIENTATION_PORTRAIT, JSONHelpers.getRect(settings, "activeScanningAreaPortrait", false));
        }
        if (JSONHelpers.hasKey(settings, "textRecognition", false)) {
            scanSettings.setTextRecognitionSettings(new TextRecognitionSettings(JSONHelpers.getObject(settings, "textRecognition")));
        }
        if (JSONHelpers.hasKey(settings, "cameraSettings", false)) {
            CameraSettings cameraSettings = new CameraSettings(JSONHelpers.getObject(settings, "cameraSettings"));
            // Stored directly in the map, replacing the CameraSettings created by init.
            scanSettings.getProperties().put("cameraSettings", cameraSettings);
        }
        if (JSONHelpers.hasKey(settings, "matrixScanEnabled", false)) {
            scanSettings.setMatrixScanEnabled(JSONHelpers.getBoolean(settings, "matrixScanEnabled"));
        }
        return scanSettings;
    }

    public SymbologySettings getSymbologySettings(int symbology) {
        return mSettings.getSymbologySettings(symbology);
    }

    /**
     * Get a property setting.
     * @param property Property name as string
     * @return Integer value of the property in the underlying BarcodeScannerSettings.
     */
    public int getProperty(String property) {
        // Only values forwarded to the native settings are visible here. Java-side values such as
        // lensPosition are in getProperties().
        return mSettings.getProperty(property);
    }

    /**
     * Set a property. Please note that this will also set some extra properties on the Java-based side!
     * @param property Property name as string
     * @param value Value can be integer, float, string, Boolean or other, depending on the property to set.
     */
    public void setProperty(String property, Object value) {
        // The value is stored under the caller's name before any mapping or check below. It
        // therefore stays in the map even when a later branch throws.
        mProperties.put(property, value);

        // Map legacy property names to their native names
        String key = property;
        if (key.equals("blurryRecognition")) {
            key = "blurry_enabled";
        }
        if (key.equals("sharpRecognition")) {
            key = "sharp_enabled";
        }
        if (key.equals("checkDefaultLocation")) {
            throw new RuntimeException("use BarcodeScanner.CODE_DIRECTION_NONE instead.");
        }
        if (key.equals("glareCompensation")) {
            key = "glare_compensation_enabled";
        }
        if (key.equals("highQualityGradients")) {
            key = "high_quality_localization_gradients";
        }
        if (key.equals("code39FullAsciiMode")) {
            throw new RuntimeException("use getSymbologySettings(Barcode.SYMBOLOGY_CODE39).setExtensionEnabled(\"full_ascii\", boolean)");
        }
        // Turning this on raises the per-frame code limit to at least 10. Turning it off leaves
        // the limit unchanged.
        if (key.equals("location_highlighting_only")) {
            if ((value instanceof Boolean) && (Boolean) value && getMaxNumberOfCodesPerFrame() < 10) {
                setMaxNumberOfCodesPerFrame(10);
            }
        }
        // Lens position never reaches the native settings. Integer types are read as percent
        // 0..100 and floats as 0..1, and any other type throws.
        if (key.equals("lensPosition")) {
            if (value instanceof Integer || value instanceof Short || value instanceof Long) {
                setIntegerLensPositionProperty(key, (Number)value);
            } else if (value instanceof Double || value instanceof Float) {
                setFloatLensPositionProperty(key, (Number)value);
            } else {
                throw new RuntimeException("The value of lensPosition property has to be numeric.");
            }
            return;
        }
        // Debug keys are kept only in mProperties and are not forwarded.
        if (key.equals("debug_image_identifier") || key.equals("debug_image_alpha")) {
            return;
        }
        // Only Boolean (as 1/0), Integer, Short and Byte reach the native settings. Long, Float,
        // Double, String and other objects are kept only in mProperties, and getProperty will not
        // see them.
        if ((value instanceof Boolean)) {
            mSettings.setProperty(key, (Boolean) value ? 1 : 0);
        } else if ((value instanceof Integer)) {
            mSettings.setProperty(key, (int)value);
        } else if ((value instanceof Short)) {
            mSettings.setProperty(key, (short)value);
        } else if ((value instanceof Byte)) {
            mSettings.setProperty(key, (byte)value);
        }
    }

    /**
     * Both bounds are inclusive, and the value is stored as a Float.
     */
    private void setFloatLensPositionProperty(String property, Number value) {
        float properlyCastedValue = value.floatValue();
        if (properlyCastedValue >= 0.f && properlyCastedValue <= 1.f) {
            mProperties.put(property, properlyCastedValue);
        } else {
            throw new RuntimeException("The value of lensPosition property "
                    + "has to be in range between 0.0f and 1.0f");
        }
    }

    /**
     * For example 40 is stored as 0.4f, with both bounds inclusive.
     */
    private void setIntegerLensPositionProperty(String property, Number value) {
        int properlyCastedValue = value.intValue();
        if (properlyCastedValue >= 0 && properlyCastedValue <= 100) {
            mProperties.put(property, properlyCastedValue * 0.01f);
        } else {
            throw new RuntimeException("The value of lensPosition property "
                    + "has to be in range between 0 and 100.");
        }
    }

    /**
     * Enables or disables the symbology
     *
     * @param symbology The symbology
     * @param active Whether the symbology should be enabled
     */
    public void setSymbologyEnabled(int symbology, boolean active) {
        mSettings.enableSymbology(symbology, active);
    }

    /**
     * Indicates whether the symbology is enabled
     *
     * @param symbology The symbology
     * @return True if symbology is enabled
     */
    public boolean isSymbologyEnabled(int symbology) {
        return mSettings.getSymbologySettings(symbology).isEnabled();
    }

    /**
     * Allows enabling/disabling the use case location hint
     *
     * By default, the feature is disabled.
     *
     * If the use case location hint is enabled, the barcode recognition will ignore barcodes which do not appear to belong to a case,
     * for example if a single barcode is fully visible and alone in the field of view.
     *
     * @param toggle true if use case location hint should be enabled, false otherwise
     */
    public void setUseCaseLocationHintEnabled(boolean toggle) {
        this.useCaseLocationHintEnabled = toggle;
        // Routed through setProperty, so it reaches the native settings as "requires_scan_case"
        // with 1 or 0.
        setProperty("requires_scan_case", toggle);
    }

    /**
     * Checks if the use case location hint is enabled
     * @return true if use case location hint is enabled, false otherwise
     */
    public boolean isUseCaseLocationHintEnabled() {
        return this.useCaseLocationHintEnabled;
    }
    /**
     * Gets a value indicating the camera facing preference
     *
     * @return A value indicating the camera facing preference
     */
    public int getCameraFacingPreference() {
        return mCameraFacingPreference;
    }

    /**
     * Set the camera facing preference to use a specific camera, e.g. front or back facing.
     *
     * @param facingPreference Facing preference of the camera
     */
    public void setCameraFacingPreference(int facingPreference) {
        mCameraFacingPreference = facingPreference;
    }

    /**
     * Sets center point of the scanning hot spot. The portrait and landscape scan areas keep their
     * heights and are moved vertically so that they are centered on the new y-coordinate.
     * By default, the hot spot is (0.5, 0.5).
     *
     * @param x The x-coordinate between 0 and 1.
     * @param y The y-coordinate between 0 and 1.
     */
    public void setScanningHotSpot(float x, float y) {
        mScanningHotSpot.set(x, y);

        // Each area keeps its own height, for example the default landscape height 0.25 with y 0.3
        // gives 0.175..0.425. Nothing clamps the edges, so y 0.1 gives a top of -0.025. x is
        // stored but does not move the areas.
        float halfheight = 0.5f * mLandscapeScanArea.height();
        mLandscapeScanArea.set(0.f, y - halfheight, 1.f, y + halfheight);
        halfheight = 0.5f * mPortraitScanArea.height();
        mPortraitScanArea.set(0.f, y - halfheight, 1.f, y + halfheight);
    }

    /**
     * Gets the center point of the scanning hot spot.
     *
     * @return The point which specifies the location of the scanning hot spot.
     */
    public PointF getScanningHotSpot() {
        // The live PointF is returned. Changing it does not recentre the scan areas the way
        // setScanningHotSpot does.
        return mScanningHotSpot;
    }

    /**
     * Set relative zoom value of the camera.
     * 0.0f - default.
     * Negative means zoomed out (minimum zoom value).
     * Positive means zoomed in (maximum zoom value).
     *
     * @param percentage Percentage value relative to the maximum zoom of the camera.
     */
    public void setRelativeZoom(float percentage) {
        mZoomPercentage = percentage;
    }

    /**
     * Get the relative zoom value of the camera.
     *
     * @return Relative zoom value of the camera.
     */
    public float getRelativeZoom() {
        return mZoomPercentage;
    }

    /**
     * Retrieves the underlying BarcodeScannerSettings object. Manipulating this object directly
     * bypasses the convenience setters of this class and is not recommended.
     *
     * @return the BarcodeScannerSettings used by this ScanSettings
     */
    public BarcodeScannerSettings getBarcodeScannerSettings() {
        return mSettings;
    }

    /**
     * Set the maximum number of codes that can be reported per frame
     *
     * @param maxNumberOfCodesPerFrame setting
     */
    public void setMaxNumberOfCodesPerFrame(int maxNumberOfCodesPerFrame) {
        mSettings.setMaxNumberOfCodesPerFrame(maxNumberOfCodesPerFrame);
    }

    /**
     * Get the maximum number of codes that can be reported per frame
     *
     * @return Current maximum number of codes per frame
     */
    public int getMaxNumberOfCodesPerFrame() {
        return mSettings.getMaxNumberOfCodesPerFrame();
    }
    /**
     * The Map where the properties of this object are stored.
     * This is an untyped map (any type can be stored as value) and
     * it is returned directly, so changes to it affect these settings.
     */
    public Map<String, Object> getProperties() {
        // The live map is returned. Direct puts bypass the name mapping and forwarding done in
        // setProperty.
        return this.mProperties;
    }

    @Override
    public ScanSettings clone() {
        // Mutable members are copied rather than shared, as the copy constructor below shows.
        return new ScanSettings(this);
    }

    protected ScanSettings(ScanSettings settings) {
        this.mSettings = settings.mSettings.clone();
        this.mFocusRange = settings.mFocusRange;
        // New PointF and RectF objects are made so the copy does not share the mutable geometry
        // with the source.
        this.mScanningHotSpot = new PointF(settings.mScanningHotSpot.x, settings.mScanningHotSpot.y);
        this.mHighDensityModeEnabled = settings.mHighDensityModeEnabled;
        this.mEnableRestrictedAreaScanning = settings.mEnableRestrictedAreaScanning;
        this.mZoomPercentage = settings.mZoomPercentage;
        this.mCameraFacingPreference = settings.mCameraFacingPreference;
        this.mLandscapeScanArea = new RectF(settings.mLandscapeScanArea);
        this.mPortraitScanArea = new RectF(settings.mPortraitScanArea);
        this.useCaseLocationHintEnabled = settings.useCaseLocationHintEnabled;
        this.mDeviceName = settings.mDeviceName;
        // This is a shallow copy: every value object except "cameraSettings" (replaced below) is
        // shared with the source.
        this.mProperties = (HashMap<String, Object>)settings.mProperties.clone();
        this.mCodeRejectionEnabled = settings.mCodeRejectionEnabled;
        if (settings.mAreaSettingsPortrait != null) {
            this.mAreaSettingsPortrait = settings.mAreaSettingsPortrait.clone();
        }
        if (settings.mAreaSettingsLandscape != null) {
            this.mAreaSettingsLandscape = settings.mAreaSettingsLandscape.clone();
        }
        if (settings.mTextRecognitionSettings != null) {
            this.mTextRecognitionSettings = settings.mTextRecognitionSettings.clone();
        }
        this.mRecognitionMode = settings.mRecognitionMode;
        // This goes through the setter rather than a field copy, so it also adjusts
        // "svm_2d_block_classification". It must run after mSettings and mProperties are copied
        // above, so the setter writes into this object's copies and not the source's.
        this.setMatrixScanEnabled(settings.mMatrixScanEnabled);
        // The shallow map copy above still shares the CameraSettings object with the source, so
        // it is replaced here by its own clone. This relies on "cameraSettings" holding a
        // CameraSettings, which init puts in every constructed object.
        mProperties.put("cameraSettings", ((CameraSettings)settings.getProperties().get("cameraSettings")).clone());
    }

    public boolean isCodeRejectionEnabled() {
        return mCodeRejectionEnabled;
    }

    public void setCodeRejectionEnabled(boolean codeRejectionEnabled) {
        mCodeRejectionEnabled = codeRejectionEnabled;
    }

    public ScanAreaSettings getAreaSettingsPortrait() {
        return mAreaSettingsPortrait;
    }

    public ScanAreaSettings getAreaSettingsLandscape() {
        return mAreaSettingsLandscape;
    }

    public void setAreaSettingsLandscape(ScanAreaSettings areaSettingsLandscape) {
        mAreaSettingsLandscape = areaSettingsLandscape;
    }

    public void setAreaSettingsPortrait(ScanAreaSettings areaSettingsPortrait) {
        mAreaSettingsPortrait = areaSettingsPortrait;
    }

    public TextRecognitionSettings getTextRecognitionSettings() {
        return mTextRecognitionSettings;
    }

    public void setTextRecognitionSettings(TextRecognitionSettings textRecognitionSettings) {
        mTextRecognitionSettings = textRecognitionSettings;
    }

    public int getRecognitionMode() {
        return mRecognitionMode;
    }

    public void setRecognitionMode(int recognitionMode) {
        mRecognitionMode = recognitionMode;
    }

    /**
     * Enables or disables MatrixScan. Enabling sets the "svm_2d_block_classification" property
     * to 2 if it is unset; disabling resets it to -1 if it was 2.
     *
     * @param matrixScanEnabled whether MatrixScan is enabled
     */
    public void setMatrixScanEnabled(boolean matrixScanEnabled) {
        mMatrixScanEnabled = matrixScanEnabled;
        if (matrixScanEnabled) {
            // getProperty reads the native value. Enabling sets 2 only when the property is
            // negative, so a non-negative value chosen by the caller is kept. Disabling resets to
            // -1 only if the value is still 2.
            if (getProperty("svm_2d_block_classification" ) < 0) {
                setProperty("svm_2d_block_classification", 2);
            }
        } else if (getProperty("svm_2d_block_classification") == 2) {
            setProperty("svm_2d_block_classification", -1);
        }
    }

    /**
     * @return whether MatrixScan is enabled
     */
    public boolean isMatrixScanEnabled() {
        return mMatrixScanEnabled;
    }
}
