/*
 * Copies a YUV_420_888 camera Image into one reusable byte array, Y first and chroma after, and
 * keeps an ImageDescription for it. assign fills the array and marks the buffer as in use; release
 * clears that flag, and isInUse and isReleased report it. getCopy produces an independent
 * PreLollipopImageBuffer with its own bytes and description.
 */
package com.belritra.base.camera.capturedImage;

import android.graphics.ImageFormat;
import android.media.Image;

import com.belritra.recognition.ImageDescription;
import com.belritra.recognition.Native;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class PostLollipopImageBuffer implements ImageBuffer {
    /**
     * True from the end of assign until release; being atomic, its reads and the compare-and-set
     * in release see writes made on other threads.
     */
    private final AtomicBoolean mInUse = new AtomicBoolean(false);
    private Format mFormat;
    private LegacyRepresentation mLegacyRepr;
    
    public PostLollipopImageBuffer() {
        // Fixed, matching the YPCBCR layout that assign records.
        mFormat = Format.YCbCr_420;
        mLegacyRepr = new LegacyRepresentation();
        mLegacyRepr.description = new ImageDescription();
    }



    public void assign(Image image) {
        // Currently we only accept YUV images.
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("only YUV420 images are supported");
        }

        // Full-size Y plane followed by the two quarter-size chroma planes.
        int requiredSize = image.getWidth() * image.getHeight() * 3 / 2;

        // The array is reallocated only when width or height differs from the last recorded size;
        // at 640x480 that is 640 * 480 * 3 / 2 = 460800 bytes. An image of the same size reuses
        // the array in place.
        if (image.getWidth() != mLegacyRepr.description.getWidth() || image.getHeight() != mLegacyRepr.description.getHeight()) {
            // re-allocate
            mLegacyRepr.buffer = new byte[requiredSize];
        }

        // Fill description.
        mLegacyRepr.description.setWidth(image.getWidth());
        mLegacyRepr.description.setHeight(image.getHeight());
        mLegacyRepr.description.setLayout(ImageDescription.IMAGE_LAYOUT_YPCBCR_8U);
        mLegacyRepr.description.setMemorySize(requiredSize);

        // Copy memory
        Image.Plane[] planes = image.getPlanes();

        {
            // Y plane
            ByteBuffer planeBuffer = planes[0].getBuffer();
            int offset = 0;

            // When rows carry no padding, the whole Y plane is copied in one bulk call of width *
            // height bytes.
            if (image.getWidth() == planes[0].getRowStride()) {
                // Optimized copying without padding bytes
                planeBuffer.get(mLegacyRepr.buffer, offset, image.getWidth() * image.getHeight());
            } else {

                // Otherwise each row starts rowStride bytes after the previous one and only width
                // bytes are taken, which drops the padding.
                for (int i = 0; i < image.getHeight(); ++i) {
                    ((Buffer) planeBuffer).position(planes[0].getRowStride() * i);
                    planeBuffer.get(mLegacyRepr.buffer, offset + i * image.getWidth(), image.getWidth());
                }
            }
        }


        for (int p = 1; p < 3; ++p) {
            ByteBuffer planeBuffer = planes[p].getBuffer();
            int startingOffset = image.getWidth() * image.getHeight();
            // Plane 1 (Cb) starts at width * height and plane 2 (Cr) one byte later, so both share
            // the region after the Y bytes with their samples offset by one.
            startingOffset += (p - 1);

            // Each chroma plane is copied at half width and half height, with its own pixel stride
            // and row stride passed to the native routine.
            Native.sc_copy_direct_uv_buffer_plane(
              planeBuffer,
              mLegacyRepr.buffer,
              startingOffset,
              image.getWidth() / 2,
              planes[p].getPixelStride(),
              planes[p].getRowStride(), image.getHeight() / 2);
        }

        // Set only after every plane has been copied.
        mInUse.set(true);

    }

    public boolean isInUse() {
        return mInUse.get();
    }

    @Override
    public Format getFormat() {
        return mFormat;
    }

    @Override
    public int getWidth() {
        return mLegacyRepr.description.getWidth();
    }

    @Override
    public int getHeight() {
        return mLegacyRepr.description.getHeight();
    }

    @Override
    public LegacyRepresentation getLegacyRepresentation() {
        return mLegacyRepr;
    }

    @Override
    public void release() {
        // compareAndSet makes a second release a no-op.
        mInUse.compareAndSet(true, false);

    }

    @Override
    public boolean isReleased() {
        return !mInUse.get();
    }

    @Override
    public ImageBuffer getCopy() {
        // The bytes and the fields assign() sets are copied, so a later assign with a different
        // size leaves the copy as it was.
        byte[] newBuffer = Arrays.copyOf(mLegacyRepr.buffer, mLegacyRepr.buffer.length);
        // The copy gets a fresh description, so later changes to this one do not reach it; after
        // an assign, the layout is YPCBCR and the copy reports YCbCr_420.
        ImageDescription description = new ImageDescription();
        description.setWidth(getWidth());
        description.setHeight(getHeight());
        description.setLayout(mLegacyRepr.description.getLayout());
        description.setMemorySize((int) mLegacyRepr.description.getMemorySize());
        /* The new image buffer has copied underlying data and its own description. No camera is
         passed, so the release() function is overridden to do nothing.
          */
        return new PreLollipopImageBuffer(newBuffer, description, null) {
            @Override
            public void release() {

            }
        };
    }
}
