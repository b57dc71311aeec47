/*
 * Chooses the size whose aspect best fits the display, limited to 1280x720 or smaller, and prefers
 * larger areas among close matches. On one model, a 640x480 size is returned as soon as it is
 * reached.
 */
package com.belritra.base.camera.resolution;

import android.os.Build;

import java.util.List;

public class SbLegacyResolutionStrategy extends SbResolutionStrategy {
    @Override
    public int getIndexOfBestFittingResolution(List<Size> resolutions,
                                               int displayWidth,
                                               int displayHeight) {
        float displayRatio = ((float) ((displayWidth > displayHeight) ? displayWidth : displayHeight)) /
                             (displayWidth > displayHeight ? displayHeight : displayWidth);
        int res = -1;
        float ratio = 1.f;
        int area = 0;
        for (int i = 0; i < resolutions.size(); i++) {
            int width = Math.max(resolutions.get(i).width, resolutions.get(i).height);
            int height = Math.min(resolutions.get(i).width, resolutions.get(i).height);

            // On model S1000, take 640x480 right away
            if (Build.MODEL.equals("S1000") && width == 640 && height == 480)
                return i;

            float resolutionRatio = (float) width / height;
            float newRatio = Math.abs(displayRatio - resolutionRatio);
            int newArea = resolutions.get(i).width * resolutions.get(i).height;

            // Because ratio becomes the accepted difference, a better-matching but smaller size
            // can lose. For an 800x480 display (1.667), 1280x720 (diff 0.11) is taken first. A
            // later 800x480 (diff 0) is then rejected, since it is neither 0.3 better nor larger
            // in area.
            if ((newRatio + 0.3 < ratio || (newRatio < ratio + 0.1 && newArea > area)) &&
                width <= 1280 && height <= 720) {
                // Model-specific exclusions
                if (Build.MODEL.equals("XT890") && width == 1024)
                    continue;
                if (Build.MODEL.equals("HTC Desire") && width == 1280)
                    continue;

                res = i;
                ratio = newRatio;
                area = newArea;
            }
        }

        // Index 0 is also returned for an empty list, which getResolution never passes in.
        if (res < 0)
            res = 0;
        return res;
    }
}
