package com.belritra.base.util;

/**
 * Thrown when JSON settings are malformed or hold a value of the wrong type. The message names
 * the offending key.
 */
public class JSONParseException extends Exception {
    public JSONParseException(String message) {
        super(message);
    }
}
