package com.belritra.parser;

import java.util.Map;

/**
 * The result of one parse: the fields in order, the fields by name (the last wins for a repeated
 * name) and the whole result as JSON.
 */
public final class ParserResult {
    private final Field[] fields;
    private final Map<String, Field> fieldsMap;
    private final String jsonString;

    ParserResult(Field[] fields, Map<String, Field> fieldsMap, String jsonString) {
        this.fields = fields;
        this.fieldsMap = fieldsMap;
        this.jsonString = jsonString;
    }

    public Field[] getFields() {
        return fields;
    }

    public Map<String, Field> getFieldsMap() {
        return fieldsMap;
    }

    public String getJsonString() {
        return jsonString;
    }
}
