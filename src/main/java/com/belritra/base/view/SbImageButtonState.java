package com.belritra.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

/**
 * An image button state, used for the different images in a button <br>
 * See {@link SbImageButton#setBitmapForState(String, Bitmap)} and
 * {@link SbImageButton#setResourceIdForState(String, int)}
 */
public class SbImageButtonState {
	private int mResourceId = 0;
	private Bitmap mBitmap = null;
	private int mExpectedHash = 0;
	private boolean mVerifyHash = false;

	/**
	 * A resource bitmap is held only softly, so the system may reclaim it under memory pressure.
	 * The next getBitmap call then decodes it again.
	 */
	private SoftReference<Bitmap> mBitmapReference = null;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            The id of the resource to use for the button state
	 */
	public SbImageButtonState(int id) {
		mResourceId = id;
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            The id of the resource to use for the button state
	 * @param expectedHash
	 *            The expected hash for the logo
	 */
	public SbImageButtonState(int id, int expectedHash) {
		mResourceId = id;
		mExpectedHash = expectedHash;
		mVerifyHash = false;
	}

	/**
	 * Constructor
	 * 
	 * @param bitmap
	 *            The bitmap to use for the button state
	 */
	public SbImageButtonState(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * Sets the wanted resource id for the button state
	 * 
	 * @param resourceId
	 *            The id of resource to use for the button state
	 */
	public void setResourceId(int resourceId) {
		mResourceId = resourceId;
	}

	/**
	 * Gets the bitmap corresponding to the button state
	 * 
	 * @param ctx
	 *            The context of the button state
	 * @return The wanted bitmap
	 */
	public Bitmap getBitmap(Context ctx) {
		// An explicit bitmap takes precedence over the resource id and is held strongly.
		if (mBitmap != null) {
			return mBitmap;
		}

		return getBitmapFromReference(ctx, mResourceId);
	}

	/**
	 * Sets the bitmap
	 * 
	 * @param bitmap
	 *            The bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// Clears the cached resource bitmap. The resource id is kept, so setBitmap(null) makes
		// getBitmap load the resource again.
		mBitmapReference = null;
	}

	/**
	 * Loads the resource requested from the application's resources <br>
	 * If hash verification is enabled, verifies that the image has not been
	 * modified by computing a hash of the middle row and comparing it with an
	 * expected value.
	 * 
	 * @param context
	 *            Context of the application
	 * @param resid
	 *            Resource id of the wanted resource
	 * @return The bitmap if OK, otherwise a runtime exception is thrown
	 */
	private Bitmap getBitmapFromReference(Context context, int resid) {
		Bitmap bitmap;

		// Get the bitmap reference
		if (mBitmapReference != null && mBitmapReference.get() != null) {
			return mBitmapReference.get();
		}

		// A non-positive id means there is no resource to load. The null returned here is passed
		// on to setImageBitmap.
		if (resid <= 0) {
			if (mVerifyHash)
				throw new RuntimeException("Invalid logo image");
			return null;
		}

		// Load the bitmap
		if (mVerifyHash) {
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decoding without density scaling keeps the checked row identical to the packaged
			// pixels on every screen density.
			opt.inScaled = false;
			bitmap = BitmapFactory.decodeResource(context.getResources(), resid, opt);
			// Only ARGB_8888 bitmaps are checked. Any other config is used without verification.
			if (bitmap.getConfig().equals(Bitmap.Config.ARGB_8888)) {
				verifyLogoChecksum(bitmap);
			}
		}
		// The displayed bitmap is decoded again with default options, so it is density-scaled,
		// unlike the copy that was checked.
		bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
		mBitmapReference = new SoftReference<Bitmap>(bitmap);
		return bitmap;
	}

	/**
	 * Verifies the logo with the expected hash. If invalid throws a runtime
	 * exception
	 * 
	 * @param bitmap
	 *            The logo to verify
	 */
	private void verifyLogoChecksum(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] hashPixels = new int[width];
		// Reads the single middle row. For example, a height of 50 reads row 25 across the full
		// width.
		bitmap.getPixels(hashPixels, 0, width, 0, height / 2, width, 1);
		int hash = calculateHash(hashPixels);

		// Verify the hash
		if (hash != mExpectedHash) {
			throw new RuntimeException("Invalid logo image");
		}
	}

	/**
	 * Calculates the hash for the provided pixels.
	 */
	private int calculateHash(int[] pixels) {
		int hash = 0;
		for (int p : pixels) {
			// int multiplication and addition wrap on overflow, so the result is a 32-bit sum, and
			// pixel order does not affect it.
			hash += p * 0x9E3779B1;
		}
		return hash;
	}
}
