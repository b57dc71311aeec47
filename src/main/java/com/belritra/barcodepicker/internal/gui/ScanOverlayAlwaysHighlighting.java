/*
 * Draws an outline for every barcode the engine located or recognized in the latest frame, in
 * place of the parent overlay's single code indicator, which is kept hidden. After each frame, the
 * list of indicators is rebuilt on the handler's thread and the view is invalidated. onDraw then
 * paints the list through the landscape-to-view transform. Recognized codes are green; others get
 * a colour derived from a label read by reflection, or red when no label is available.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.internal.EngineThread;
import com.belritra.barcodepicker.internal.ScanSessionImpl;
import com.belritra.barcodepicker.internal.gui.indicator.BarcodeIndicator;
import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.recognition.Barcode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final public class ScanOverlayAlwaysHighlighting extends ScanOverlayImpl {
    private final Context mContext;
    /**
     * Bound to the looper of the thread that runs the constructor.
     */
    private Handler mHandler;
    /**
     * Rebuilt from scratch after every frame and read by onDraw.
     */
    private List<BarcodeIndicator> mIndicators;

    public ScanOverlayAlwaysHighlighting(Context context, EngineThread engine, DeviceProfile deviceProfile, boolean isLegacy, ScanSettings settings) {
        super(context, engine, deviceProfile, isLegacy, settings);
        mContext = context;
        mHandler = new Handler();
        mIndicators = new ArrayList<BarcodeIndicator>(10);
    }

    // Derives a distinct colour from a localization label.
    private int colormap(int label) {
        // Example for label 1: r = (2*234 - 243 + 34) % 255 = 4, g = 337142 % 255 = 32, b = 28284
        // % 255 = 234, giving rgb(4, 32, 234).
        int r = ((label + 1) * 234 - 243 + label * 34 * label) % 255;
        int g = ((label + 7) * 216 - 34634 + (label + 223) * 7 * (label + 235)) % 255;
        int b = ((label + 2) * 643 + 435 + (label + 53) * 20 * (label + 23)) % 255;
        return Color.rgb(r, g, b);
    }

    @Override
    public void frameCompleted(final ScanSessionImpl session) {
        super.frameCompleted(session);

        // Runs on the looper of the thread that built this overlay, so the list is rebuilt on that
        // thread, not on the engine thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Indicators from earlier frames are dropped, so only the codes of this frame are
                // shown.
                mIndicators.clear();

                Log.d("localization", "found " + session.getNewlyLocalizedCodes().size() + " locations");

                for (Barcode code : session.getNewlyLocalizedCodes()) {
                    BarcodeIndicator indicator = new BarcodeIndicator(mContext);
                    Log.d("localization", "    " + code.getLocation().top_right.toString());
                    indicator.setLocation(code.getLocation());
                    // Stays -4 if the label lookup fails, which selects red below.
                    int label = -4;
                    try {
                        // getDeclaredMethod looks only at the runtime class of the code object,
                        // not its superclasses; any failure is printed and the default label kept.
                        Method getLabel = code.getClass().getDeclaredMethod("getLabel");
                        getLabel.setAccessible(true);
                        // Unboxing a null result would throw, which is also caught below.
                        label = (Integer) getLabel.invoke(code);
                    } catch ( Exception ex ) {
                        ex.printStackTrace();
                    }
                    int col = label >= 0 ? colormap(label) : Color.RED;
                    indicator.setColor(code.isRecognized() ? Color.GREEN : col);
                    mIndicators.add(indicator);
                }

                // Recognized codes get their own indicators, in addition to the localized ones
                // added above.
                for (Barcode code : session.getNewlyRecognizedCodes()) {
                    BarcodeIndicator indicator = new BarcodeIndicator(mContext);
                    indicator.setLocation(code.getLocation());
                    int label = -4;
                    try {
                        Method getLabel = code.getClass().getDeclaredMethod("getLabel");
                        getLabel.setAccessible(true);
                        label = (Integer) getLabel.invoke(code);
                    } catch ( Exception ex ) {
                        ex.printStackTrace();
                    }
                    int col = label >= 0 ? colormap(label) : Color.RED;
                    indicator.setColor(code.isRecognized() ? Color.GREEN : col);
                    mIndicators.add(indicator);
                }
                // Requests a redraw so onDraw paints the new list.
                invalidate();
            }
        });
    }

    @Override
    protected void updateIndicator(FrameCompletedContainer container) {
        // Hides the parent's indicator each time it would be updated, leaving only the outlines
        // drawn here.
        this.mCodeIndicator.setVisible(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Indicator coordinates are in landscape frame space; this maps them into view space, and
        // restore undoes the mapping afterwards.
        canvas.concat(this.mLandscapeToViewTransform);

        for (BarcodeIndicator indicator : this.mIndicators) {
            indicator.draw(canvas);
        }
        canvas.restore();

    }
}
