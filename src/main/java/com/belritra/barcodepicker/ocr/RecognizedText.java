package com.belritra.barcodepicker.ocr;

/**
 * This object is returned to notify text recognition results.
 */
public class RecognizedText {

    /**
     * The text may be null if null was passed to the constructor.
     */
    private String mText = null;
    /**
     * False until setRejected(true) is called.
     */
    private boolean mRejected = false;

    public RecognizedText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    /**
     * Whether the text has been rejected by the recognition system.
     *
     * @return Whether the text has been rejected
     */
    public boolean isRejected() {
        return mRejected;
    }

    /**
     * Mark the text as being rejected/invalid.
     *
     * @param rejected Whether the text has been rejected
     */
    public void setRejected(boolean rejected) {
        mRejected = rejected;
    }
}
