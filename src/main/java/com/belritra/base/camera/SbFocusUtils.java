/*
 * Filters the camera's focus mode names through the device profile and maps them to native focus
 * mode flags. curateSupportedFocusModes works on a new list and leaves the input unchanged.
 * getFocusingModeBitMask ORs in one flag for each group of names that is present.
 */
package com.belritra.base.camera;

import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.recognition.Native;

import java.util.ArrayList;
import java.util.List;

public class SbFocusUtils {

    /**
     * List.remove(Object) drops only the first match and does nothing if the name is absent.
     */
    private static void removeContinuousPictureFocusingMode(List<String> list) {
        list.remove("continuous-picture");
    }

    private static void removeContinuousVideoFocusingMode(List<String> list) {
        list.remove("continuous-video");
    }

    private static void removeMacroFocusingMode(List<String> list) {
        list.remove("macro");
    }

    /**
     * Curate the list of supported Camera's focus modes by removing unreliable focusing modes.
     * Continuous video is always removed; continuous picture and macro are removed when the
     * device profile disables them.
     */
    public static List<String> curateSupportedFocusModes(List<String> supportedModes,
            DeviceProfile deviceProfile) {
        List<String> list = new ArrayList<String>(supportedModes);
        removeContinuousVideoFocusingMode(list);
        if (deviceProfile.isContinuousDisabled()) {
            removeContinuousPictureFocusingMode(list);
        }
        if (deviceProfile.isMacroDisabled()) {
            removeMacroFocusingMode(list);
        }
        return list;
    }

    public static int getFocusingModeBitMask(List<String> supportedFocusModes) {
        int bitmask = 0;
        // Either continuous mode sets the native auto flag, "auto" sets the native manual flag and
        // "fixed" sets the fixed flag. So the list ["auto", "continuous-picture"] yields AUTO |
        // MANUAL.
        if(supportedFocusModes.contains("continuous-picture")
                || supportedFocusModes.contains("continuous-video"))
            bitmask = bitmask | Native.SC_CAMERA_FOCUS_MODE_AUTO_get();
        if (supportedFocusModes.contains("auto"))
            bitmask = bitmask | Native.SC_CAMERA_FOCUS_MODE_MANUAL_get();
        if (supportedFocusModes.contains("fixed"))
            bitmask = bitmask | Native.SC_CAMERA_FOCUS_MODE_FIXED_get();

        return bitmask;
    }

}
