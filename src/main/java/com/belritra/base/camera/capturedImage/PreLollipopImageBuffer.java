package com.belritra.base.camera.capturedImage;

import com.belritra.base.camera.SbPreLollipopCamera;
import com.belritra.recognition.ImageDescription;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Encapsulates the buffer provided by the system for pre-Lollipop devices.
 * Comparable, but essentially differing technical basis to the
 * PostLollipopImageBuffer.
 */
public class PreLollipopImageBuffer implements ImageBuffer {

    /**
     * The raw image data.
     */
    byte[] mBuffer;
    
    /**
     * Describes how to interpret the buffer.
     */
    ImageDescription mDescription;
    
    /**
     * The camera that this buffer is from.
     */
    SbPreLollipopCamera mCamera;

    boolean mReleased = false;

    public PreLollipopImageBuffer(byte[] buffer, ImageDescription desc, SbPreLollipopCamera cam) {
        mBuffer = buffer;
        mDescription = desc;
        mCamera = cam;
        mReleased = false;
    }


    @Override
    public Format getFormat() {
        // The YCrCb layout of camera frames, or the YCbCr layout of a copied Camera2 frame.
        if (mDescription.getLayout() == ImageDescription.IMAGE_LAYOUT_YPCRCB_8U) {
            return Format.YCrCb_420;
        } else if (mDescription.getLayout() == ImageDescription.IMAGE_LAYOUT_YPCBCR_8U) {
            return Format.YCbCr_420;
        } else {
            return Format.UNKNOWN;
        }
    }

    @Override
    public int getWidth() {
        return mDescription.getWidth();
    }

    @Override
    public int getHeight() {
        return mDescription.getHeight();
    }

    /**
     * Colour 0 spans from the first to the second plane offset. Colours 1 and 2 share the region
     * after the second offset, with colour 2 starting one byte later.
     */
    private ByteBuffer getByteBuffer(int color) {
        int offset;
        int size;
        if (color == 0) {
            offset = mDescription.getFirstPlaneOffset();
            size = mDescription.getSecondPlaneOffset() - mDescription.getFirstPlaneOffset();
        } else {
            offset = mDescription.getSecondPlaneOffset();
            size = (int) mDescription.getMemorySize() - mDescription.getSecondPlaneOffset();
        }

        offset = (color == 2) ? offset+1 : offset;

        return ByteBuffer.wrap(mBuffer, offset, size);
    }

    @Override
    public LegacyRepresentation getLegacyRepresentation() {
        LegacyRepresentation representation = new LegacyRepresentation();
        // The array is shared, not copied, so it is only valid until release().
        representation.buffer = mBuffer;
        representation.description = mDescription;
        return representation;
    }

    @Override
    public void release() {
        // Hands the array back to the camera for reuse. Copies have no camera and override this
        // method.
        mCamera.reuseCallbackBuffer(mBuffer);
        mReleased = true;
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }
    
    @Override
    public ImageBuffer getCopy() {
        /// Deep copy
    	byte[] newBuffer = Arrays.copyOf(mBuffer, mBuffer.length);
    	/*
    	 * The new image buffer has copied underlying data and shares the
    	 * description, but has no SbPreLollipopCamera, so in the release()
    	 * method the buffer should not be re-used.
    	 */
        return new PreLollipopImageBuffer(newBuffer, mDescription, null) {
			// With no camera to return the array to, release does nothing and isReleased stays
			// false.
			@Override
			public void release() {}
		};
    }
}
