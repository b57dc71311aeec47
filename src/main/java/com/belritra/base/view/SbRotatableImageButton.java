package com.belritra.base.view;

import android.content.Context;
import android.graphics.Canvas;

import com.belritra.base.geometry.SbRectangle;

/**
 * A rotatable image button with different images for each state
 */
public class SbRotatableImageButton extends SbImageButton {

	private int mRotation = 0;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the button
	 * @param rect
	 *            Rectangle used to set the size of the button
	 * @param rotation
	 *            The rotation of the button
	 */
	public SbRotatableImageButton(Context context, SbRectangle rect, int rotation) {
		super(context, rect);
		mRotation = rotation;
	}

	/**
	 * Swaps the measured width and height if a rotation is set.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mRotation != 0) {
			// Any non-zero rotation swaps the measured size. For example, a button measured at
			// 100x40 is reported as 40x100.
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}
	}

	/**
	 * Draws the button on the canvas. Rotates the button if there is a
	 * rotation, and then restores the canvas.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (mRotation != 0) {
			// The save is paired with the restore below under the same condition, so the parent's
			// later drawing is not rotated.
			canvas.save();
			// For a rotation of -90 (or 270), a point (x, y) ends up at (y, width - x), which lies
			// inside the swapped bounds.
			canvas.translate(0, getWidth());
			canvas.rotate(mRotation, 0, 0);
		}

		super.draw(canvas);

		if (mRotation != 0) {
			canvas.restore();
		}
	}
}
