package com.belritra.barcodepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * Base class for scan overlays. Every configuration method is abstract, so each concrete overlay
 * must implement all of them, and the base class itself keeps only the private pinch-to-zoom flag.
 * Being a RelativeLayout, subclasses can position their buttons and viewfinder with relative
 * layout rules.
 */
public abstract class ScanOverlay extends RelativeLayout {

    /**
     * GUI style.
     */
    public static final int GUI_STYLE_DEFAULT = 0;
    /**
     * GUI styles run 0 to 4 without gaps. setGuiStyle takes a plain int, so the compiler accepts
     * any value, and implementations decide what happens to numbers outside this range.
     */
    public static final int GUI_STYLE_LASER = 1;
    public static final int GUI_STYLE_NONE = 2;
    public static final int GUI_STYLE_MATRIX_SCAN = 3;
    public static final int GUI_STYLE_LOCATIONS_ONLY = 4;

    /**
     * Highlighting states for {@link #setMatrixScanHighlightingColor(int, int)}.
     */
    public static final int MATRIX_SCAN_HIGHLIGHTING_STATE_LOCALIZED = 0;
    /**
     * Highlighting states run 0 to 2 and reuse numbers from the GUI style and camera switch
     * groups. Passing a constant from the wrong group still compiles and is read as whatever
     * shares its value in this group. For example, GUI_STYLE_LASER would act as RECOGNIZED.
     */
    public static final int MATRIX_SCAN_HIGHLIGHTING_STATE_RECOGNIZED = 1;
    public static final int MATRIX_SCAN_HIGHLIGHTING_STATE_REJECTED = 2;

    /**
     * The possible values for controlling the mechanism to switch between the front and back facing
     * cameras by the user of the scan overlay.
     */
    public static final int CAMERA_SWITCH_NEVER = 0;
    /**
     * Camera switch values also start at 0, so CAMERA_SWITCH_NEVER has the same value as
     * GUI_STYLE_DEFAULT and MATRIX_SCAN_HIGHLIGHTING_STATE_LOCALIZED. All of these are
     * compile-time constants that Java copies into calling code, so changing a value here requires
     * recompiling every caller.
     */
    public static final int CAMERA_SWITCH_ON_TABLET = 1;
    public static final int CAMERA_SWITCH_ALWAYS = 2;

    private boolean pinchToZoomEnabled = false;

    /**
     * Only the Context constructor is declared. Android layout inflation looks for a (Context,
     * AttributeSet) constructor, so a subclass used from XML must add one itself.
     */
    public ScanOverlay(Context context) {
        super(context);
    }


    public abstract void drawViewfinder(final boolean enabled);

    /**
     * Enables or disables the torch button.
     *
     * @param value true to enable the torch button, false to disable it.
     */
    public abstract void setTorchEnabled(final boolean value);

    /**
     * Select whether an beep sound should be played on successfully decoded code.
     *
     * @param value If true the sound will be played otherwise not.
     */
    public abstract void setBeepEnabled(final boolean value);

    /**
     * Select whether the device should vibrate on successfully decoded code.
     *
     * @param value If true the device will Vibrate otherwise not.
     */
    public abstract void setVibrateEnabled(final boolean value);

    /**
     * The color of the viewfinder.
     *
     * @param r The red component of the color.
     * @param g The green component of the color.
     * @param b The blue component of the color.
     */
    public abstract void setViewfinderColor(final float r, final float g, final float b);

    /**
     * Set the dimension of the viewfinder in portrait mode.
     *
     * @param width  relative width of the viewfinder
     * @param height relative height of the viewfinder
     */
    public abstract void setViewfinderPortraitDimension(final float width, final float height);

    /**
     * Set the dimension of the viewfinder in landscape mode.
     *
     * @param width  relative width of the viewfinder
     * @param height relative height of the viewfinder
     */
    public abstract void setViewfinderLandscapeDimension(final float width, final float height);

    /**
     * Set the dimension of the viewfinder in both portrait and landscape mode.
     *
     * @param portraitWidth   relative width in portrait mode
     * @param portraitHeight  relative height in portrait mode
     * @param landscapeWidth  relative width in landscape mode
     * @param landscapeHeight relative height in landscape mode
     */
    public abstract void setViewfinderDimension(final float portraitWidth, final float portraitHeight,
                                                final float landscapeWidth, final float landscapeHeight);

    /**
     * The color of the viewfinder when a code has been successfully decoded.
     *
     * @param r The red component of the color.
     * @param g The green component of the color.
     * @param b The blue component of the color.
     */
    public abstract void setViewfinderDecodedColor(final float r, final float g, final float b);


