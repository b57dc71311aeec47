/*
 * Receives each scan button press; the plugin implements it.
 */
package com.belritra.enterprisebrowserplugin;

public interface ScanButtonInterface {
    void scanButtonPressed();
}
