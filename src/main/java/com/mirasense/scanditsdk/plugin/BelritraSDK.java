package com.mirasense.scanditsdk.plugin;

import org.apache.cordova.CordovaPlugin;

/**
 * The scanner plugin for web pages, registered as "BelritraSDK" in config.xml.
 */
public class BelritraSDK extends CordovaPlugin {
    /**
     * Told when the scanner is shown, resized or dismissed; null stops the updates.
     */
    private ResizeScannerInterface resizeListener;

    public void setResizeListener(ResizeScannerInterface listener) {
        resizeListener = listener;
    }
}
