package com.belritra.barcodepicker;

/**
 * The {@link #onPropertyChange(int, int)} method
 * is called whenever some property changes in the picker.
 */
public interface PropertyChangeListener {
	/**
	 * Property keys passed to {@link #onPropertyChange(int, int)}.
	 */
	public final static int TORCH = 0;
	/**
	 * Keys are consecutive integers starting at 0.
	 */
	public final static int SWITCH_CAMERA = 1;
	public final static int RECOGNITION_MODE = 2;
	public final static int RELATIVE_ZOOM = 3;

	/**
	 * The meaning of value depends on which key changed.
	 */
	void onPropertyChange(int key, int value);
}
