package com.belritra.base.util;

/**
 * Receives the values an Observable is set to.
 */
public interface Observer<T> {
    void update(T value);
}
