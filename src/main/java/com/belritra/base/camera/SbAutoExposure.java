/*
 * Chooses the next camera ISO and exposure time from a GPU histogram of one frame.
 * updateExposureAndISO uploads the raw bytes into an RGBA8 texture and runs a compute shader that
 * counts byte values from a 240-byte by 200-row band in the middle of the frame into 256 bins of a
 * storage buffer. It then maps that buffer and passes it to calculateExposureAndISO. The
 * constructor must first succeed on a thread where the offscreen surface can be made current, and
 * the results are read through the two getters.
 */
package com.belritra.base.camera;

import android.opengl.GLES31;

import com.belritra.base.gl.EGLCore;
import com.belritra.base.gl.GLUtil;
import com.belritra.base.gl.OffScreenSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

// Calculates the desired exposure and iso values based on the histogram returned by the
// GPU. The exposure ratio is derived from the number of bright pixels and then spread over
// the ISO / exposure range of the camera.
final public class SbAutoExposure {
    /**
     * Result state, replaced by the caller's values at the start of each update and kept as they
     * are when the histogram is empty.
     */
    private long mExposureNanos;
    private int mISO;
    /**
     * Exposure is clamped to these nanosecond bounds, and ISO is capped at mUpperISO or set to
     * mLowerISO for small products.
     */
    private long mLowerExposureNanos;
    private long mUpperExposureNanos;
    private int mLowerISO;
    private int mUpperISO;

    private EGLCore mEGL;
    private OffScreenSurface mOffScreenSurface;
    private int mHistogramProgram = 0;
    private int mHistogramBuffer;
    private int mInputPixelBuffer = 0;
    private int mInputPixelTexture = 0;
    /**
     * It is never written, so its 256 zero ints (1024 bytes) reset the histogram buffer before
     * each dispatch.
     */
    private IntBuffer mHistogramData = IntBuffer.allocate(256);
    private int[] mCDF = new int[256];
    private int mCurrentWidth = 0;
    private int mCurrentHeight = 0;

    private static final String HISTOGRAM_COMPUTE = "" +
      "#version 310 es\n" +
      "#extension GL_EXT_texture_buffer : require\n" +
      "layout(local_size_x = 10, local_size_y = 10) in;\n" +
      "layout(std430, binding=1) buffer SSBO { uint outHistogram[]; };\n" +
      "layout(location = 100) uniform ivec2 inTopLeft;\n" +
      "layout(binding=0, rgba8) uniform mediump readonly image2D inPixels;\n" +
      "void main() {\n" +
      "    ivec2 pos = inTopLeft + ivec2(gl_GlobalInvocationID.xy);\n" +
      "    ivec4 intensity = ivec4(255.0 * imageLoad(inPixels, pos));\n" +
      "    atomicAdd(outHistogram[intensity.x], 1u);\n" +
      "    atomicAdd(outHistogram[intensity.y], 1u);\n" +
      "    atomicAdd(outHistogram[intensity.z], 1u);\n" +
      "    atomicAdd(outHistogram[intensity.w], 1u);\n" +
      "}";

    /**
     * 6 by 20 groups of 10 by 10 invocations cover 60 texels (240 bytes) by 200 rows, which gives
     * 48000 counts.
     */
    private static final int NUM_GROUPS_X = 6;
    private static final int NUM_GROUPS_Y = 20;
    private static final int LOCAL_SIZE = 10;

    public SbAutoExposure(EGLCore eglCore, long lowerExposure, long upperExposure,
            int lowerISO, int upperISO) {
        mLowerExposureNanos = lowerExposure;
        mUpperExposureNanos = upperExposure;
        mLowerISO = lowerISO;
        mUpperISO = upperISO;
        mISO = upperISO;
        mExposureNanos = lowerExposure;

        mEGL = eglCore;
        mOffScreenSurface = new OffScreenSurface(mEGL, 4, 4);
        if (!mOffScreenSurface.makeCurrent()) {
            return;
        }

        mInputPixelTexture = 0;
        mHistogramProgram = GLUtil.createComputeProgram(HISTOGRAM_COMPUTE);

        // The program stays bound, so the later uniform and dispatch calls need no glUseProgram of
        // their own.
        GLES31.glUseProgram(mHistogramProgram);
        GLUtil.checkErrors("glUseProgram");

        mHistogramBuffer = prepareOutputBuffer();
        mInputPixelBuffer = prepareInputBuffer();

        GLUtil.checkErrors("glTexStorage2D");
    }

