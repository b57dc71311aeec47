/*
 * Holds static SDK-wide constants, plus one mutable framework string that all callers share.
 */
package com.belritra.barcodepicker.internal;

public class BelritraSDKGlobals {

    public static final int LOCATION_POLL_INTERVAL = 10;
    public static final boolean ONLY_REGISTRATION_SDK = false;
    public static String usedFramework = "native";

}
