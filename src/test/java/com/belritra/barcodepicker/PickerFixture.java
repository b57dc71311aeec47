package com.belritra.barcodepicker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritra.barcodepicker.internal.EngineThread;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up of the SDK tests: Robolectric's ShadowCamera as the device camera, an activity to
 * host a picker, and waiting for the engine thread.
 */
public final class PickerFixture {

    /** One NV21 frame of the shadow camera's default 640x480 preview. */
    public static final byte[] FRAME = new byte[640 * 480 * 3 / 2];

    private PickerFixture() {
    }

    /**
     * Declares a back camera (id 0, zoom ratios 1x, 1.5x, 2x) and a front camera (id 1). Camera 0
     * is opened once here so that its parameters, which the shadow keeps per id, carry the zoom.
     */
    public static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "2");
        params.set("zoom-ratios", "100,150,200");
        camera.release();
    }

    /** A started activity to host the views. */
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Lets the engine thread handle what is queued so far, then the main looper, twice, since
     * each may post to the other.
     */
    public static void settle() {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            new Handler(EngineThread.getInstance().getLooper()).post(done::countDown);
            try {
                assertTrue("engine thread busy", done.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The camera the engine has opened, read from the engine's and its camera's fields. */
    public static Camera camera() {
        Object sbCamera = ReflectionHelpers.getField(EngineThread.getInstance(), "mCamera");
        return ReflectionHelpers.getField(sbCamera, "mCamera");
    }

    /** Feeds one preview frame from the opened camera and lets the engine process it. */
    public static void feedFrame() {
        shadowOf(camera()).invokePreviewCallback(FRAME);
        settle();
    }

    /** The text of the first TextView found in the view tree, or null. */
    public static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = textIn(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
