package com.belritra.recognition;

/**
 * Describes how pixel data is laid out in a caller-supplied buffer: size, layout, plane offsets
 * and row strides. It owns its native handle.
 */
public class ImageDescription extends NativeHandle {

    /** Unknown image layout */
    public static final int IMAGE_LAYOUT_UNKNOWN = Native.SC_IMAGE_LAYOUT_UNKNOWN_get();

    /** Single channel grayscale */
    public static final int IMAGE_LAYOUT_GRAY_8U = Native.SC_IMAGE_LAYOUT_GRAY_8U_get();

    /** RGB little endian: R-G-B */
    public static final int IMAGE_LAYOUT_RGB_8U = Native.SC_IMAGE_LAYOUT_RGB_8U_get();

    /** RGBA little endian: R-G-B-A */
    public static final int IMAGE_LAYOUT_RGBA_8U = Native.SC_IMAGE_LAYOUT_RGBA_8U_get();

    /** ARGB big endian: A-R-G-B */
    public static final int IMAGE_LAYOUT_ARGB_8U = Native.SC_IMAGE_LAYOUT_ARGB_8U_get();

    /** YUV color space, Y-plane (8 bits), PC-Plane (8 bits), PC = C-B-C-B */
    public static final int IMAGE_LAYOUT_YPCBCR_8U = Native.SC_IMAGE_LAYOUT_YPCBCR_8U_get();

    /** YUV color space, Y-plane (8 bits), PC-Plane (8 bits), PC = C-R-C-R */
    public static final int IMAGE_LAYOUT_YPCRCB_8U = Native.SC_IMAGE_LAYOUT_YPCRCB_8U_get();

    /** Interleaved YUV: Y-Cb-Y-Cr */
    public static final int IMAGE_LAYOUT_YUYV_8U = Native.SC_IMAGE_LAYOUT_YUYV_8U_get();

    /**
     * Every field starts at the native default, so the layout, size, offsets and row bytes need to
     * be set to match the actual buffer.
     */
    public ImageDescription() {
        super(Native.sc_image_description_new());
    }

    /** Sets image width in pixels. */
    public void setWidth(int width) {
        Native.sc_image_description_set_width(mNative, width);
    }

    /** Returns image width in pixels. */
    public int getWidth() {
        // The native getters return a wider type, which is narrowed to int here and in the other
        // getters.
        return (int) Native.sc_image_description_get_width(mNative);
    }

    /** Returns image height in pixels. */
    public int getHeight() {
        return (int) Native.sc_image_description_get_height(mNative);
    }

    /** Sets image height in pixels. */
    public void setHeight(int height) {
        Native.sc_image_description_set_height(mNative, height);
    }

    /** Returns image pixel data offset for the first plane in bytes. */
    public int getFirstPlaneOffset() {
        return (int) Native.sc_image_description_get_first_plane_offset(mNative);
    }

    /** Sets image pixel data offset for the first plane in bytes. */
    public void setFirstPlaneOffset(int firstPlaneOffset) {
        Native.sc_image_description_set_first_plane_offset(mNative, firstPlaneOffset);
    }

    /**
     * Returns row byte size of the first plane.
     */
    public int getFirstPlaneRowBytes() {
        // Row bytes can exceed width times bytes per pixel when rows are padded. For example,
        // 640-pixel gray rows padded to 656 bytes give a row byte size of 656.
        return (int) Native.sc_image_description_get_first_plane_row_bytes(mNative);
    }

    /**
     * Sets row byte size of the first plane.
     */
    public void setFirstPlaneRowBytes(int firstPlaneRowBytes) {
        Native.sc_image_description_set_first_plane_row_bytes(mNative, firstPlaneRowBytes);
    }

    /**
     * Returns image pixel data offset for the second plane in bytes. Valid only for image layout that use
     * two planes.
     */
    public int getSecondPlaneOffset() {
        return (int) Native.sc_image_description_get_second_plane_offset(mNative);
    }

    /**
     * Sets image pixel data offset for the second plane in bytes. Valid only for image layout that use
     * two planes.
     */
    public void setSecondPlaneOffset(int secondPlaneOffset) {
        // For the two-plane YCbCr layouts the second plane holds the interleaved chroma. For
        // example, a 640x480 Y plane at offset 0 with 640 row bytes puts the chroma plane at
        // offset 307200.
        Native.sc_image_description_set_second_plane_offset(mNative, secondPlaneOffset);
    }

    /**
     * Returns row byte size of the second plane. Valid only for image layout that use
     * two planes.
     */
    public int getSecondPlaneRowBytes() {
        return (int) Native.sc_image_description_get_second_plane_row_bytes(mNative);
    }

    /**
     * Sets row byte size of the second plane. Valid only for image layout that use
     * two planes.
     */
    public void setSecondPlaneByteRowBytes(int secondPlaneRowBytes) {
        Native.sc_image_description_set_second_plane_row_bytes(mNative, secondPlaneRowBytes);
    }

    /**
     * Sets the image layout, one of {@link #IMAGE_LAYOUT_ARGB_8U},
     * {@link #IMAGE_LAYOUT_GRAY_8U}, {@link #IMAGE_LAYOUT_RGB_8U}, {@link #IMAGE_LAYOUT_YUYV_8U},
     * {@link #IMAGE_LAYOUT_YPCBCR_8U}, {@link #IMAGE_LAYOUT_YPCRCB_8U}, {@link #IMAGE_LAYOUT_RGBA_8U}.
     */
    public void setLayout(int layout) {
        Native.sc_image_description_set_layout(mNative, layout);
    }
    
    /**
     * Returns the image layout, one of {@link #IMAGE_LAYOUT_ARGB_8U},
     * {@link #IMAGE_LAYOUT_GRAY_8U}, {@link #IMAGE_LAYOUT_RGB_8U}, {@link #IMAGE_LAYOUT_YUYV_8U},
     * {@link #IMAGE_LAYOUT_YPCBCR_8U}, {@link #IMAGE_LAYOUT_YPCRCB_8U}, {@link #IMAGE_LAYOUT_RGBA_8U}.
     */
	public int getLayout() {
		return Native.sc_image_description_get_layout(mNative);
	}

    /** The required buffer size in bytes needed to fit the image at the given resolution. */
	public long getMemorySize() {
		return (int) Native.sc_image_description_get_memory_size(mNative);
	}

    /** Sets the required buffer size in bytes needed to fit the image at the given resolution. */
	public void setMemorySize(int memorySize) {
		// For a 640x480 two-plane YCbCr frame this is 307200 luma bytes plus 153600 chroma bytes
		// (640 x 240), giving 460800.
		Native.sc_image_description_set_memory_size(mNative, memorySize);
	}

	@Override
	protected void release(long nativeHandle) {
        Native.sc_image_description_release(nativeHandle);
	}

}
