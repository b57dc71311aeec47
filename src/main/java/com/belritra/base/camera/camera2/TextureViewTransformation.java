package com.belritra.base.camera.camera2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.TextureView;

import com.belritra.base.camera.SbICamera;
import com.belritra.base.system.SbSystemUtils;

/**
 * Static helpers that build TextureView matrices for the camera buffer.
 */
public final class TextureViewTransformation {

    private TextureViewTransformation() {
    }

    /**
     * Fills the view with the rotated buffer and crops any overflow. The rotation is the display
     * rotation plus the negated camera orientation, with the sign flipped for front cameras, then
     * normalized.
     */
    public static Matrix getViewTransformation(TextureView textureView,
                                               int nativeDisplayRotation,
                                               Context context,
                                               SbCamera2 camera) {
        int height = camera.getCaptureResolution().height;
        int width = camera.getCaptureResolution().width;

        // On devices whose natural orientation is not portrait, the capture dimensions are swapped
        // first.
        if (SbSystemUtils.getDeviceDefaultOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
            int temp = width;
            width = height;
            height = temp;
        }

        RectF bufferRect = new RectF(0, 0, height, width);

        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);

        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());

        Matrix matrix = new Matrix();
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        int cameraOrientation = -camera.getCameraToNativeDeviceOrientation();
        // The 'FILL' rotation matrix calculation starts with the surface top (north) and not with
        // the camera top. So in order to be able to apply the complete
        // rotation of the display surface (relative to the camera)
        // we therefore have to add up the native device display rotation relative to
        // the absolute camera orientation.
        cameraOrientation = camera.isCameraFacingFront() ? -cameraOrientation : cameraOrientation;
        int rotation =
                SbICamera.normalizeRotation(nativeDisplayRotation + cameraOrientation);
        matrix.postRotate(rotation, centerX, centerY);
        // Swap the width and height when rotating
        // as the orientation is inverted.
        if (rotation % 180 == 0) {
            // A rotation that is a multiple of 180 puts the dimensions back.
            int temp = width;
            width = height;
            height = temp;
        }
        // Scale the preview to entirely fill the view.
        float scale = Math.max(viewHeight / (float) height, viewWidth / (float) width);
        matrix.postScale(scale, scale, centerX, centerY);
        return matrix;
    }

    /**
     * In portrait the preview dimensions are swapped. scaleY is divided by the section height, so
     * a section covering half the buffer doubles it.
     */
    public static Matrix getViewTransformation(TextureView view,
                                               Context context,
                                               int prevWidth,
                                               int prevHeight,
                                               RectF previewSection) {
        int currentWidth = view.getWidth();
        int currentHeight = view.getHeight();

        Configuration config = context.getResources().getConfiguration();
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        int actualPreviewWidth;
        int actualPreviewHeight;

        if (!isLandscape) {
            actualPreviewHeight = prevWidth;
            actualPreviewWidth = prevHeight;
        } else {
            actualPreviewWidth = prevWidth;
            actualPreviewHeight = prevHeight;
        }

        float scaleX = currentWidth / (float)actualPreviewWidth;
        float scaleY = currentHeight /
                (actualPreviewHeight * previewSection.height());

        // Basically we need to know the strategy we are currently using
        // In BelritraSDK we say (section < 1.0f) means we are scanning forwards
        boolean fullScreenPreviewCase = !(previewSection.height() < 1.0f);
        if (fullScreenPreviewCase) {
            return matrixForFullScreenPreview(currentWidth, currentHeight, scaleX, scaleY);
        } else {
            return matrixForScanCase(actualPreviewWidth, actualPreviewHeight,
                                     currentWidth, currentHeight,
                                     scaleX, scaleY,
                                     previewSection);
        }
    }

    /**
     * Stretches the axis with the smaller scale by the ratio of the two, about the view center.
     * Example: scaleX 1.0 and scaleY 1.5 give an x scale of 1.5.
     */
    private static Matrix matrixForFullScreenPreview(int currentWidth, int currentHeight,
                                              float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        if (scaleX < scaleY) {
            matrix.setScale(scaleY / scaleX, 1.0f, currentWidth / 2, currentHeight / 2);
        } else {
            matrix.setScale(1.0f, scaleX / scaleY, currentWidth / 2, currentHeight / 2);
        }
        return matrix;
    }

    /**
     * Scales about the top center with the larger factor, then shifts up by the section top in
     * scaled pixels so the section starts at the view top.
     */
    private static Matrix matrixForScanCase(int actualPreviewWidth, int actualPreviewHeight,
                                            int currentWidth, int currentHeight,
                                            float scaleX, float scaleY,
                                            RectF previewSection) {
        Matrix matrix = new Matrix();

        float scale = (scaleY > scaleX) ? scaleY : scaleX;

        matrix.setScale(scale * actualPreviewWidth / currentWidth,
                        scale * actualPreviewHeight / currentHeight,
                        currentWidth / 2, 0.0f);

        // Translate from the middle of the screen to the middle of the scan section
        matrix.postTranslate(0.0f,
                -scale * previewSection.top * actualPreviewHeight);
        return matrix;
    }

}
