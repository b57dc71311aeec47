package com.belritra.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.belritra.base.geometry.SbRectangle;

import java.util.HashMap;

/**
 * A button with different images for each state.
 */
public class SbImageButton extends ImageButton {
	public final String STATE_UNKNOWN = "unknown";
	protected SbRectangle mRect = null;
	private HashMap<String, SbImageButtonState> mImages;
	private String mState;

	/**
	 * Constructor for this class
	 * 
	 * @param context
	 *            The context of the button
	 * @param rect
	 *            Rectangle used as size for the button
	 */
	public SbImageButton(Context context, SbRectangle rect) {
		super(context);
		// The initial state has no registered image, so nothing is shown until setState names a
		// state that has one.
		mState = STATE_UNKNOWN;
		mRect = rect;
		mImages = new HashMap<String, SbImageButtonState>();
	}

	/**
	 * Sets the rectangle that is used by the button as a size
	 */
	public void setRect(SbRectangle rect) {
		mRect = rect;
	}

	public void setResourceIdForState(String state, int resourceId) {
		// Entries are keyed by state name. Registering a state again updates its existing entry in
		// place.
		SbImageButtonState buttonState = mImages.get(state);
		if (buttonState == null) {
			buttonState = new SbImageButtonState(resourceId);
			mImages.put(state, buttonState);
		} else {
			buttonState.setResourceId(resourceId);
		}
		// Re-applies the current state so that a new image for the displayed state shows at once.
		// For any other state this call changes nothing.
		setState(mState);
	}

	public void setBitmapForState(String state, Bitmap bitmap) {
		SbImageButtonState buttonState = mImages.get(state);
		if (buttonState == null) {
			buttonState = new SbImageButtonState(bitmap);
			mImages.put(state, buttonState);
		} else {
			buttonState.setBitmap(bitmap);
		}
		setState(mState);
	}

	public String getState() {
		return mState;
	}

	/**
	 * Sets the current button state to the one wanted. Does nothing if no
	 * image is registered for the state.
	 * 
	 * @param state
	 *            The wanted state
	 */
	public void setState(String state) {
		// For an unregistered state, both mState and the shown image stay unchanged.
		SbImageButtonState buttonState = mImages.get(state);
		if (buttonState != null) {
			mState = state;
			setImageBitmap(buttonState.getBitmap(this.getContext()));
		}
	}
}
