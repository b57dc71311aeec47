package com.belritra.parser;

/**
 * One field of a parse result: its name, its raw string and its value converted from JSON by
 * ParserTools.
 */
public final class Field {
    private final String name;
    private final String rawString;
    private final Object parsed;

    Field(String name, String rawString, Object parsed) {
        this.name = name;
        this.rawString = rawString;
        this.parsed = parsed;
    }

    public String getName() {
        return name;
    }

    public String getRawString() {
        return rawString;
    }

    public Object getParsed() {
        return parsed;
    }
}
