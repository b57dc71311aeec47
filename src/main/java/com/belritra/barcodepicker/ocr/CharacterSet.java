package com.belritra.barcodepicker.ocr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of characters that text recognition may return, written in JSON as
 * {@code {"characters": "0123456789"}}. Each character of the string is a member; order and
 * repeats do not matter.
 */
public class CharacterSet {

    private final String mCharacters;

    /**
     * Reads the set from its JSON form.
     *
     * @param json The JSON object holding the "characters" string.
     * @throws JSONException If "characters" is missing.
     */
    public CharacterSet(JSONObject json) throws JSONException {
        mCharacters = json.getString("characters");
    }

    /**
     * Serializes the set in the form the JSON constructor reads.
     *
     * @return a JSONObject representing this set.
     * @throws JSONException If the value cannot be written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("characters", mCharacters);
        return json;
    }
}
