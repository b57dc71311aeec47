package com.belritra.barcodepicker.internal.ocr;

import android.content.Context;
import android.graphics.Matrix;

import com.belritra.barcodepicker.internal.EngineSetupParams;
import com.belritra.barcodepicker.internal.ScanSessionImpl;
import com.belritra.barcodepicker.internal.Scanner;
import com.belritra.barcodepicker.ocr.TextRecognitionSettings;
import com.belritra.recognition.RecognitionContext;

import java.lang.ref.WeakReference;

/**
 * Scanner that is a no-op in builds without OCR: the constructor and setters ignore their
 * arguments, and frame processing always throws.
 */
public class TextScanner implements Scanner {
    /**
     * Whether OCR functionality is enabled.
     */
    public static final boolean ENABLED = false;

    /**
     * Creates a new TextScanner instance for a given context. Does nothing in builds without OCR.
     *
     * @param contextRef      The context for this scanner.
     * @param engineSetupArgs Parameters necessary to initialize the recognition engine.
     * @param recognitionCtx  The underlying recognition context.
     * @param scanSession     A session object where the results will be published.
     */
    public TextScanner(WeakReference<Context> contextRef, EngineSetupParams engineSetupArgs,
            RecognitionContext recognitionCtx, ScanSessionImpl scanSession,
            ProcessingCallback processingCallback
    ) {
    }

    /**
     * Sets the relative view to image transform matrix.
     *
     * @param transformMatrix The transformation matrix.
     */
    public void setRelativeViewToImageTransform(Matrix transformMatrix) {}

    public void setSettings(TextRecognitionSettings settings) {
    }

    public void start() { }

    @Override
    public void processFrameAsync(CapturedFrame frame, int orientation) {
        // This fails loudly so that text recognition in a build without OCR is never silently
        // ignored.
        throw new RuntimeException("Using the text recognition mode without an OCR build is not supported");
    }
}
