package com.mirasense.scanditsdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scanner plugin's picker with a search bar. Only its constraints are here so far.
 */
public class BarcodePickerWithSearchBar {

    /**
     * Where the picker sits, in dp. A value that was not given is null.
     */
    public static class Constraints {
        private Integer height;
        private Integer bottomMargin;

        /**
         * Reads "height" and "bottomMargin" (dp) from the page's JSON; a missing or null object
         * gives empty constraints.
         */
        static Constraints fromJson(JSONObject json) throws JSONException {
            Constraints constraints = new Constraints();
            if (json != null) {
                constraints.height = json.isNull("height") ? null : json.getInt("height");
                constraints.bottomMargin =
                        json.isNull("bottomMargin") ? null : json.getInt("bottomMargin");
            }
            return constraints;
        }

        public Integer getHeight() {
            return height;
        }

        public Integer getBottomMargin() {
            return bottomMargin;
        }
    }
}
