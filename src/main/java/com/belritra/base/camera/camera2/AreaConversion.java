package com.belritra.base.camera.camera2;

import android.hardware.camera2.params.MeteringRectangle;
import android.util.Size;

import com.belritra.base.camera.SbFocusEvent;

class AreaConversion {
    /**
     * Converts a relative area into a metering rectangle on the sensor.
     * We are subtracting 1 pixel from the width and height here if it gets too large
     * and making sure that the origin doesn't happen to be 0.
     */
    static MeteringRectangle toMeteringRect(SbFocusEvent.Area area, Size sensorSize) {
        // Scale by size minus one so a relative edge of 1.0 lands on the last pixel index, e.g.
        // left 0.25 on a 4000-wide sensor gives 0.25 * 3999 = 999.75, truncated to 999.
        float w = sensorSize.getWidth() - 1;
        float h = sensorSize.getHeight() - 1;
        float y = area.getTop();
        float x = area.getLeft();
        float width = area.getWidth();
        float height = area.getHeight();
        x *= w;
        y *= h;
        width *= w;
        height *= h;
        int xInt = (int) x;
        int yInt = (int) y;
        int widthInt = (int) width;
        int heightInt = (int) height;
        // An origin of 0 is moved to 1, and the extent shrinks by one so the far edge stays where
        // it was.
        if (xInt == 0) {
            widthInt--;
            xInt = 1;
        }
        if (yInt == 0) {
            heightInt--;
            yInt = 1;
        }
        // Trim the extent by one when it would end exactly at the sensor size.
        if (xInt + widthInt == sensorSize.getWidth()) {
            widthInt--;
        }
        if (yInt + heightInt == sensorSize.getHeight()) {
            heightInt--;
        }

        return new MeteringRectangle(xInt, yInt, widthInt, heightInt, 1);
    }
}
