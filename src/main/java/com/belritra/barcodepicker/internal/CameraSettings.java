/*
 * Holds the torch flickering options for the camera. It builds them from JSON, keeping the default
 * for any key that is absent, and writes them back to JSON. It also copies and compares them field
 * by field.
 */
package com.belritra.barcodepicker.internal;

import com.belritra.base.util.JSONHelpers;
import com.belritra.base.util.JSONParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraSettings {

    public boolean mTorchFlickeringEnabled = false;
    public int mTorchFlickeringOnMs = 50;
    public int mTorchFlickeringOffMs = 100;

    public CameraSettings() {

    }

    /**
     * A field changes only when its key is present, so an empty object gives flickering off with
     * 50 on and 100 off.
     */
    public CameraSettings(JSONObject jsonObject) throws JSONParseException {
        if (JSONHelpers.hasKey(jsonObject, "torchFlickeringEnabled", false)) {
            mTorchFlickeringEnabled = JSONHelpers.getBoolean(jsonObject, "torchFlickeringEnabled");
        }
        if (JSONHelpers.hasKey(jsonObject, "torchFlickeringOnMs", false)) {
            mTorchFlickeringOnMs = JSONHelpers.getInt(jsonObject, "torchFlickeringOnMs");
        }
        if (JSONHelpers.hasKey(jsonObject, "torchFlickeringOffMs", false)) {
            mTorchFlickeringOffMs = JSONHelpers.getInt(jsonObject, "torchFlickeringOffMs");
        }
    }

    /**
     * All three fields are written every time, so passing this output to the JSON constructor
     * restores the same values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("torchFlickeringEnabled", mTorchFlickeringEnabled);
        jsonObject.put("torchFlickeringOnMs", mTorchFlickeringOnMs);
        jsonObject.put("torchFlickeringOffMs", mTorchFlickeringOffMs);
        return jsonObject;
    }

    /**
     * Copies the three primitive fields into a new default instance, so the original and the copy
     * share nothing.
     */
    @Override
    public CameraSettings clone() {
        CameraSettings clone = new CameraSettings();
        clone.mTorchFlickeringEnabled = mTorchFlickeringEnabled;
        clone.mTorchFlickeringOnMs = mTorchFlickeringOnMs;
        clone.mTorchFlickeringOffMs = mTorchFlickeringOffMs;
        return clone;
    }

    /**
     * Two settings are equal when all three fields match. The type check runs before the identity
     * check, so null and objects of other types return false first.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraSettings)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        CameraSettings rhs = (CameraSettings) o;
        return rhs.mTorchFlickeringEnabled == mTorchFlickeringEnabled
                && rhs.mTorchFlickeringOnMs == mTorchFlickeringOnMs
                && rhs.mTorchFlickeringOffMs == mTorchFlickeringOffMs;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("Please implement.");
    }

}
