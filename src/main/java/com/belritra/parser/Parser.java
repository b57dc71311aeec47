package com.belritra.parser;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;
import com.belritra.recognition.RecognitionContext;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser to parse recognized strings and transform them into usable objects.
 * The parser can be used by calling {@link #parseString(String)} or
 * {@link #parseRawData(byte[])}.
 */
public final class Parser extends NativeHandle {

    /**
     * Initializes a parser with a specific recognition context.
     *
     * @param recognitionContext The recognition context that the parser is based on.
     * @param parserFormats The formats that the parser should recognize.
     */
    public Parser(RecognitionContext recognitionContext, int parserFormats) {
        super(initContext(recognitionContext, parserFormats));
    }

    /**
     * This is static because it must produce the handle before super() runs. A null context, a
     * zero handle or a non-success status each end in IllegalArgumentException, with the native
     * status message where there is one.
     */
    private static long initContext(RecognitionContext recognitionContext, int parserFormats) {
        if (recognitionContext == null) {
            throw new IllegalArgumentException();
        }

        // A one-element array serves as an out-parameter that the native call fills with its
        // status.
        final long[] recognitionContextError = new long[] { 0 };
        long handle = Native.sp_parser_new_with_context(
                recognitionContext.getHandle(),
                parserFormats,
                recognitionContextError
        );

        long recognitionContextStatus = recognitionContextError[0];

        if (handle == 0 ||
                recognitionContextStatus != Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()) {
            throw new IllegalArgumentException(
                    Native.sc_context_status_flag_get_message((int) recognitionContextStatus)
            );
        }

        return handle;
    }

    /**
     * Parses the given input string.
     *
     * The results are returned within a {@link ParserResult}.
     *
     * @param input The string to parse; it is encoded with the default charset.
     * @return The representation of the parse results, including all the parsed fields.
     */
    public ParserResult parseString(String input) {
        // Bytes depend on the platform's default charset, so non-ASCII input may reach the native
        // parser differently across devices.
        return parseRawData(input.getBytes(Charset.defaultCharset()));
    }

    /**
     * Parses the given raw data.
     *
     * The results are returned within a {@link ParserResult}.
     *
     * @param input The raw data to parse.
     * @return The representation of the parse results, including all the parsed fields.
     */
    public ParserResult parseRawData(byte[] input) {
        final long[] resultHolder = new long[] { 0 };
        // The native result is returned through the out-parameter. A value of 0 means no result
        // object was produced.
        Native.sp_parser_parse_string(mNative, input, resultHolder);
        long result = resultHolder[0];

        // The finally block frees the native result on every path, including the thrown errors
        // below.
        try {
            // an error occured
            if (result == 0) {
                throw new IllegalArgumentException("Parsing failed due to unknown reason");
            }

            if (Native.sp_parser_result_is_ok(result) == 0) {
                long errorNative = Native.sp_parser_result_get_error_message(result);
                String errorString = Native.SpData_c_str_get(errorNative);
                // The native message is freed once its text has been copied into errorString,
                // before throwing.
                Native.sp_data_free(errorNative);
                throw new IllegalArgumentException(errorString);
            }

            long fieldsCount = Native.sp_parser_result_get_fields_count(result);
            Field[] fields = new Field[(int) fieldsCount];
            Map<String, Field> fieldsMap = new HashMap<String, Field>();

            for (int i = 0; i < fieldsCount; i++) {
                long fieldNative = Native.sp_parser_result_get_field_by_index(result, i);
                long nameNative = Native.sp_field_get_name(fieldNative);
                long stringNative = Native.sp_field_get_string_value(fieldNative);
                long listNative = Native.sp_field_get_json_values(fieldNative);

                String name = Native.SpData_c_str_get(nameNative);
                String value = Native.SpData_c_str_get(stringNative);
                String jsonList = Native.SpData_c_str_get(listNative);

                // listNative is freed in the inner finally block instead, so it is released even
                // when the JSON conversion throws.
                Native.sp_data_free(nameNative);
                Native.sp_data_free(stringNative);

                Object parsedValue;

                try {
                    // Wrapping the value in brackets lets JSONArray parse any JSON value, scalars
                    // included, and element 0 is that value. For example, 5 becomes [5] and then
                    // 5.
                    String parsedJSON = "[" + jsonList + "]";
                    parsedValue = ParserTools.translateJSONToObject(new JSONArray(parsedJSON).get(0));
                } catch (Exception e) {
                    throw new IllegalArgumentException("JSON Parsing failed due to unknown reason");
                } finally {
                    Native.sp_data_free(listNative);
                }

                Field field = new Field(name, value, parsedValue);
                fields[i] = field;
                // With duplicate field names, the map keeps the last field, while the array keeps
                // every field in order.
                fieldsMap.put(name, field);
            }

            long jsonNative = Native.sp_parser_result_get_json_values(result);
            String resultAsJSON = Native.SpData_c_str_get(jsonNative);
            Native.sp_data_free(jsonNative);

            return new ParserResult(fields, fieldsMap, resultAsJSON);
        } finally {
            Native.sp_parser_result_free(result);
        }
    }

    /**
     * Change parser options.
     *
     * Options are represented by key-value-pairs whose keys are of type String.
     *
     * @param options The options to be set to the parser.
     */
    public void setOptions(Map<String, Object> options) {
        String adaptedDict;

        // We need to convert the options to JSON.
        try {
            JSONObject optionAsJson = new JSONObject(options);
            adaptedDict = optionAsJson.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("Option Map passed is invalid.");
        }

        // The native call returns error text, and a null string is treated as success.
        long status = Native.sp_parser_set_options(mNative, adaptedDict.getBytes(Charset.defaultCharset()));
        String error = Native.SpData_c_str_get(status);
        Native.sp_data_free(status);
        if (error != null) {
            throw new IllegalArgumentException("Could not set options: " + error);
        }
    }

    /**
     * Frees the native parser that initContext allocated.
     */
    @Override
    protected void release(long handle) {
        Native.sp_parser_free(handle);
    }
}