    /**
     * Sets the gui style.
     *
     * @param style one of the GUI_STYLE_ constants
     */
    public abstract void setGuiStyle(int style);

    /**
     * Custom string for missing camera permission to be displayed on shown overlay
     *
     * @param text The text to display.
     */
    public abstract void setMissingCameraPermissionInfoText(String text);


    /**
     * Sets a property to a new value. Overlays are free to implement arbitrary logic for
     * parsing and interpreting both the key and the value.
     *
     * @param key   The key to identify the property.
     * @param value The value to set the property to.
     */
    public abstract void setProperty(final String key, final Object value);

    /**
     * Sets the image for the torch on button.
     *
     * @param image A Bitmap compatible drawable
     */
    public abstract void setTorchOnImage(final Bitmap image);

    /**
     * Sets the image for the torch on button. When pressed the 'pressed' image will
     * be shown.
     *
     * @param defaultImage A Bitmap compatible drawable.
     * @param pressedImage A bitmap compatible drawable.
     */
    public abstract void setTorchOnImage(final Bitmap defaultImage, final Bitmap pressedImage);

    /**
     * Sets the accessibility content description for the torch on state button.
     *
     * @param description The accessibility content description.
     */
    public abstract void setTorchOnContentDescription(final String description);

    /**
     * Sets the image for the torch off button state.
     *
     * @param image A Bitmap compatible drawable
     */
    public abstract void setTorchOffImage(final Bitmap image);

    /**
     * Sets the default image and pressed image for the torch off button state. Default one when
     * not pressed the pressed image if pressed.
     *
     * @param defaultImage A Bitmap compatible drawable
     * @param pressedImage A bitmap compatible drawable.
     */
    public abstract void setTorchOffImage(final Bitmap defaultImage, final Bitmap pressedImage);

    /**
     * Sets the accessibility content description for the torch off state button.
     *
     * @param description The content description.
     */
    public abstract void setTorchOffContentDescription(final String description);

    /**
     * Set the position parameters of the torch button.
     *
     * @param horizontal Horizontal margin of the button to the view border.
     * @param vertical   Vertical margin of the button.
     * @param width      Width of the button.
     * @param height     Height of the button.
     */
    public abstract void setTorchButtonMarginsAndSize(final int horizontal, final int vertical, final int width, final int height);

    /**
     * Sets the color used to highlight codes in matrix scan mode in the given state:
     * - MATRIX_SCAN_HIGHLIGHTING_STATE_LOCALIZED
     * - MATRIX_SCAN_HIGHLIGHTING_STATE_RECOGNIZED
     * - MATRIX_SCAN_HIGHLIGHTING_STATE_REJECTED
     *
     * @param state one of the MATRIX_SCAN_HIGHLIGHTING_STATE_ constants
     * @param color the color to highlight codes with
     */
    public abstract void setMatrixScanHighlightingColor(int state, int color);

    /**
     * Sets in which cases the user is offered a button to switch the camera.
     *
     * @param showButton one of the CAMERA_SWITCH_ constants
     */
    public abstract void setCameraSwitchVisibility(final int showButton);

    /**
     * Sets the images displayed in the camera switch button.
     *
     * @param defaultState Bitmap for the default state.
     * @param pressedState Bitmap for the pressed state.
     */
    public abstract void setCameraSwitchImage(final Bitmap defaultState, final Bitmap pressedState);

    /**
     * Set the position parameters of the camera switch button.
     *
     * @param horizontal Horizontal margin of the button to the view border.
     * @param vertical   Vertical margin of the button.
     * @param width      Width of the button.
     * @param height     Height of the button.
     */
    public abstract void setCameraSwitchButtonMarginsAndSize(final int horizontal, final int vertical, final int width, final int height);

    /**
     * Sets the accessibility content description for the camera switch button in front camera mode.
     *
     * @param guiText Describes that the camera button is now on front camera mode.
     */
    public abstract void setCameraSwitchFrontContentDescription(final String guiText);

    /**
     * Sets the accessibility content description for the camera switch button in back camera mode.
     *
     * @param guiText Describes that the camera button is now on back camera mode.
     */
    public abstract void setCameraSwitchBackContentDescription(final String guiText);

    /**
     * Set the sound resource used when a code has been successfully decoded.
     *
     * @param soundResourceId The sound resource id.
     */
    public abstract void setScanSoundResource(final int soundResourceId);

    /**
     * Shows or hides the text recognition switch on the overlay.
     * @param visible true to show the switch, false to hide it.
     */
    public abstract void setTextRecognitionSwitchVisible(final boolean visible);
}
