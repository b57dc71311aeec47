/*
 * Ignores the display and returns the index of the size with the largest width×height. The strict
 * > keeps the first of equal areas, and index 0 is returned when no area exceeds 0.
 */
package com.belritra.base.camera.resolution;

import java.util.List;

public class SbMaxAreaResolutionStrategy extends SbResolutionStrategy {
    @Override
    public int getIndexOfBestFittingResolution(List<Size> resolutions,
                                               int displayWidth,
                                               int displayHeight) {
        int res = -1;
        int area = 0;

        for (int i = 0; i < resolutions.size(); i++) {

            int newArea = resolutions.get(i).width * resolutions.get(i).height;
            if (newArea > area){
                res = i;
                area = newArea;
            }
        }
        return (res >=0) ? res : 0;
    }
}
