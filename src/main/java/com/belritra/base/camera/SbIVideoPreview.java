package com.belritra.base.camera;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;

import com.belritra.barcodepicker.ScanSettings;

import java.io.IOException;

/**
 * A view that shows the camera preview. SbICamera.createPreviewSurface picks the implementation.
 */
public interface SbIVideoPreview {

    /**
     * Reports the life cycle of the preview's surface.
     */
    interface Callback {
        void created(SbIVideoPreview preview, int width, int height);

        void changed(SbIVideoPreview preview, int width, int height);

        void destroyed(SbIVideoPreview preview);
    }

    /**
     * @return The preview's view, or null once it has been collected.
     */
    View getView();

    void updateScanSettings(ScanSettings scanSettings);

    void applyTransformation(Matrix transformationMatrix);

    /**
     * Attaches the surface to the Camera1 camera and starts its preview.
     */
    void useForPreview(Camera camera) throws IOException;

    /**
     * Drops the strong reference to the view, so it lives only while its parent holds it.
     */
    void releaseViewStrongRef();
}
