/*
 * Checks ScanSettings without a camera or engine thread: building it from JSON and presets, the
 * defaults filled in, the JSON round trip, cloning, and how setProperty maps and checks values.
 * The JSON texts use single quotes, which org.json's parser accepts. getProperty shows the integer
 * value held for the engine, -1 when there is none, while getProperties shows the Java-side map.
 */
package com.belritra.barcodepicker;

import static com.belritra.recognition.Barcode.*;
import static com.belritra.recognition.SymbologySettings.*;
import static org.junit.Assert.*;

import com.belritra.barcodepicker.internal.CameraSettings;
import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.BarcodeScannerSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ScanSettings from JSON and presets, and the rules of settings and properties. */
@RunWith(RobolectricTestRunner.class)
public class ScanSettingsTest {

    @Test
    public void settingsFromJsonAndPresets() throws Exception {
        // lensPosition 40 becomes 0.4f, and blurryRecognition false is stored under the engine
        // name blurry_enabled as 0.
        ScanSettings json = ScanSettings.createWithJson(new JSONObject("{"
                + "'symbologies': {'qr': true, 'code128': {'enabled': true, 'checksums': ['mod10']}},"
                + "'properties': {'blurryRecognition': false, 'lensPosition': 40},"
                + "'cameraFacingPreference': 'front', 'workingRange': 'long', 'relativeZoom': 0.5,"
                + "'scanningHotSpot': [0.5, 0.3], 'matrixScanEnabled': true}"));
        assertTrue(json.isSymbologyEnabled(SYMBOLOGY_QR));
        assertTrue(json.isSymbologyEnabled(SYMBOLOGY_CODE128));
        assertFalse(json.isSymbologyEnabled(SYMBOLOGY_EAN13));
        // A checksums array of one name gives that single checksum flag.
        assertEquals(CHECKSUM_MOD_10, json.getSymbologySettings(SYMBOLOGY_CODE128).getChecksums());
        assertEquals(0, json.getProperty("blurry_enabled"));
        assertEquals(0.4f, (Float) json.getProperties().get("lensPosition"), 1e-6f);
        assertEquals(ScanSettings.CAMERA_FACING_FRONT, json.getCameraFacingPreference());
        assertEquals(ScanSettings.WORKING_RANGE_LONG, json.getWorkingRange());
        assertEquals(0.5f, json.getRelativeZoom(), 0f);
        assertEquals(0.3f, json.getScanningHotSpot().y, 0f);
        assertTrue(json.isMatrixScanEnabled());
        // The duplicate filter is not in the JSON, so the default of 500 applies.
        assertEquals(500, json.getCodeDuplicateFilter());
        // UPC-A's remove-leading-zero extension is on though the JSON names no UPC-A settings.
        assertTrue(json.getSymbologySettings(SYMBOLOGY_UPCA).isExtensionEnabled(EXTENSION_REMOVE_LEADING_ZERO));

        ScanSettings retail = ScanSettings.createWithPreset(
                BarcodeScannerSettings.PRESET_ENABLE_RETAIL_SYMBOLOGIES);
        assertTrue(retail.isSymbologyEnabled(SYMBOLOGY_EAN13));
        assertFalse(retail.isSymbologyEnabled(SYMBOLOGY_QR));
        assertEquals(500, retail.getCodeDuplicateFilter());
        // Only create() and JSON without UPC-A extensions drop the leading zero.
        assertFalse(retail.getSymbologySettings(SYMBOLOGY_UPCA).isExtensionEnabled(EXTENSION_REMOVE_LEADING_ZERO));
        assertTrue(ScanSettings.create().getSymbologySettings(SYMBOLOGY_UPCA)
                .isExtensionEnabled(EXTENSION_REMOVE_LEADING_ZERO));
    }

    @Test
    public void jsonRoundTripKeepsTheSettingsAndIgnoresUnknownKeys() throws Exception {
        ScanSettings settings = ScanSettings.create();
        settings.setSymbologyEnabled(SYMBOLOGY_QR, true);
        // Checksums and an extension are set on Code 128 without enabling it, so the round trip
        // must carry settings of disabled symbologies.
        settings.getSymbologySettings(SYMBOLOGY_CODE128).setChecksums(CHECKSUM_MOD_10 | CHECKSUM_MOD_43);
        settings.getSymbologySettings(SYMBOLOGY_CODE128).setExtensionEnabled(EXTENSION_FULL_ASCII, true);
        settings.setCodeDuplicateFilter(1000);
        settings.setProperty("sharp_enabled", 1);
        JSONObject json = settings.toJSON();
        // Unknown keys at the top level and inside the symbologies block check that parsing skips
        // them instead of failing.
        json.put("noSuchKey", 1);
        json.getJSONObject("symbologies").put("no-such-symbology", true);

        ScanSettings back = ScanSettings.createWithJson(json);
        assertTrue(back.isSymbologyEnabled(SYMBOLOGY_QR));
        // Code 128 stays disabled after the round trip while keeping its checksums and extension.
        assertFalse(back.isSymbologyEnabled(SYMBOLOGY_CODE128));
        assertEquals(CHECKSUM_MOD_10 | CHECKSUM_MOD_43,
                back.getSymbologySettings(SYMBOLOGY_CODE128).getChecksums());
        assertTrue(back.getSymbologySettings(SYMBOLOGY_CODE128).isExtensionEnabled(EXTENSION_FULL_ASCII));
        assertTrue(back.getSymbologySettings(SYMBOLOGY_UPCA).isExtensionEnabled(EXTENSION_REMOVE_LEADING_ZERO));
        assertEquals(1000, back.getCodeDuplicateFilter());
        assertEquals(1, back.getProperty("sharp_enabled"));
        // The unknown top-level key does not become a property.
        assertEquals(-1, back.getProperty("noSuchKey"));
    }

