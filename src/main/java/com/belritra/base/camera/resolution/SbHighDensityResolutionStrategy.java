/*
 * Picks the camera size whose long/short aspect best matches the display's. It favors 1920-wide
 * sizes and larger areas among near matches, and skips certain sizes on three models. It falls
 * back to index 0.
 */
package com.belritra.base.camera.resolution;

import android.os.Build;

import java.util.List;

public class SbHighDensityResolutionStrategy extends SbResolutionStrategy {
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
            float resolutionRatio = (float) width / height;
            float newRatio = Math.abs(displayRatio - resolutionRatio);
            int newArea = resolutions.get(i).width * resolutions.get(i).height;

            // A candidate needs width at most 1920 and an aspect difference at least 0.3 better
            // than the current one, or within 0.1 of it with a larger area. A 1920-wide size only
            // needs a smaller difference. For a 1920x1080 display, 1280x720 (diff 0) is taken,
            // then 1920x1080 (same diff, larger area), while 640x480 (diff 0.44) is rejected.
            if ((newRatio < ratio && width==1920) ||  // always prefer a full-hd resolution
                (width <= 1920 && (newRatio + 0.3 < ratio || (newRatio < ratio + 0.1 && newArea > area)))) {

                // Model-specific exclusions
                if (Build.MODEL.equals("XT890") && width == 1024)
                    continue;
                if (Build.MODEL.equals("HTC Desire") && width == 1280)
                    continue;
                if (Build.MODEL.equals("M100") && height == 1088)
                    continue;

                res = i;
                ratio = newRatio;
                area = newArea;
            }
        }

        if (res < 0) {
            res = 0;
        }
        return res;
    }
}
