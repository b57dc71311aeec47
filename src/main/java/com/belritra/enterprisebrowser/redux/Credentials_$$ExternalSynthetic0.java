/*
 * Declares an empty public class with no fields or methods.
 */
package com.belritra.enterprisebrowser.redux;

public class Credentials_$$ExternalSynthetic0 {}
