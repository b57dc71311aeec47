/*
 * Checks that Transformation.fromJson throws JSONParseException with a fixed message for an object
 * with an empty steps array, instead of returning a result.
 */
package com.belritra.transformation;

import static org.junit.Assert.*;

import com.belritra.base.util.JSONParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A transformation reports its error instead of a half-built object. */
@RunWith(RobolectricTestRunner.class)
public class TransformationTest {

    @Test
    public void transformationReportsItsError() {
        JSONParseException error = assertThrows(JSONParseException.class,
                () -> Transformation.fromJson("{\"steps\": []}"));
        assertEquals("Transformations are not supported", error.getMessage());
    }
}
