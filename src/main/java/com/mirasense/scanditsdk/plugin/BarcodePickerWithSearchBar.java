package com.mirasense.scanditsdk.plugin;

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

        public Integer getHeight() {
            return height;
        }

        public Integer getBottomMargin() {
            return bottomMargin;
        }
    }
}
