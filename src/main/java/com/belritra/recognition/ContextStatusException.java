/*
 * An unchecked exception that carries a numeric status code, read through getErrorCode, along with
 * its message.
 */
package com.belritra.recognition;

public class ContextStatusException extends RuntimeException {

    private final int code;

    public ContextStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
