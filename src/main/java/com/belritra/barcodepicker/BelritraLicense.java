package com.belritra.barcodepicker;

/**
 * Holds the app key and the external id for the whole process. Both are read when a picker is
 * created, so they must be set before that.
 */
public class BelritraLicense {

    private static String sAppKey = null;
    private static String sExternalId = null;

    private BelritraLicense() {
    }

    /**
     * Sets the app key; a null key is passed to the engine as an empty one.
     *
     * @param appKey The app key.
     */
    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /**
     * Sets the external id reported to the engine together with the app key.
     *
     * @param externalId The external id, or null for none.
     */
    public static void setExternalId(String externalId) {
        sExternalId = externalId;
    }

    public static String getExternalId() {
        return sExternalId;
    }
}
