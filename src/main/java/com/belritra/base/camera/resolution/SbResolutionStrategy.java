/*
 * Base for strategies that map a list of camera sizes and the display size to one chosen size.
 * getResolution guards the input, reads the display size and delegates the choice to the subclass
 * index method.
 */
package com.belritra.base.camera.resolution;

import android.content.Context;

import com.belritra.base.system.SbSystemUtils;

import java.util.List;

public abstract class SbResolutionStrategy {

    public static final Size INVALID_SIZE = new Size(0, 0);

    public static final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public Size getResolution(Context context, List<Size> resolutions) {
        int bestIndex = -1;
        // On failure a new 0x0 Size is returned, so callers must compare width and height rather
        // than identity with INVALID_SIZE.
        Size resolution = new Size(INVALID_SIZE.width, INVALID_SIZE.height);
        if(resolutions != null && !resolutions.isEmpty()) {
            bestIndex = getIndexOfBestFittingResolution(resolutions,
                    SbSystemUtils.getDisplaySize(context).x,
                    SbSystemUtils.getDisplaySize(context).y);
            if(bestIndex >= 0) {
                resolution = resolutions.get(bestIndex);
            }
        }
        return resolution;
    }

    public abstract int getIndexOfBestFittingResolution(List<Size> resolutions,
                                                        int displayWidth,
                                                        int displayHeight);
}
