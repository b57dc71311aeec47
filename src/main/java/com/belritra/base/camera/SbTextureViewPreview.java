/*
 * Wraps a TextureView as a camera preview. It forwards the view's surface-texture lifecycle to the
 * supplied callback, applies transformation matrices on the view's thread (with optional vertical
 * mirroring from a scan setting), and starts a Camera1 preview on the view's texture. The view is
 * held weakly and, until releaseViewStrongRef is called, also strongly. Once the weak reference
 * clears, getView returns null and the other view-dependent methods return without effect.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.belritra.barcodepicker.ScanSettings;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SbTextureViewPreview implements SbIVideoPreview {
    WeakReference<TextureView> mView;
    private TextureView mViewStrongReference;
    SbIVideoPreview.Callback mCallback;
    private boolean mMirrorVertically = false;

    TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                int height) {
            mCallback.created(SbTextureViewPreview.this, width, height);
        }

        // Returning true lets the TextureView release the SurfaceTexture after this callback.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mCallback.destroyed(SbTextureViewPreview.this);
            return true;
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                int width, int height) {
            mCallback.changed(SbTextureViewPreview.this, width, height);
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public SbTextureViewPreview(Context context, ScanSettings scanSettings,
            SbIVideoPreview.Callback callback) {
        TextureView textureView = new TextureView(context);
        mView = new WeakReference<TextureView>(textureView);
        mViewStrongReference = textureView;
        textureView.setSurfaceTextureListener(mSurfaceTextureListener);

        mCallback = callback;

        updateScanSettings(scanSettings);
    }

    @Override
    public void updateScanSettings(ScanSettings scanSettings) {
        // Any property value above zero enables mirroring.
        mMirrorVertically = scanSettings.getProperty("mirror_preview_vertically") > 0;
    }

    @Override
    public TextureView getView() {
        return mView.get();
    }

    @Override
    public void applyTransformation(final Matrix transformationMatrix) {
        final TextureView view = mView.get();
        if (view == null) {
            return;
        }

        if (transformationMatrix == null) {
            return;
        }

        // Scaling y by -1 flips the image around the top edge, and translating by the view height
        // moves it back into view. Both steps are appended to the caller's matrix, which is
        // modified in place.
        if (mMirrorVertically) {
            transformationMatrix.postScale(1, -1);
            transformationMatrix.postTranslate(0, view.getHeight());
        }

        // The height for mirroring is read at call time, but setTransform is posted to run on the
        // view's own thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setTransform(transformationMatrix);
            }
        });
    }

    @Override
    public void useForPreview(Camera camera) throws IOException {
        TextureView view = mView.get();
        if (view == null) {
            return;
        }

        // The texture must be attached before startPreview, so the camera draws into this view's
        // surface.
        camera.setPreviewTexture(view.getSurfaceTexture());
        camera.startPreview();
    }

    @Override
    public void releaseViewStrongRef() {
        mViewStrongReference = null;
    }
}
