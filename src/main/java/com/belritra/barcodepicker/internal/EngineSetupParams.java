package com.belritra.barcodepicker.internal;

import android.content.Context;

import com.belritra.barcodepicker.ScanSettings;
import com.belritra.base.camera.profiles.DeviceProfile;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Everything the engine needs to initialize, filled in by the picker and handed over once. The
 * fields are plain and public; the engine only reads them.
 */
public class EngineSetupParams {
    /** Never null; a missing key is an empty string. */
    public String appKey;
    public String externalId;
    public String packageName;
    public ScanSettings scanSettings;
    public File workingDirectory;
    public DeviceProfile deviceProfile;
    public String deviceId;
    public boolean isLegacy;
    /** Held weakly so the engine does not keep the view context alive. */
    public WeakReference<Context> context;
}
