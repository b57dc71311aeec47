package com.belritra.barcodepicker.ocr;

/**
 * Interface to report text recognition results.
 */
public interface TextRecognitionListener {

    /**
     * Interface fields are implicitly final, so these are constants. The value returned from
     * didRecognizeText must be one of them.
     */
    public static int PICKER_STATE_PAUSED = 1;
    public static int PICKER_STATE_STOPPED = 2;
    public static int PICKER_STATE_ACTIVE = 3;

    /**
     * Method called when an image has been successfully processed by the recognition system.
     *
     * @param recognizedText The result of the OCR process.
     * @return A state {@link #PICKER_STATE_PAUSED}, {@link #PICKER_STATE_STOPPED}
     * or  {@link #PICKER_STATE_ACTIVE} to which the view will switch.
     */
    int didRecognizeText(RecognizedText recognizedText);

}