    @Test
    public void symbologySettingsAreSharedAndClonesAreDeep() {
        ScanSettings settings = ScanSettings.create();
        settings.setSymbologyEnabled(SYMBOLOGY_EAN13, true);
        // getSymbologySettings returns the object the ScanSettings holds, so enabling through
        // either path is seen by the other.
        assertTrue(settings.getSymbologySettings(SYMBOLOGY_EAN13).isEnabled());
        settings.getSymbologySettings(SYMBOLOGY_QR).setEnabled(true);
        assertTrue(settings.isSymbologyEnabled(SYMBOLOGY_QR));

        // Every change on the clone below leaves the original as it was: enabled flags, symbology
        // checksums, the hot spot with its default x of 0.5, and properties.
        ScanSettings copy = settings.clone();
        copy.setSymbologyEnabled(SYMBOLOGY_EAN13, false);
        copy.getSymbologySettings(SYMBOLOGY_QR).setChecksums(CHECKSUM_MOD_11);
        copy.setScanningHotSpot(0.1f, 0.2f);
        copy.setProperty("sharp_enabled", 1);
        assertTrue(settings.isSymbologyEnabled(SYMBOLOGY_EAN13));
        assertEquals(CHECKSUM_NONE, settings.getSymbologySettings(SYMBOLOGY_QR).getChecksums());
        assertEquals(0.5f, settings.getScanningHotSpot().x, 0f);
        assertEquals(-1, settings.getProperty("sharp_enabled"));
    }

    @Test
    public void cameraSettingsInThePropertiesBlockAreReadAndCloned() throws Exception {
        ScanSettings settings = ScanSettings.createWithJson(new JSONObject(
                "{'properties': {'cameraSettings': {'torchFlickeringEnabled': true}}}"));
        // A cameraSettings object inside properties becomes a CameraSettings instance and keeps
        // its flag through clone.
        assertTrue(((CameraSettings) settings.clone().getProperties().get("cameraSettings"))
                .mTorchFlickeringEnabled);
    }

    @Test
    public void propertyRules() {
        ScanSettings settings = ScanSettings.create();
        // An unset property reads as -1.
        assertEquals(-1, settings.getProperty("unknown"));
        // The readable name is mapped to the engine name blurry_enabled, and true becomes 1.
        settings.setProperty("blurryRecognition", true);
        assertEquals(1, settings.getProperty("blurry_enabled"));
        // Only booleans and small integers reach the engine; other values stay on the Java side.
        settings.setProperty("big", 5L);
        assertEquals(-1, settings.getProperty("big"));
        assertEquals(5L, settings.getProperties().get("big"));
        // A double lensPosition is stored as a float.
        settings.setProperty("lensPosition", 0.25);
        assertEquals(0.25f, settings.getProperties().get("lensPosition"));
        // Each pair must throw: lensPosition 101 while 40 from JSON was taken, a non-numeric
        // lensPosition, and checkDefaultLocation set to true.
        for (Object[] refused : new Object[][] {
                {"lensPosition", 101}, {"lensPosition", "near"}, {"checkDefaultLocation", true}}) {
            try {
                settings.setProperty((String) refused[0], refused[1]);
                fail(refused[0] + " " + refused[1]);
            } catch (RuntimeException expected) {
            }
        }
        // Location highlighting alone raises the maximum number of codes per frame to 10.
        settings.setProperty("location_highlighting_only", true);
        assertEquals(10, settings.getMaxNumberOfCodesPerFrame());
        // Matrix scan sets svm_2d_block_classification to 2; turning it off removes the property
        // again, so it reads -1.
        settings.setMatrixScanEnabled(true);
        assertEquals(2, settings.getProperty("svm_2d_block_classification"));
        settings.setMatrixScanEnabled(false);
        assertEquals(-1, settings.getProperty("svm_2d_block_classification"));
    }

    @Test
    public void malformedJsonIsReported() throws Exception {
        try {
            // Text that is not JSON at all is reported as a JSONParseException with the scan
            // settings prefix.
            BarcodeScannerSettings.createWithJson("not json");
            fail();
        } catch (JSONParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid scan settings JSON"));
        }
        try {
            // A hot spot array with one element is refused with a message naming the key and the
            // shape it needs.
            ScanSettings.createWithJson(new JSONObject("{'scanningHotSpot': [1]}"));
            fail();
        } catch (JSONParseException e) {
            assertEquals("'scanningHotSpot' does not exist or is not an object or an array of size 2",
                    e.getMessage());
        }
    }
}
