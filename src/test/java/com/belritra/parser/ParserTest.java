/*
 * Checks that Parser and BarcodeGenerator both refuse a RecognitionContext created without a
 * licence key, throwing IllegalArgumentException with the same message. A null context is refused
 * too.
 */
package com.belritra.parser;

import static org.junit.Assert.*;

import android.content.Context;

import com.belritra.generator.BarcodeGenerator;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.RecognitionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parser and generator are only made on a context whose licence key validates. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void parserAndGeneratorNeedALicensedContext() {
        Context app = RuntimeEnvironment.getApplication();
        RecognitionContext keyMissing = RecognitionContext.create(app, "", app.getFilesDir());
        assertEquals("License key missing", assertThrows(IllegalArgumentException.class,
                () -> new Parser(keyMissing, 0)).getMessage());
        assertEquals("License key missing", assertThrows(IllegalArgumentException.class,
                () -> new BarcodeGenerator(keyMissing, Barcode.SYMBOLOGY_QR)).getMessage());
        // For a null context only the exception type is checked, not its message.
        assertThrows(IllegalArgumentException.class, () -> new Parser(null, 0));
    }
}
