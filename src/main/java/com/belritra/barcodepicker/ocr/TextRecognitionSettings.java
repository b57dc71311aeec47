package com.belritra.barcodepicker.ocr;

import android.graphics.RectF;

import com.belritra.base.util.JSONHelpers;
import com.belritra.base.util.JSONParseException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class encapsulating the settings for the TextRecognition mode.
 */
public class TextRecognitionSettings {

    /**
     * These are relative coordinates in (left, top, right, bottom) order. Portrait scans a
     * full-width band covering 40% to 60% of the height, 20% in total.
     */
    public RectF areaPortrait = new RectF(0.0f, 0.4f, 1.0f, 0.6f);
    /**
     * Landscape uses a slightly taller band, 37.5% to 62.5%, which is 25% of the height.
     */
    public RectF areaLandscape = new RectF(0.0f, 0.375f, 1.0f, 0.625f);

    /**
     * toJson dereferences both fields, so set them before serializing.
     */
    public Pattern regex = null;
    public CharacterSet characterWhitelist = null;

    /**
     * Clones share this map, so setProperty on a clone also changes the original.
     */
    private HashMap<String, Object> properties = new HashMap<String, Object>();

    public TextRecognitionSettings() { }

    /**
     * Create a new instance of the settings with a given text matching regular expression.
     *
     * @param r The recognition regular expression.
     */
    public TextRecognitionSettings(Pattern r) {
        regex = r;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Set a property value to tune something out of the ordinary. Currently supported properties:
     * - fonts (Set<String>)
     * - blurrinessFilter (Boolean)
     *
     * @param name  name of the property
     * @param value value of the property
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Construct the settings from the JSONObject passed. Safe from failures if parts of the settings
     * aren't specified.
     *
     * @param jsonObject object to create this object from
     * @throws JSONParseException If parsing goes wrong
     */
    public TextRecognitionSettings(JSONObject jsonObject)
            throws JSONParseException {
        // Missing keys keep the defaults from the field initializers.
        this();
        if (JSONHelpers.hasKey(jsonObject, "areaPortrait", false)) {
            areaPortrait = JSONHelpers.getRect(jsonObject, "areaPortrait", false);
        }

        if (JSONHelpers.hasKey(jsonObject, "areaLandscape", false)) {
            areaLandscape =
                    JSONHelpers.getRect(jsonObject, "areaLandscape", false);
        }

        if (JSONHelpers.hasKey(jsonObject, "regex", false)) {
            try {
                // An empty pattern is compiled if the key exists but has no string value.
                regex = Pattern
                        .compile(JSONHelpers.getString(jsonObject, "regex", ""));
            } catch (PatternSyntaxException e) {
                throw new JSONParseException("'regex' must be a valid regular expression");
            }
        }

        // Malformed whitelist or fonts entries are logged and skipped rather than thrown, unlike
        // regex and blurrinessFilter.
        if (JSONHelpers.hasKey(jsonObject, "characterWhitelist", false)) {
            try {
                JSONObject characterSetJson =
                        jsonObject.getJSONObject("characterWhitelist");
                characterWhitelist = new CharacterSet(characterSetJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (JSONHelpers.hasKey(jsonObject, "fonts", false)) {
            try {
                JSONArray fontsJson = jsonObject.getJSONArray("fonts");
                Set<String> fonts = new HashSet<String>();
                for (int i = 0; i < fontsJson.length(); ++i) {
                    Object elem = fontsJson.get(i);
                    // Entries that are not strings are silently dropped, and duplicate names
                    // collapse in the set.
                    if (elem instanceof String) {
                        fonts.add((String) elem);
                    }
                }
                properties.put("fonts", fonts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (JSONHelpers.hasKey(jsonObject, "blurrinessFilter", false)) {
            try {
                Boolean filter = jsonObject.getBoolean("blurrinessFilter");
                properties.put("blurrinessFilter", filter);
            } catch (JSONException e) {
                throw new JSONParseException("'blurrinessFilter' must be a boolean");
            }
        }
    }

    /**
     * Serialize the settings to JSON.
     *
     * @return a JSONObject representing these settings.
     * @throws JSONException If a value cannot be written
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("areaPortrait", JSONHelpers.encodeRect(areaPortrait));
        jsonObject.put("areaLandscape", JSONHelpers.encodeRect(areaLandscape));
        // Throws NullPointerException if regex or characterWhitelist was never set.
        jsonObject.put("regex", regex.toString());
        jsonObject.put("characterWhitelist", characterWhitelist.toJson());

        // This is an unchecked cast, so any other value type stored under "fonts" fails here with
        // ClassCastException.
        Set<String> fonts = (Set<String>) properties.get("fonts");
        if (fonts != null) {
            JSONArray fontsArray = new JSONArray();
            for (String font : fonts) {
                fontsArray.put(font);
            }
            jsonObject.put("fonts", fontsArray);
        }

        Boolean blurrinessFilter = (Boolean) properties.get("blurrinessFilter");
        // Only true is written, so false and absent read back identically.
        if (blurrinessFilter != null && blurrinessFilter) {
            jsonObject.put("blurrinessFilter", blurrinessFilter);
        }

        return jsonObject;
    }

    /**
     * Create a copy of the object. The areas are copied; regex, characterWhitelist and the
     * properties map are shared with the original.
     *
     * @return TextRecognitionSettings containing a copy of this objects data.
     */
    @Override
    public TextRecognitionSettings clone() {
        TextRecognitionSettings clone = new TextRecognitionSettings();
        // The areas are copied into the clone's own RectF instances, so editing a clone's area
        // leaves the original untouched.
        clone.areaLandscape.set(areaLandscape);
        clone.areaPortrait.set(areaPortrait);
        clone.regex = regex;
        clone.characterWhitelist = characterWhitelist;
        clone.properties = properties;

        return clone;
    }
}
