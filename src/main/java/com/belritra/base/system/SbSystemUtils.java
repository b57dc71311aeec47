package com.belritra.base.system;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

import com.belritra.base.camera.SbICamera;

/**
 * Display and time helpers.
 */
public class SbSystemUtils {

    /**
     * Rounds to the nearest pixel, e.g. 2 dp at density 2.625 gives 5 px.
     */
    public static int pxFromDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The display rotation in degrees (0, 90, 180 or 270), as SbICamera.getDisplayRotation gives
     * it.
     */
    public static int getDisplayRotation(Context context) {
        return SbICamera.getDisplayRotation(context);
    }

    /**
     * The size of the default display in pixels, in its current rotation.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * True when the display is wider than it is tall.
     */
    public static boolean isDisplayLandscape(Context context) {
        Point size = getDisplaySize(context);
        return size.x > size.y;
    }

    /**
     * The device's natural orientation: Configuration.ORIENTATION_LANDSCAPE when it is landscape
     * at rotation 0 or 180 (or portrait at 90 or 270), otherwise ORIENTATION_PORTRAIT.
     */
    public static int getDeviceDefaultOrientation(Context context) {
        int rotation = getDisplayRotation(context);
        int orientation = context.getResources().getConfiguration().orientation;

        if (((rotation == 0 || rotation == 180) && orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == 90 || rotation == 270) && orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A monotonic clock in microseconds, for measuring intervals.
     */
    public static long getSystemTimeMicros() {
        return System.nanoTime() / 1000;
    }
}
