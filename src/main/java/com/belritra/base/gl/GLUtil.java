package com.belritra.base.gl;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

/**
 * OpenGL ES helpers. They need a current context.
 */
public class GLUtil {

    /**
     * Compiles the compute shader source and links it into a program.
     *
     * @return The program, or 0 if compiling or linking failed (the log says why).
     */
    public static int createComputeProgram(String source) {
        int shader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        GLES31.glShaderSource(shader, source);
        GLES31.glCompileShader(shader);
        int[] status = new int[1];
        GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("BelritraSDK", "Compute shader: " + GLES31.glGetShaderInfoLog(shader));
            GLES31.glDeleteShader(shader);
            return 0;
        }

        int program = GLES31.glCreateProgram();
        GLES31.glAttachShader(program, shader);
        GLES31.glLinkProgram(program);
        // The program keeps the shader; it is freed with the program.
        GLES31.glDeleteShader(shader);
        GLES31.glGetProgramiv(program, GLES31.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("BelritraSDK", "Compute program: " + GLES31.glGetProgramInfoLog(program));
            GLES31.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Logs every pending GL error under the name of the call that preceded it.
     */
    public static void checkErrors(String operation) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("BelritraSDK", operation + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
