/*
 * Computes the scan area settings for the current display orientation, mapped through a matrix
 * supplied by the caller. Explicit settings for that orientation are transformed directly.
 * Otherwise the legacy active scanning area and hot spot are transformed and handed to the native
 * barcode scanner settings, and the areas and constraints it computes are read back. In matrix
 * scan mode both location constraints are then set to ignore.
 */
package com.belritra.barcodepicker.internal;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.belritra.barcodepicker.ScanAreaSettings;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.BarcodeScannerSettings;
import com.belritra.recognition.Native;

public class ScanAreaSetup {

    /**
     * Maps each of the three rectangles through the matrix into a new settings object, leaving the
     * input untouched. The constraints are copied as they are because they are not geometric.
     */
    private static ScanAreaSettings transformScanAreaSettings(Matrix preTransform,
                                                              ScanAreaSettings settings) {
        ScanAreaSettings t = new ScanAreaSettings();
        preTransform.mapRect(t.searchArea, settings.searchArea);
        preTransform.mapRect(t.wideCodeLocationArea, settings.wideCodeLocationArea);
        preTransform.mapRect(t.squareCodeLocationArea, settings.squareCodeLocationArea);
        t.squareCodeLocationConstraint = settings.squareCodeLocationConstraint;
        t.wideCodeLocationConstraint = settings.wideCodeLocationConstraint;
        return t;
    }

    private static ScanAreaSettings getScanAreaSettingsFromLegacy(boolean landscape,
                                                                  Matrix preTransform,
                                                                  ScanSettings scanSettings) {
        PointF hotSpot = scanSettings.getScanningHotSpot();
        RectF scanningArea = landscape ? scanSettings.getActiveScanningArea(ScanSettings.ORIENTATION_LANDSCAPE)
                : scanSettings.getActiveScanningArea(ScanSettings.ORIENTATION_PORTRAIT);

        RectF transformedArea = new RectF();
        preTransform.mapRect(transformedArea, scanningArea);

        // mapPoints works on an array of interleaved x,y floats, so the hot spot is packed as two
        // values and read back from indices 0 and 1.
        float transformedHotSpot[] = { hotSpot.x, hotSpot.y };
        preTransform.mapPoints(transformedHotSpot);

        long nativeHotSpot = Native.sc_point_f_make(transformedHotSpot[0], transformedHotSpot[1]);
        long nativeArea = Native.sc_rectangle_f_make(transformedArea
                .left, transformedArea.top,
                                             transformedArea.width(),
                                             transformedArea.height());

        // This will transform the legacy settings with the same algorithm that will be used by
        // BarcodeScanner to compute the resulting area settings
        Native.sc_barcode_scanner_settings_set_restricted_scan_area(scanSettings
                .getBarcodeScannerSettings()
                .getHandle(), nativeArea, nativeHotSpot,
                                                                    landscape ? 1 : 0);

        // The native point and rectangle are needed only for the call above, so they are freed
        // straight after it.
        Native.delete_ScPoint(nativeHotSpot);
        Native.delete_ScRectangleF(nativeArea);

        // Reads back the areas and constraints that the native call stored in the scan settings'
        // barcode scanner settings. This path therefore also changes scanSettings.
        ScanAreaSettings t = new ScanAreaSettings();
        BarcodeScannerSettings internal = scanSettings.getBarcodeScannerSettings();
        t.wideCodeLocationArea = internal.getCodeLocationArea1d();
        t.squareCodeLocationArea = internal.getCodeLocationArea2d();
        t.searchArea = internal.getSearchArea();
        t.squareCodeLocationConstraint = internal.getCodeLocationConstraint2d();
        t.wideCodeLocationConstraint = internal.getCodeLocationConstraint1d();
        return t;
    }

    public static ScanAreaSettings getTransformedScanAreaSettings(Context context,
                                                                  Matrix preTransform,
                                                                  ScanSettings scanSettings) {
        ScanAreaSettings ret;
        // A null context counts as landscape, so either the landscape settings or the legacy
        // landscape area is used.
        boolean landscape = context == null || SbSystemUtils.isDisplayLandscape(context);
        if (landscape && scanSettings.getAreaSettingsLandscape() != null) {
            ret = transformScanAreaSettings(preTransform, scanSettings.getAreaSettingsLandscape());
        } else if (!landscape && scanSettings.getAreaSettingsPortrait() != null) {
            ret = transformScanAreaSettings(preTransform, scanSettings.getAreaSettingsPortrait());
        } else {
            ret = getScanAreaSettingsFromLegacy(landscape, preTransform, scanSettings);
        }
        if (scanSettings.isMatrixScanEnabled()) {
            // When in matrix scan mode, we ignore the constraints
            ret.squareCodeLocationConstraint = BarcodeScannerSettings.CODE_LOCATION_IGNORE;
            ret.wideCodeLocationConstraint = BarcodeScannerSettings.CODE_LOCATION_IGNORE;
        }
        return ret;
    }
}
