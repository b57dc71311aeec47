package com.belritra.parser;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tools for dealing with specific features of parsed objects.
 */
public class ParserTools {
    /**
     * Converts a parsed date object (a map with integer "year", "month" and "day" entries)
     * into a {@link java.util.Calendar}, which is easier to handle.
     *
     * @param dateObject The input object to be converted into a {@link java.util.Calendar}
     * @return The recognized date represented as a {@link java.util.Calendar}
     * @throws IllegalArgumentException If the input object is not a valid date object.
     */
    public static Calendar dateFromParsedObject(Object dateObject) throws IllegalArgumentException {
        // The cast is unchecked. Non-Map input, missing keys, or values that are not exactly
        // Integer (Long, Double) all reach the final throw.
        if (dateObject instanceof Map) {
            Map<String, Object> dateDict = (Map<String, Object>) dateObject;

            if (dateDict.containsKey("year") &&
                    dateDict.get("year").getClass() == Integer.class &&
                    dateDict.containsKey("month") &&
                    dateDict.get("month").getClass() == Integer.class &&
                    dateDict.containsKey("day") &&
                    dateDict.get("day").getClass() == Integer.class) {
                int year = (Integer) dateDict.get("year");
                int month = (Integer) dateDict.get("month");
                int day = (Integer) dateDict.get("day");

                // Only years 0 to 99 are rejected. Negative years pass through.
                if (year >= 0 && year <= 99) {
                    throw new IllegalArgumentException("Date object contains two-digit year, century is not " +
                            "specified.");
                }

                // The calendar starts at the current time, and set() changes only the date fields,
                // so the time of day is the moment of the call. Because the calendar is lenient by
                // default, an out-of-range month or day rolls over: month 13 becomes January of
                // the following year.
                Calendar calendar = new GregorianCalendar();
                // Calendar months are zero-based
                calendar.set(year, month - 1, day);

                return calendar;
            }
        }

        throw new IllegalArgumentException("Given object is not a valid date object.");
    }

    /**
     * Internal use only.
     */
    protected static Object translateJSONToObject(Object jsonElement)
            throws JSONException {
        // Classes are matched exactly and conversion is recursive: JSONObject becomes a HashMap,
        // JSONArray becomes an Object[], and anything else, JSONObject.NULL included, is returned
        // unchanged.
        if (jsonElement.getClass() == JSONObject.class) {
            JSONObject jsonObject = (JSONObject) jsonElement;
            Map<String, Object> returnValue = new HashMap<String, Object>();

            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                returnValue.put(key, translateJSONToObject(jsonObject.get(key)));
            }

            return returnValue;
        }

        if (jsonElement.getClass() == JSONArray.class) {
            JSONArray jsonArray = (JSONArray) jsonElement;
            Object[] returnValue = new Object[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                returnValue[i] = translateJSONToObject(jsonArray.get(i));
            }

            return returnValue;
        }

        return jsonElement;
    }
}
