package com.belritra.base.camera.capturedImage;

import com.belritra.recognition.ImageDescription;

/**
 * Represents the buffer filled with raw image data.
 */
public interface ImageBuffer {

	/**
	 * Format of the image buffer.
	 */
	enum Format {
		/**
		 * Luma followed by chroma with Cr before Cb. PreLollipopImageBuffer reports this only for
		 * the YPCRCB layout.
		 */
		YCrCb_420,
		/**
		 * Luma followed by chroma with Cb before Cr. PostLollipopImageBuffer always reports this.
		 */
		YCbCr_420,
		/**
		 * Returned by PreLollipopImageBuffer for any other layout.
		 */
		UNKNOWN
	}
    
    /**
     * Returns the format of the image buffer
     * 
     * @return The format of the image buffer.  
     */
    Format getFormat();
    
    /**
     * Returns the width of the image.
     * 
     * @return The width of the image in pixels.
     */
    int getWidth();
    
    /**
     * Returns the height of the image.
     * 
     * @return The height of the image in pixels.
     */
    int getHeight();

    /**
     * Returns an object containing the buffer which raw image data is stored in together with
     * a description for recognition.
     * <p>
     * Note that the {@link #release()} method should be called when the buffer is no longer
     * needed.
     * 
     * @return The buffer which raw image data is stored in together with the description for
     *          recognition. 
     */
    LegacyRepresentation getLegacyRepresentation();

    /**
     * Releases the buffer so it can be re-filled with new image data.
     * <p>
     * Note that after releasing the buffer, no other method should be called because the buffer may
     * be re-filled at any time with new image data.
     */
    void release();
    
    /**
     * Returns whether the buffer was released or not. 
     * 
     * @return <code>true</code> if the buffer was released, <code>false</code> otherwise.
     */
    boolean isReleased();
    
    
    /**
     * Returns a copy of this image buffer.
     * 
     * @return A copy of this image buffer.
     */
    ImageBuffer getCopy();
		   
	/**
	 * Representation of the image data as a byte array together with an {@link ImageDescription}.
	 */
	class LegacyRepresentation {

		/**
		 * The actual picture data. For the mapping between image coordinates and
		 * buffer coordinates, see the {@link ImageDescription} of the image.
		 */
		public byte[] buffer;
		
		/**
		 * The ImageDescription object describing the format of the buffer.
		 */
		public ImageDescription description;
	}
}
