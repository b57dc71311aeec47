package com.belritra.recognition;

/**
 * Represents a tracked barcode from the list of tracked barcodes. It extends Barcode with additional capabilities to
 * predict location of the barcode in the next frames based on the location of the barcode in previous frames.
 */
public final class TrackedBarcode extends Barcode {

    private Quadrilateral mPredictedLocation = null;
    private float mDeltaTime = 0.f;
    /**
     * When set, the content getters answer from this barcode instead of the tracked object; id,
     * frame id and location always come from the tracked object.
     */
    private Barcode mOverrideBarcode = null;
    private boolean shouldAnimateFromPreviousToNextState = true;
    /**
     * Read once at construction, so getId does not query native code afterwards.
     */
    private final long mId;


    TrackedBarcode(TrackedObject nativeTrackedBarcode){
        super(nativeTrackedBarcode);
        this.mId = nativeTrackedBarcode.getId();
    }

    /**
     * barcode may be null, in which case every getter falls back to the tracked object.
     */
    TrackedBarcode(TrackedObject nativeTrackedBarcode, Barcode barcode) {
        this(nativeTrackedBarcode);
        this.mOverrideBarcode = barcode;
    }

    /**
     * Returns the id of the TrackedBarcode which identifies this object in a list of tracked barcodes.
     *
     * @return the id
     */
    public long getId() {
        return mId;
    }

    /**
     * Returns the predicted location as {@code Quadrilateral}, or the current location if no prediction is set.
     *
     * @return the predicted location
     */
    public Quadrilateral getPredictedLocation() {
        // Without a prediction, callers get the current location rather than null.
        if (this.mPredictedLocation == null) {
            return getLocation();
        }

        return this.mPredictedLocation;
    }
    void setPredictedLocation(Quadrilateral predictedLocation) {
        this.mPredictedLocation = predictedLocation;
    }

    /**
     * Returns the time delta used for the prediction in milliseconds.
     *
     * @return the time delta for the prediction as long in milliseconds
     */
    public long getDeltaTimeForPrediction() {
        // Scales by 1000 and truncates: a delta of 0.0335f gives 33.
        return (long) (mDeltaTime * 1000);
    }
    void setDeltaTime(float deltaTime) {
        this.mDeltaTime = deltaTime;
    }

    @Override
    public int getSymbology() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.getSymbology();
        } else {
            return super.getSymbology();
        }
    }

    @Override
    public String getSymbologyName() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.getSymbologyName();
        } else {
            return super.getSymbologyName();
        }
    }

    @Override
    public boolean isGs1DataCarrier() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.isGs1DataCarrier();
        } else {
            return super.isGs1DataCarrier();
        }
    }

    @Override
    public int getCompositeFlag() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.getCompositeFlag();
        } else {
            return super.getCompositeFlag();
        }
    }

    @Override
    public boolean isRecognized() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.isRecognized();
        } else {
            return super.isRecognized();
        }
    }

    /**
     * Defaults to true until set otherwise.
     */
    void setShouldAnimateFromPreviousToNextState(boolean animate) {
        this.shouldAnimateFromPreviousToNextState = animate;
    }
    public boolean shouldAnimateFromPreviousToNextState() { return shouldAnimateFromPreviousToNextState; }

    @Override
    public byte[] getRawData() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.getRawData();
        } else {
            return super.getRawData();
        }
    }

    @Override
    public String getData() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.getData();
        } else {
            return super.getData();
        }
    }

    @Override
    public int getSymbolCount() {
        if (mOverrideBarcode != null) {
            return mOverrideBarcode.getSymbolCount();
        } else {
            return super.getSymbolCount();
        }
    }

    /**
     * Not taken from the override barcode: frame id and location always describe the tracked
     * object.
     */
    @Override
    public int getFrameId() {
        return super.getFrameId();
    }

    @Override
    public Quadrilateral getLocation() {
        return super.getLocation();
    }
}
