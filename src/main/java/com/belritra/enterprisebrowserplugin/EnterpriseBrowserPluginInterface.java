/*
 * Lets the plugin set, or clear with null, the activity's resize and scan-button listeners.
 */
package com.belritra.enterprisebrowserplugin;

import com.mirasense.scanditsdk.plugin.ResizeScannerInterface;

public interface EnterpriseBrowserPluginInterface {
    void setResizeListener(ResizeScannerInterface listener);
    void setScanButtonListener(ScanButtonInterface listener);
}
