package com.belritra.base.util;

import java.lang.reflect.Array;

/**
 * Formats values for logging.
 */
public class ValueUtils {

    /**
     * Arrays, including primitive and nested ones, are written element by element as
     * "[a, b]"; anything else through String.valueOf, so null gives "null".
     */
    public static String convertValueToString(Object value) {
        if (value == null || !value.getClass().isArray()) {
            return String.valueOf(value);
        }

        StringBuilder builder = new StringBuilder("[");
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(convertValueToString(Array.get(value, i)));
        }
        return builder.append("]").toString();
    }
}
