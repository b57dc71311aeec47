/*
 * Holds the viewfinder state shared by its indicator subclasses: placement as fractions of the
 * view for portrait and landscape, colours per highlighting state, line width, corner radius, the
 * active flag and which logo to draw. draw turns the fractions into a pixel rect using the size
 * given to onSizeChanged. It then draws the logo and asks the subclass to draw its indicator in
 * that rect. restoreDefaults resets all of this through the overridable setters, so subclass
 * overrides see each default as it is applied.
 */
package com.belritra.barcodepicker.internal.gui.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.belritra.barcodepicker.ScanOverlay;
import com.belritra.barcodepicker.internal.gui.ScanOverlayImpl;
import com.belritra.barcodepicker.internal.gui.view.BelritraLogo;
import com.belritra.barcodepicker.internal.gui.view.BelritraLogoDefault;
import com.belritra.barcodepicker.internal.gui.view.BelritraLogoViewfinderless;
import com.belritra.base.system.SbSystemUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewFinderBase {
    private final Context mContext;
    private boolean mShouldDrawLogo = true;
    private boolean mShouldDrawIndicator;
    /**
     * Left, top, right and bottom, as fractions of the view's width and height.
     */
    private RectF mPortraitRect;
    private RectF mLandscapeRect;
    private final boolean mIsLegacy;

    private int mViewHeight;
    private int mViewWidth;
    private int mLineWidth;
    private int mCornerRadius;
    private boolean mActive;
    /**
     * Must hold an entry for every state that getColor reads; restoreDefaults puts both DEFAULT
     * and RECOGNIZED, and setColors only adds or replaces entries.
     */
    private final Map<ScanOverlayImpl.HighlightingState, Integer> mColors;
    protected BelritraLogo mLogo;

    public ViewFinderBase(Context context,
                          boolean isLegacy,
                          /* nullable */ ViewFinderBase toCopyTo,
                          int guiStyle) {
        // mContext and mIsLegacy are set before setLogoForGuiStyle reads them, and mColors is
        // created before restoreDefaults clears it.
        mContext = context;
        mIsLegacy = isLegacy;
        setLogoForGuiStyle(guiStyle);
        mColors = new HashMap<>();
        restoreDefaults();

        // The given viewfinder is the source. Its indicator flag, colours, both rects and active
        // flag are copied into this new one, with the rects shared as the same RectF objects. Line
        // width, corner radius and the logo flag keep their defaults.
        if (toCopyTo != null) {
            toCopyTo.setPropertiesOnViewfinder(this);
        }
    }

    /**
     * The matrix scan, none and locations-only styles all get the viewfinderless logo; every other
     * value gets the default logo built with the legacy flag.
     */
    public void setLogoForGuiStyle(int value) {
        if (value == ScanOverlay.GUI_STYLE_MATRIX_SCAN) {
            mLogo = new BelritraLogoViewfinderless(mContext, true);
        } else if (value == ScanOverlay.GUI_STYLE_NONE || value == ScanOverlay.GUI_STYLE_LOCATIONS_ONLY) {
            mLogo = new BelritraLogoViewfinderless(mContext, true);
        } else {
            mLogo = new BelritraLogoDefault(mContext, mIsLegacy);
        }

    }

    protected int pxFromDp(int dp) {
        return SbSystemUtils.pxFromDp(mContext, dp);
    }

    protected boolean isLegacy() {
        return mIsLegacy;
    }

    public void setShouldDrawLogo(boolean value) {
        mShouldDrawLogo = value;
    }

    public void setShouldDrawIndicator(boolean shouldDrawIndicator) {
        mShouldDrawIndicator = shouldDrawIndicator;
    }

    protected boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void restoreDefaults() {
        // A zero size makes getViewfinderRect return an empty rect at the origin until
        // onSizeChanged receives the real size.
        onSizeChanged(0, 0);
        restoreDefaultRects();
        setShouldDrawIndicator(true);
        setCornerRadius(10);
        setLineWidth(1);
        setActive(false);

        // The colours are cleared before the defaults go in, so earlier custom entries don't
        // survive. setColors is still used so that subclass overrides react.
        mColors.clear();
        Map<ScanOverlayImpl.HighlightingState, Integer> defaultColors = new HashMap<>();
        defaultColors.put(ScanOverlayImpl.HighlightingState.DEFAULT, Color.WHITE);
        defaultColors.put(ScanOverlayImpl.HighlightingState.RECOGNIZED, Color.rgb(57, 192, 204)); // this has a bluish tint
        setColors(defaultColors);
    }

    private void restoreDefaultRects() {
        // The portrait rect spans 5% to 95% of the width and the landscape rect 20% to 80%; both
        // span 30% to 70% of the height.
        mPortraitRect = new RectF(0.050000012f, 0.30f, 0.95f, 0.70f);
        mLandscapeRect = new RectF(0.19999999f, 0.30f, 0.80f, 0.70f);
    }

    private void setPropertiesOnViewfinder(ViewFinderBase toCopyTo) {
        toCopyTo.setShouldDrawIndicator(mShouldDrawIndicator);
        toCopyTo.setColors(mColors);
        toCopyTo.setPortraitRect(mPortraitRect);
        toCopyTo.setLandscapeRect(mLandscapeRect);
        toCopyTo.setActive(mActive);
    }

    public void onSizeChanged(int w, int h) {
        mViewWidth = w;
        mViewHeight = h;
    }

    public RectF getPortraitRect() {
        return mPortraitRect;
    }

    public void setPortraitRect(RectF portraitRect) {
        mPortraitRect = portraitRect;
    }

    public RectF getLandscapeRect() {
        return mLandscapeRect;
    }

    public void setLandscapeRect(RectF landscapeRect) {
        mLandscapeRect = landscapeRect;
    }

    public boolean shouldEmbedLogoInViewfinderRect() {
        return mShouldDrawLogo && !mIsLegacy;
    }

    public void setLineWidth(int width) {
        mLineWidth = pxFromDp(width);
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
    }

    public int getColor(ScanOverlayImpl.HighlightingState highlightingState) {
        // Unboxing throws a NullPointerException if the state has no entry.
        return mColors.get(highlightingState);
    }

    public void setColors(Map<ScanOverlayImpl.HighlightingState, Integer> colorDict) {
        // Merges the entries: states missing from colorDict keep their current colours.
        mColors.putAll(colorDict);
    }

    public final void draw(Canvas canvas) {
        Rect targetRect = getViewfinderRect();

        // Whenever it is enabled, the logo is drawn first, even when the indicator is off, so the
        // indicator paints over it.
        if (mShouldDrawLogo) {
            mLogo.draw(mContext, canvas, mViewWidth, mViewHeight, targetRect);
        }

        if (!mShouldDrawIndicator) {
            return;
        }

        drawIndicatorInRect(mContext, canvas, targetRect);
    }

    abstract void drawIndicatorInRect(Context context, Canvas canvas, Rect rect);

    protected Rect getViewfinderRect() {
        // The landscape rect is used while the display is wider than tall, as for the scan area
        boolean landscape = SbSystemUtils.isDisplayLandscape(mContext);

        boolean tooLarge = false;
        RectF relativeRect = landscape ? mLandscapeRect : mPortraitRect;

        // Horizontal bounds must lie within 0.005 to 0.995 and vertical bounds within 0.03 to
        // 0.97; any breach resets both rects to the defaults.
        final float epsilon = 0.005f;

        if (relativeRect.left < epsilon || relativeRect.right > 0.995) {
            tooLarge = true;
            Log.e("BelritraBarcodeScanner", "The viewfinder can't extend past the picker's view on " +
                    "either side of the x axis - resetting to defaults");
        } else if (relativeRect.top < 0.03f || relativeRect.bottom > 0.97f) {
            tooLarge = true;
            Log.e("BelritraBarcodeScanner", "The viewfinder can't extend past the picker's view on " +
                    "either side of the y axis - resetting to defaults\"");

            // This writes into the RectF object that was set, which the reset below then replaces
            // in this viewfinder.
            relativeRect.bottom = 0.97f;
        }

        if (tooLarge) {
            Log.e("BelritraBarcodeScanner",
                    "Check your settings for the scanningHotSpot and viewfinder size " +
                            "and adjust them to fit within the picker's view.");
            restoreDefaultRects();
            relativeRect = landscape ? mLandscapeRect : mPortraitRect;
        }

        // The fractions are scaled by the view size and truncated; e.g. the default portrait rect
        // in a 1080x1920 view gives 54, 576, 1026 and 1344.
        return new Rect((int) (relativeRect.left * mViewWidth),
                (int) (relativeRect.top * mViewHeight),
                (int) (relativeRect.right * mViewWidth),
                (int) (relativeRect.bottom * mViewHeight));
    }
}
