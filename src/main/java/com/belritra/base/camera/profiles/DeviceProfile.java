/*
 * Chooses a camera profile for the running device from its model name, then answers the camera
 * code's questions about that device's quirks. create() normalizes the name, tries model checks in
 * a fixed order and returns the first matching subclass, or else a StandardProfile whose Settings
 * flags come from further model checks. The constructor copies those flags into fields, while
 * field initializers probe camera ids and the TextureView default during the same construction.
 * Callers then read the flags, ask for flash and focus modes, and call setupCameraParameters,
 * which subclasses build from the static frame-rate and exposure helpers. Two static switches,
 * shared by every profile, override the preview view choice.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belritra.barcodepicker.ScanSettings;
import com.belritra.base.camera.SbExposureUtils;
import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public abstract class DeviceProfile {

    /**
     * Test name prefix: any normalized name that starts with it falls through to the standard
     * profile and then has continuous focus re-enabled.
     */
    private static final String DEFAULT_CONTINUOUS_PROFILE = "belritra-default-continuous";
    /**
     * Exact test name that also starts with the prefix above, so it gets continuous focus enabled
     * and custom metering turned off.
     */
    private static final String DEFAULT_CONTINUOUS_NO_METERING_PROFILE = "belritra-default-continuous-custom_metering_disabled";

    /**
     * Lowercases with the English locale so the result does not depend on the device locale,
     * deletes every occurrence of the prefix literal (not only a leading one) and trims outer
     * whitespace; e.g. " GT-I9300 " becomes "gt-i9300". The model must not be null.
     */
    public static String normalizedModelName(final String model) {
        return model.toLowerCase(Locale.ENGLISH).replace("samsung-", "").trim();
    }

    /**
     * Order matters: checks run top to bottom and the first match returns. For example "SM-G388F"
     * normalizes to "sm-g388f" and returns at its prefix check before any later test sees it.
     * Names that match nothing, including unknown models and the default-continuous test names,
     * reach the StandardProfile fallback below.
     */
    public static DeviceProfile create(Context context, final String model) {
        String normalized = normalizedModelName(model);
        if (normalized.equals("carbon mobile 5")) {
            return new CarbonMobile5Profile(context);
        }
        if (normalized.startsWith("sm-t320")) {
            return new GalaxyTabProProfile(context);
        }
        if (normalized.startsWith("sm-t365")) {
            return new GalaxyActiveTabProfile(context);
        }
        if (normalized.startsWith("sm-g388")) {
            return new Xcover3Profile(context, -2);
        }
        if (normalized.startsWith("i9000")) {
            return new Xcover3Profile(context, -1);
        }
        if (isGalaxyS5Like(normalized)) {
            return new GalaxySxProfile(context);
        }
        if (isGalaxyCorePlus(normalized)) {
            return new GalaxyCorePlusProfile(context);
        }
        if (isGlass(normalized)) {
            return new GlassProfile(context, normalized);
        }
        if (isNexus5(normalized) || isNexus6P(normalized)) {
            return new Nexus5Profile(context);
        }
        if (isGalaxyA8(normalized)) {
            return new GalaxyA8Profile(context, normalized);
        }
        if (isGalaxyS6Edge(normalized)) {
            return new GalaxyS6EdgeProfile(context, normalized);
        }
        if (isGalaxyS7(normalized)) {
            return new GalaxyS7Profile(context, normalized);
        }
        if (isGalaxyS7Active(normalized)) {
            return new GalaxyS7ActiveProfile(context, normalized);
        }
        if (isGalaxyS8(normalized)) {
            return new GalaxyS8Profile(context, normalized);
        }
        if (isGalaxyS9(normalized)) {
            return new GalaxyS9Profile(context, normalized);
        }
        if (isGalaxyJ3(normalized)) {
            return new GalaxyJ3Profile(context);
        }
        if (isGalaxyY(normalized)) {
            return new GalaxyYProfile(context);
        }
        if (isGalaxyNote8(normalized)) {
            return new GalaxyNote8Profile(context, normalized);
        }
        if (normalized.equals("m100")) {
            return new VuzixM100Profile(context);
        }
        if (normalized.equals("moto g (4)") || normalized.equals("motog3")) {
            return new MotoGxProfile(context);
        }
        if (isIntegra2(normalized)) {
            return new Integra2Profile(context);
        }
        if (HuaweiY6.isHuaweiY6(normalized)) {
            return new HuaweiY6(context);
        }
        // The two "belritra-" names are test model names that select the phase-AF profile on any
        // hardware.
        if (isPanasonicFZN1(normalized) || isVuzixM300(normalized) || normalized.equals("belritra-phase_af")
                || normalized.equals("belritra-phase_af-initial_trigger")) {
            return new PhaseAfProfile(context, normalized);
        }

        // Fallback flags: unless a model check below says otherwise, a device gets torch allowed,
        // continuous focus and macro disabled, a 0.0 bias floor, custom metering supported, no
        // torch restart, no widest fps range, no API2 default and working full-crop zoom.
        StandardProfile.Settings settings = new StandardProfile.Settings();
        settings.disableTorch = normalized.equals("gt-p1000") || normalized.equals("htc one x") ||
                normalized.startsWith("sm-g355");
        // Inverted check: continuous focus stays enabled only for the model codes matched here, or
        // for the test prefix handled below.
        settings.disableContinuous = !isXperiaZ5(normalized);
        settings.disableMacro = true;
        // These groups get a bias floor of -1.0; every other fallback device keeps the 0.0 default
        // from Settings.
        if (isGalaxyS3(normalized) || isGalaxyS4(normalized) || isGalaxyS5Like(normalized) || isGalaxyS6(normalized)) {
            settings.minExposureTargetBias = -1.0f;
        }
        // Any one of the three checks matching turns custom metering and focus areas off.
        settings.customMeteringAreaSupported = !isGalaxyJ5(normalized) && !isNexus4(normalized) &&
                !isGalaxyNote5(normalized);
        settings.requiresRestartOnTorchSwitch = false;
        // Depends on the runtime API level too: the first model group qualifies only on API 23 or
        // later, while "kfsuwi" qualifies on every level.
        settings.useFpsRangeWithBiggestSpread = (Build.VERSION.SDK_INT >= 23 && isGalaxyJ5(normalized)) ||
                normalized.equals("kfsuwi");
        settings.shouldUseCameraAPI2ByDefault = isHuaweiMate9(normalized);
        settings.hasBrokenFullCropZoom = normalized.equals("xp8800") || normalized.equals("ct60") ||
                normalized.equals("ct40");
        // Test model names that force specific profile behaviour
        if (normalized.startsWith(DEFAULT_CONTINUOUS_PROFILE)) {
            settings.disableContinuous = false;
        }
        if (normalized.equals(DEFAULT_CONTINUOUS_NO_METERING_PROFILE)) {
            settings.customMeteringAreaSupported = false;
        }
        return new StandardProfile(context, settings);
    }

    /**
     * The predicates below all expect a name already passed through normalizedModelName.
     * startsWith checks cover a family of suffixed model codes, e.g. "sm-a520f" and "sm-a520fd",
     * whereas equals checks match one exact code only.
     */
    public static boolean isGalaxyA5(final String model) {
        return model.startsWith("sm-a520");
    }

    /**
     * Mixes prefix, suffix and exact checks, so suffixed codes such as "gt-n7000b" and names that
     * merely end in one of the endsWith codes also match.
     */
    public static boolean isGalaxyNoteOne(final String model) {
        return model.startsWith("gt-n7000") || model.startsWith("gt-n7005") || model.startsWith("shv-e160") ||
               model.endsWith("sgh-i717") || model.equals("sc-05d") || model.endsWith("sgh-t879") ||
               model.equals("gt-i9220") || model.equals("gt-i9228") || model.equals("sch-i889");
    }
    public static boolean isCatS31(final String model) {
        return model.equals("s31");
    }

    public static boolean isCatS48c(final String model) {
        return model.equals("s48c");
    }
    public static boolean isCatS41(final String model) {
        return model.equals("s41");
    }

    public static boolean isHoneywellCt60(final String model) {
        return model.equals("ct60");
    }

    private static boolean isHuaweiMate9(String model){
        return model.equals("mha-l29");
    }

    public static boolean isHuaweiP8(final String model) {
            return model.startsWith("huawei gra-") || model.startsWith("ale-");
        }

    public static boolean isCrosscallCoreX3(final String model) {
        return model.equals("core-x3");
    }

    public static boolean isHuaweiP9Lite(final String model) {
        return model.startsWith("huawei vns-l");
    }

    public static boolean isLgV20(final String model) {
        return model.startsWith("lg-f800") || model.startsWith("lg-h91") ||
               model.startsWith("lg-h99") || model.startsWith("lg-ls99") ||
               model.startsWith("lg-us99") ||
               model.equals("lgv34") ||
               model.equals("vs995");
    }

    public static boolean isNokia6_2018(final String model) {
        return model.equals("ta-1054") ||
               model.equals("ta-1050") ||
               model.equals("ta-1043");
    }
    public static boolean isHuaweiP20Lite(final String model) {
        return model.equals("ane-lx2j") ||
               model.equals("hwv32");
    }

    public static boolean isGalaxyJ3(final String model) {
        return model.startsWith("sm-j3109") ||
               model.startsWith("sm-j320") ||
               model.startsWith("samsung-sm-j32");
    }

    public static boolean isGalaxyJ3New(final String model) {
        return model.startsWith("sm-j327");
    }

    public static boolean isGalaxyJ32018(final String model) {
        return model.startsWith("sm-j337");
    }

    /**
     * Private, so only create() reads it here, to set the metering and fps-spread flags in the
     * fallback.
     */
    private static boolean isGalaxyJ5(final String model) {
        return model.startsWith("sm-j50") || model.startsWith("sm-j51");
    }

    public static boolean isGalaxyJ52017(final String model) {
        return model.startsWith("sm-j530");
    }

    public static boolean isGalaxyJ72018(final String model) {
        return model.startsWith("sm-j737");
    }

    private static boolean isGalaxyJ7(final String model) {
        return model.startsWith("sm-j70") || model.startsWith("sm-g3508") ||
               model.startsWith("sm-j71");
    }

    private static boolean isGalaxyA8(final String model) {
        return model.startsWith("sm-a530") || model.startsWith("sm-a730");
    }

    public static boolean isGalaxyA20(final String model) {
        return model.startsWith("sm-a205");
    }

    public static boolean isGalaxyA70(final String model) {
        // SM-A705FN
        return model.equals("sm-a705fn");
    }

    private static boolean isGalaxyS3(final String model) {
        return model.equals("sgh-t999") || model.equals("sch-i535") || model.equals("sph-l710t") ||
               model.equals("sgh-i748") || model.equals("gravity") || model.equals("sch-l710") ||
               model.equals("sph-l710") || model.equals("sc-06d") || model.equals("gravityquad") ||
               model.equals("shv-e210s") || model.equals("sch-r530m") || model.equals("shv-e210k") ||
               model.equals("gt-i9300") || model.equals("gt-i9305") || model.equals("sgh-t999n") ||
               model.equals("shv-e210l") || model.equals("sch-i939") || model.equals("sgh-t999v") ||
               model.equals("sch-r530c") || model.equals("sc-03e") || model.equals("sch-s960l") ||
               model.equals("sgh-t999l") || model.equals("sch-r530u") || model.equals("sgh-i747m") ||
               model.equals("gt-i9308") || model.equals("gt-i9305t") || model.equals("sch-i939d") ||
               model.equals("sch-r530x") || model.equals("sgh-i747") || model.equals("shw-m440s") ||
               model.equals("sch-i535pp") || model.equals("gt-i9305n") || model.equals("sch-s968c") ||
               model.equals("gt-i9300t");
    }

    public static boolean isGalaxyS4(final String model) {
        return model.equals("gt-i9500") || model.equals("gt-i9502") ||
               model.equals("gt-i9505") || model.equals("sc-04e") || model.equals("sch-i545") ||
               model.equals("sch-i959") || model.equals("sch-r970") || model.equals("sgh-i337") ||
               model.equals("sgh-m919") || model.equals("shv-e300k") || model.equals("shv-e300s") ||
               model.equals("sph-l720");
    }

    private static boolean isGalaxyS5(final String model) {
        return model.startsWith("sm-g900") || model.startsWith("gt-i9600");
    }

    /**
     * Adds two prefixes to the base check; create() tests this before any fallback logic and no
     * earlier check overlaps these prefixes, so such names always receive the dedicated profile.
     */
    private static boolean isGalaxyS5Like(final String model) {
        return isGalaxyS5(model)
            || model.startsWith("sm-g870") ||
            model.startsWith("sm-g800");
    }

    private static boolean isGalaxyS6(final String model) {
        return model.startsWith("sm-g920") ||
               model.equals("scv31") ||
               model.equals("404sc") ||
               model.equals("sm-g890a");
    }

    /**
     * Shares "404sc" with the check just above; because create() reaches this check first, that
     * code gets the dedicated profile and never the fallback settings.
     */
    private static boolean isGalaxyS6Edge(final String model) {
        return model.startsWith("sm-g925") || model.equals("404sc") ||
               model.startsWith("sm-g928") ||
               model.startsWith("sm-g987");
    }

    /**
     * Accepts exactly "sm-g891" but not "sm-g891a", which is left to the exact check that follows.
     */
    public static boolean isGalaxyS7(final String model) {
        return model.startsWith("sm-g930") || model.startsWith("sm-g935") || model.equals("sm-g891") ||
               model.startsWith("samsung-sm-g930");
    }

    private static boolean isGalaxyS7Active(final String model) {
        return model.equals("sm-g891a");
    }

    public static boolean isGalaxyS8(final String model) {
        return model.startsWith("sm-g950") || model.startsWith("sm-g955") ||
               model.equals("sc-02j") ||
               model.equals("scv36") ||
               model.startsWith("sm-g892");
    }

    /**
     * Matches only one of the prefixes that the check above also accepts.
     */
    public static boolean isGalaxyS8Plus(final String model) {
        return model.startsWith("sm-g955");
    }

    public static boolean isGalaxyS9(final String model) {
        return model.startsWith("sm-g960") || model.startsWith("sm-g965");
    }

    public static boolean isGalaxyNote5(final String model) {
        return model.startsWith("sm-n920");
    }

    private static boolean isGalaxyNote8(final String model) {
        return model.startsWith("sm-n950");
    }

    private static boolean isGalaxyCorePlus(final String model) {
        return model.startsWith("sm-g350");
    }

    private static boolean isGalaxyY(final String model) {
        return model.startsWith("gt-s536");
    }

    public static boolean isXcover4(final String model) {
        return model.startsWith("sm-g390");
    }

    /**
     * Prefix check, so any name beginning with these letters matches, whatever follows.
     */
    private static boolean isGlass(final String model) {
        return model.startsWith("glass");
    }

    private static boolean isNexus5(final String model) {
        return model.equals("nexus 5");
    }

    private static boolean isNexus6P(final String model) {
        return model.equals("nexus 6p");
    }

    private static boolean isNexus6(final String model) {
        return model.equals("nexus 6");
    }

    private static boolean isNexus4(final String model) {
        return model.equals("nexus 4");
    }

    public static boolean isPanasonicFZN1(final String model) {
        return model.equals("fz-n1");
    }

    public static boolean isSonimXp6700(final String model) {
        return model.equals("xp6700") || model.equals("ex-handy 209");
    }

    public static boolean isSonimXp8800(final String model) {
        return model.equals("xp8800");
    }

    public static boolean isSonimXp7700(final String model) {
        return model.equals("xp7700") || model.equals("smart-ex 201");
    }

    private static boolean isVuzixM300(final String model) {
        return model.startsWith("m300");
    }

    public static boolean isXperiaZ5(final String model) {
        return model.equals("501so") || model.equals("e6603") || model.equals("e6653") ||
               model.equals("so-01h") || model.equals("sov32") || model.equals("e5803") ||
               model.equals("e5823") || model.equals("so-02h") || model.equals("e6853") ||
               model.equals("so-03h") || model.equals("e6833") || model.equals("e6883") ||
               model.equals("e6633") || model.equals("e6683");
    }

    public static boolean isZebraTc20(final String model) {
        return model.equals("tc20");
    }

    public static boolean isZebraTc55(final String model) {
        return model.equals("tc55");
    }

    public static boolean isZebraTc56(final String model) {
        return model.equals("tc56");
    }

    public static boolean isZebraTc52(final String model) {
        return model.equals("tc52");
    }

    public static boolean isZebraTc72(final String model) {
        return model.equals("tc72");
    }

    public static boolean isCatS50c(final String model) {
        return model.equals("s50c");
    }

    public static boolean isCatS60(final String model) {
        return model.equals("s60");
    }

    public static boolean isKyoceraTorqueKcS701(final String model) {
        return model.equals("kc-s701");
    }
    
    public static boolean isKyoceraDuraforcePro(final String model) {
        return model.equals("e6810") || model.equals("kyocera-e6820");
    }

    private static boolean isIntegra2(final String model) {
        return model.equals("scanpal eda50");
    }

    /**
     * Like the other flag fields below, this initializer is overwritten by the constructor from
     * Settings; to change a device's value, change its Settings rather than this default.
     */
    private boolean shouldUseCameraAPI2ByDefault = false;

    public boolean shouldUseCameraAPI2ByDefault() {
        return shouldUseCameraAPI2ByDefault;
    }

    private boolean isTablet = false;
    private boolean hasBrokenFullCropZoom = false;

    public boolean hasBrokenFullCropZoom() {
        return hasBrokenFullCropZoom;
    }

    private boolean disableTorch = false;
    private boolean disableContinuous = false;
    private boolean disableMacro = false;
    private boolean requiresCameraRestartOnTorchSwitch = false;
    private float minExposureTargetBias = 0.0f;
    private boolean customMeteringAndFocusAreaSupported = true;

    /**
     * Evaluated for each new profile during field initialization, before the constructor body;
     * unlike the Settings-based flags, no constructor overwrites it.
     */
    private boolean useTextureView = !isCyanogenMod();

    /**
     * FORCE_TEXTURE_VIEW wins over everything, then FORCE_SURFACE_VIEW beats the per-device
     * default; with both switches set the answer is true. The switches are read on every call, not
     * captured at construction.
     */
    public final boolean shouldUseTextureView() {
        // TextureView is not used on CyanogenMod unless forced
        return (useTextureView && !FORCE_SURFACE_VIEW) || FORCE_TEXTURE_VIEW;
    }

    /**
     * Creates a new strategy object on every call.
     */
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbLegacyResolutionStrategy();
    }

    /**
     * Either source containing the substring is enough; both are read once per profile, through
     * the field initializer above.
     */
    private boolean isCyanogenMod() {
        return System.getProperty("os.version").contains("cyanogenmod") ||
                Build.HOST.contains("cyanogenmod");
    }

    /**
     * Public mutable statics shared by every profile instance; setting them changes what
     * shouldUseTextureView returns on existing profiles as well.
     */
    public static boolean FORCE_SURFACE_VIEW = false;
    public static boolean FORCE_TEXTURE_VIEW = false;

    /**
     * Both ids are probed once per profile during construction by scanning all cameras; -1 means
     * no camera with that facing was found, and the has...Camera methods treat any negative value
     * as absent.
     */
    private int frontCamera = getFirstFrontCamera();
    private int backCamera = getFirstBackCamera();

    /**
     * Immutable width and height pair; its constructor is package-private, so only code in this
     * package creates one.
     */
    final public static class Size {
        final public int width;
        final public int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Base version returns the requested width and height unchanged in a new Size, without
     * validating them; overriding profiles can substitute a different size.
     */
    public Size fixPreviewTextureResolution(int width, int height) {
        return new Size(width, height);
    }

    /**
     * Mutable holder that create() or a subclass factory fills and passes to the constructor,
     * which copies every field; the defaults here are what the one-argument constructor applies:
     * torch, continuous focus and macro allowed, a 0.0 bias floor, custom metering supported.
     */
    public static class Settings {
        boolean disableTorch = false;
        boolean disableContinuous = false;
        boolean disableMacro = false;
        float minExposureTargetBias = 0.0f;
        boolean customMeteringAreaSupported = true;
        boolean requiresRestartOnTorchSwitch = false;
        boolean shouldUseCameraAPI2ByDefault = false;
        boolean hasBrokenFullCropZoom = false;
    }

    /**
     * Because each value is copied, later changes to the same Settings object do not reach this
     * profile. The tablet check also runs only here, so a later configuration change is not
     * reflected in isTablet().
     */
    DeviceProfile(Context context, Settings settings) {
        isTablet = isTabletDevice(context);
        disableTorch = settings.disableTorch;
        disableContinuous = settings.disableContinuous;
        disableMacro = settings.disableMacro;
        minExposureTargetBias = settings.minExposureTargetBias;
        customMeteringAndFocusAreaSupported = settings.customMeteringAreaSupported;
        requiresCameraRestartOnTorchSwitch = settings.requiresRestartOnTorchSwitch;
        shouldUseCameraAPI2ByDefault = settings.shouldUseCameraAPI2ByDefault;
        hasBrokenFullCropZoom = settings.hasBrokenFullCropZoom;
    }

    /**
     * Delegates with a fresh Settings, so every flag takes the default listed on that class.
     */
    DeviceProfile(Context context) {
        this(context, new Settings());
    }

    public boolean hasFrontCamera() {
        return frontCamera >= 0;
    }

    public int getFrontCamera() {
        return frontCamera;
    }

    public int getBackCamera() {
        return backCamera;
    }

    public boolean hasBackCamera() {
        return backCamera >= 0;
    }

    public float getMinExposureTargetBias() {
        return minExposureTargetBias;
    }

    /**
     * Only id 0 maps to the back camera; every other id, such as 1 or 2, is answered by whether
     * any front camera exists, not by that id's own facing.
     */
    public boolean hasCamera(int cameraId) {
        return cameraId == 0 ? hasBackCamera() : hasFrontCamera();
    }

    /**
     * Scans ids from 0 upward and returns the first whose facing is front. Exceptions and Errors
     * thrown while reading one id are printed and the scan moves on, so one unreadable camera does
     * not hide later ones; with no cameras or no front camera the result is -1.
     */
    private static int getFirstFrontCamera() {
        int num = Camera.getNumberOfCameras();

        for (int i = 0; i < num; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Same scan as the front-camera search but for back-facing cameras; a back camera only at id 1
     * returns 1, and none gives -1.
     */
    private static int getFirstBackCamera() {
        int num = Camera.getNumberOfCameras();

        for (int i = 0; i < num; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    private static boolean isTabletDevice(Context context) {
        // Size classes 3 (large) and 4 (xlarge) both pass this test.
        boolean largeScreen = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        // A large screen alone is not enough: the density must also be exactly one of four
        // buckets, medium 160, tv 213, high 240 or xhigh 320 dpi. A large screen at 480 dpi, or at
        // any other value, counts as not a tablet.
        if (largeScreen) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_TV ||
                    metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

                return true;
            }
        }

        return false;
    }

    /**
     * Order of checks: a disabled torch wins first, then a null list or one with neither torch nor
     * on gives off; otherwise torch is preferred to on. E.g. supported modes [off, auto, on]
     * return on, [off, torch, on] return torch, and [off, auto] return off.
     */
    public String getFlashModeForTorch(Camera.Parameters params) {
        if (disableTorch) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }

        List<String> modes = params.getSupportedFlashModes();
        if (modes == null || (
                !modes.contains(Camera.Parameters.FLASH_MODE_TORCH) &&
                !modes.contains(Camera.Parameters.FLASH_MODE_ON))) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }

        return modes.contains(Camera.Parameters.FLASH_MODE_TORCH) ?
                Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON;
    }

    public boolean isTablet() {
        return isTablet;
    }

    public boolean isContinuousDisabled() {
        return disableContinuous;
    }

    public boolean isMacroDisabled() {
        return disableMacro;
    }

    public boolean isCustomMeteringAndFocusAreaSupported() {
        return customMeteringAndFocusAreaSupported;
    }

    /**
     * Continuous-picture mode is returned on every call; overriding profiles can return another
     * mode.
     */
    public String getContinuousFocusModeString() {
        return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
    }

    /**
     * Picks the range with the highest maximum not above max. E.g. with max 30000 and ranges
     * [15000,30000], [30000,30000], [7500,60000], the last is skipped and [30000,30000] wins.
     * Values are in thousandths of a frame per second, so 30000 means 30 fps.
     */
    protected static void setHighestAvailablePreviewFrameRate(Camera.Parameters params, int max, boolean upperBoundOnly) {
        List<int[]> list = params.getSupportedPreviewFpsRange();
        if (list.size() == 0) {
            return;
        }

        int[] highest = null;
        for (int[] current: list) {
            if (current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > max) {
                continue;
            }

            // Ties on the maximum go to the range with the larger minimum.
            if (highest == null
                    || (
                        current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                            || (
                                current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                                && current[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > highest[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
                            )
                    )

            ) {
                highest = current;
            }
        }

        // If every range exceeded max, highest stays null and the current preview range is left
        // unchanged.
        if (highest != null) {
            // Sets a fixed rate by using the maximum as both bounds; e.g. [15000,30000] becomes
            // 30000 to 30000.
            if (upperBoundOnly) {
                params.setPreviewFpsRange(
                    highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX],
                    highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                );
            } else {
                params.setPreviewFpsRange(
                    highest[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                );
            }

        }
    }

    /**
     * Same cap and maximum as the method above, but ties go to the lower minimum, giving the
     * widest range for that maximum. E.g. with cap 30000 and ranges [15000,30000], [30000,30000],
     * the result is 15000 to 30000, where the other method would choose 30000 to 30000. The
     * parameter caps the upper bound only.
     */
    protected static void setPreviewFrameRateWithBiggestSpread(Camera.Parameters params, int maxFpsSpread) {
        List<int[]> list = params.getSupportedPreviewFpsRange();
        if (list.size() == 0) {
            return;
        }

        int[] highest = null;
        for (int[] current: list) {
            if (current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > maxFpsSpread) {
                continue;
            }

            if (highest == null
                    || (
                        current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                            || (
                                current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                                && current[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] < highest[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
                            )
                    )

            ) {
                highest = current;
            }
        }

        if (highest != null) {
            params.setPreviewFpsRange(
                    highest[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
            );
        }
    }

    /**
     * Reads the device's compensation bounds and step, lets SbExposureUtils turn the desired bias
     * into a compensation index from them, and writes that index into params; nothing reaches the
     * camera until the caller applies these parameters.
     */
    public static void setExposureTargetBias(
            Camera.Parameters params, float desiredBias) {
        int min = params.getMinExposureCompensation();
        int max = params.getMaxExposureCompensation();
        float step = params.getExposureCompensationStep();
        int finalValue = SbExposureUtils.convertTargetBiasToExposureStep(desiredBias, step, min, max);

        params.setExposureCompensation(finalValue);
    }

    public boolean requiresCameraRestartOnTorchSwitch() {
        return requiresCameraRestartOnTorchSwitch;
    }

    /**
     * Each subclass writes its device tweaks into params. The shown subclasses clamp the caller's
     * minExposureTargetBias with getMinExposureTargetBias() via Math.max before applying it.
     */
    public abstract void setupCameraParameters(
            Camera.Parameters params,
            float minExposureTargetBias);

    /**
     * Lets a profile adjust the scan settings for its device.
     */
    public void adjustSettings(ScanSettings settings) {
    }

    /**
     * Returns true if the profile requires an initial focus.
     */
    public boolean isInitialFocusRequired() {
        return false;
    }
}
