package com.belritra.base.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * A pbuffer surface of the given size, made with an EGLCore's display and config, so that its
 * context can be made current without a window.
 */
public class OffScreenSurface {
    private final EGLCore mEGL;
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;

    public OffScreenSurface(EGLCore eglCore, int width, int height) {
        mEGL = eglCore;
        if (mEGL.mConfig == null) {
            return;
        }
        int[] attributes = { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE };
        EGLSurface surface = EGL14.eglCreatePbufferSurface(mEGL.mDisplay, mEGL.mConfig, attributes, 0);
        if (surface != null) {
            mSurface = surface;
        }
    }

    /**
     * Binds the EGLCore's context to this surface on the calling thread.
     *
     * @return False when the surface or the context is missing or EGL refuses.
     */
    public boolean makeCurrent() {
        if (mSurface == EGL14.EGL_NO_SURFACE || mEGL.mContext == EGL14.EGL_NO_CONTEXT) {
            return false;
        }
        return EGL14.eglMakeCurrent(mEGL.mDisplay, mSurface, mSurface, mEGL.mContext);
    }
}
