package com.belritra.base.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.util.Log;

/**
 * An OpenGL ES 3 context on the default display, for off-screen compute work. If any step of the
 * setup fails, the failure is logged and the context stays EGL_NO_CONTEXT, so surfaces made with
 * it cannot be made current.
 */
public class EGLCore {
    EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    EGLConfig mConfig = null;

    public EGLCore() {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (mDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            Log.e("BelritraSDK", "Unable to initialize EGL");
            return;
        }

        int[] attributes = {
                EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mDisplay, attributes, 0, configs, 0, 1, numConfigs, 0)
                || numConfigs[0] == 0) {
            Log.e("BelritraSDK", "No EGL config for OpenGL ES 3");
            return;
        }
        mConfig = configs[0];

        int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE };
        mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (mContext == null || mContext == EGL14.EGL_NO_CONTEXT) {
            mContext = EGL14.EGL_NO_CONTEXT;
            Log.e("BelritraSDK", "Unable to create an OpenGL ES 3 context");
        }
    }
}
