package com.mirasense.scanditsdk.plugin;

import com.mirasense.scanditsdk.plugin.BarcodePickerWithSearchBar.Constraints;

/**
 * Told where the scanner sits over the web page, with constraints for both orientations, so the
 * web view can make room for it.
 */
public interface ResizeScannerInterface {
    void scannerShown(Constraints portraitConstraints, Constraints landscapeConstraints);
    void scannerResized(Constraints portraitConstraints, Constraints landscapeConstraints,
                        int animationDuration);
    void scannerDismissed();
}