    private int prepareInputBuffer() {
        int[] temp = new int[1];
        GLES31.glGenBuffers(1, temp, 0);
        GLUtil.checkErrors("glGenBuffers");
        int buffer = temp[0];
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, buffer);
        GLUtil.checkErrors("glBindBuffer");
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        GLUtil.checkErrors("glBindBuffer");
        return buffer;
    }

    private int prepareOutputBuffer() {
        int[] temp = new int[1];
        GLES31.glGenBuffers(1, temp, 0);
        GLUtil.checkErrors("glGenBuffers");
        int buffer = temp[0];
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, buffer);
        GLUtil.checkErrors("glBindBuffer");
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 1024, mHistogramData,
                GLES31.GL_DYNAMIC_DRAW);
        GLUtil.checkErrors("glBufferData");
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        GLUtil.checkErrors("glBindBuffer");
        return buffer;
    }

    private void uploadPixelData(int imageWidth, int imageHeight, ByteBuffer imageData) {
        int[] temp = new int[1];
        // Storage from glTexStorage2D is immutable, so a new size needs a new texture.
        if (mCurrentWidth != imageWidth || mCurrentHeight != imageHeight) {
            if (mInputPixelTexture != 0) {
                temp[0] = mInputPixelTexture;
                GLES31.glDeleteTextures(1, temp, 0);
            }
            GLES31.glGenTextures(1, temp, 0);
            mInputPixelTexture = temp[0];
            mCurrentWidth = imageWidth;
            mCurrentHeight = imageHeight;

            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mInputPixelTexture);
            GLUtil.checkErrors("glBindTexture");

            // Each RGBA8 texel holds four consecutive bytes of the image.
            GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8,
                    imageWidth / 4, imageHeight);
            GLUtil.checkErrors("glTexStorage2D");

            // Constrains the histogram to a region in the middle of the image. The image
            // dimensions have to be large enough for this region.
            // The texture is imageWidth / 4 texels wide, so the 60-texel band starts at
            // (imageWidth / 4 - 60) / 2.
            GLES31.glUniform2i(100, (imageWidth-240)/8, (imageHeight-200)/2);
        }

        imageData.rewind();
        GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D, 0, 0, 0,
                imageWidth / 4, imageHeight,
                GLES31.GL_RGBA, GLES31.GL_UNSIGNED_BYTE, imageData);
        GLUtil.checkErrors("glTexSubImage2D");
    }

    // updateExposureAndISO calculates the optimal exposure and ISO settings for the camera
    // based on a histogram calculated in the GPU.
    public boolean updateExposureAndISO(long oldExposure, int oldISO, int imageWidth, int imageHeight,
            ByteBuffer rawImageData) {
        mOffScreenSurface.makeCurrent();

        // These values become the base of the new product, and the result if the histogram is
        // empty.
        mExposureNanos = oldExposure;
        mISO = oldISO;

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mInputPixelTexture);
        GLUtil.checkErrors("glBindTexture");

        uploadPixelData(imageWidth, imageHeight, rawImageData);

        GLES31.glBindImageTexture(0, mInputPixelTexture, 0, false, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA8);
        GLUtil.checkErrors("glBindImageTexture");

        // Reset the atomic write buffer.
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, mHistogramBuffer);
        GLUtil.checkErrors("glBindBufferBase");
        GLUtil.checkErrors("glBufferData");
        // Re-uploading zeros clears the previous frame's counts, since the shader only adds to
        // them. Binding point 1 matches outHistogram.
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mHistogramBuffer);
        mHistogramData.rewind();
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 4 * mHistogramData.capacity(), mHistogramData, GLES31.GL_DYNAMIC_DRAW);
        GLUtil.checkErrors("glBufferData");

        // The first barrier orders the upload and the reset before the shader runs. The second
        // makes its atomic counts visible to the mapping below.
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        GLES31.glDispatchCompute(NUM_GROUPS_X, NUM_GROUPS_Y, 1);
        GLUtil.checkErrors("glDispatchCompute");
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        GLUtil.checkErrors("glMemoryBarrier");

        GLUtil.checkErrors("glBindBuffer");
        ByteBuffer resultData = (ByteBuffer) GLES31.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, 0, 256*4, GLES31.GL_MAP_READ_BIT);
        GLUtil.checkErrors("glMapBufferRange");

        boolean result = calculateExposureAndISO(resultData.order(ByteOrder.nativeOrder()).asIntBuffer());

        GLES31.glUnmapBuffer(GLES31.GL_SHADER_STORAGE_BUFFER);
        GLUtil.checkErrors("glUnmapBuffer");

        return result;
    }

    private boolean calculateExposureAndISO(IntBuffer histogram) {
        mCDF[0] = histogram.get(0);
        for (int i = 1; i< histogram.limit(); ++i) {
            mCDF[i] = mCDF[i-1] + histogram.get(i);
        }

        int binCount = histogram.limit();
        // An all-zero histogram returns false and changes nothing.
        if (mCDF[binCount-1] == 0) {
            return false;
        }
        int totalPixels = mCDF[binCount-1];
        // Counts in the top 20 bins (236 to 255), while overExposed counts the top five (251 to
        // 255).
        int belowExposed = totalPixels - mCDF[binCount-1-20];

        // These are 2% and 0.125% of the total, that is 960 and 60 for 48000 counts.
        int minOverExposed = totalPixels / 50;
        int maxOverExposed = totalPixels / 800;

        int overExposed = totalPixels - mCDF[binCount-1-5];

        float exposureRatio = 1.0f;

        // For example, 4860 counts in the top five bins gives 1 - (4860 - 60) / 48000 = 0.9.
        if (overExposed > maxOverExposed) {
            exposureRatio -= ((float) (overExposed - maxOverExposed)) / totalPixels;
        } else if (belowExposed < minOverExposed) {
            // Adds bins from 245 downward until the bright count reaches minOverExposed, after
            // which j + 1 is the lowest bin added.
            int j = binCount-1-10;
            while (belowExposed < minOverExposed && j > 0) {
                belowExposed += histogram.get(j);
                j -= 1;
            }
            // If adding bin 123 reaches the threshold, j ends at 122 and the ratio is 246 / 123 =
            // 2. Running down to j = 0 gives 246, which is clamped to 4.
            int startPow = binCount - 10;
            exposureRatio = (float) startPow / (j + 1);
        }

        // Limits one step to between 1/16 and 4 times the current product.
        if (exposureRatio > 4) {
            exposureRatio = 4;
        }

        if (exposureRatio < 1.0f / 16) {
            exposureRatio = 1.0f / 16;
        }

        float desiredExposureNanos = mISO * mExposureNanos * exposureRatio;
        float newISO, newExposureNanos;

        // For example, ISO 100 at 10000000 ns with ratio 0.9 wants 9e8. With mLowerISO 100 that
        // exceeds 5e7, so the exposure is held at 500000 ns and the ISO becomes 1800.
        if (desiredExposureNanos > 500000.0f * mLowerISO) {
            newISO = desiredExposureNanos / 500000.0f;
            newExposureNanos = 500000.0f;
        } else {
            newISO = mLowerISO;
            newExposureNanos = desiredExposureNanos / mLowerISO;
        }

        // With mUpperISO 800, that example is capped to ISO 800 and 9e8 / 800 = 1125000 ns.
        if (newISO > mUpperISO) {
            newISO = mUpperISO;
            newExposureNanos = desiredExposureNanos / mUpperISO;
        }

        mISO = (int) newISO;
        mExposureNanos = (long) newExposureNanos;

        // This clamp runs last, so at the bounds the product can miss the desired value.
        if (mExposureNanos > mUpperExposureNanos){
            mExposureNanos = mUpperExposureNanos;
        } else if (mExposureNanos < mLowerExposureNanos) {
            mExposureNanos = mLowerExposureNanos;
        }

        return true;
    }

    public long getExposureNanos() {
        return mExposureNanos;
    }

    public int getISO() {
        return mISO;
    }
}
