package com.mirasense.scanditsdk.plugin;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The top view of a Cordova activity: it holds the web area, and the scanner plugin lays its
 * picker over it.
 */
public class BelritraCordovaTopView extends FrameLayout {
    public BelritraCordovaTopView(Context context) {
        super(context);
    }
}
