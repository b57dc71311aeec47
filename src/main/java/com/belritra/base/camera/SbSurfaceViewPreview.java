package com.belritra.base.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belritra.barcodepicker.ScanSettings;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Camera1 preview on a SurfaceView, used where the device profile rules out TextureView. Like
 * SbTextureViewPreview it holds its view weakly once releaseViewStrongRef() has run.
 */
public class SbSurfaceViewPreview implements SbIVideoPreview {
    WeakReference<SurfaceView> mView;
    private SurfaceView mViewStrongReference;
    SbIVideoPreview.Callback mCallback;

    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

        public void surfaceCreated(SurfaceHolder holder) {
            Rect frame = holder.getSurfaceFrame();
            mCallback.created(SbSurfaceViewPreview.this, frame.width(), frame.height());
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mCallback.changed(SbSurfaceViewPreview.this, width, height);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mCallback.destroyed(SbSurfaceViewPreview.this);
        }
    };

    public SbSurfaceViewPreview(Context context, SbIVideoPreview.Callback callback) {
        SurfaceView surfaceView = new SurfaceView(context);
        mView = new WeakReference<SurfaceView>(surfaceView);
        mViewStrongReference = surfaceView;
        surfaceView.getHolder().addCallback(mSurfaceHolderCallback);

        mCallback = callback;
    }

    /**
     * A SurfaceView cannot be mirrored, so no setting applies here.
     */
    @Override
    public void updateScanSettings(ScanSettings scanSettings) {
    }

    @Override
    public SurfaceView getView() {
        return mView.get();
    }

    /**
     * A SurfaceView cannot be transformed; SbICamera hands it an identity matrix.
     */
    @Override
    public void applyTransformation(Matrix transformationMatrix) {
    }

    @Override
    public void useForPreview(Camera camera) throws IOException {
        SurfaceView view = mView.get();
        if (view == null) {
            return;
        }

        camera.setPreviewDisplay(view.getHolder());
        camera.startPreview();
    }

    @Override
    public void releaseViewStrongRef() {
        mViewStrongReference = null;
    }
}
