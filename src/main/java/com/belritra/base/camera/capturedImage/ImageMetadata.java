package com.belritra.base.camera.capturedImage;

/**
 * Describes one camera frame: focus, exposure, torch and zoom as the camera reported them, and
 * the engine's timestamps. Setters take boxed types, so null marks a value the camera did not
 * report.
 */
public class ImageMetadata {

    /**
     * The focus state of the frame.
     */
    public enum FocusState {
        INACTIVE,
        ACTIVE_SCAN,
        FOCUSED_LOCKED,
        NOT_FOCUSED_LOCKED,
        /**
         * A manually requested lens position has been reached.
         */
        FOCUS_DISTANCE_APPLIED,
        /**
         * The camera does not report what is needed to tell the state.
         */
        MISSING_CAMERA_SUPPORT
    }

    private FocusState mFocusState;
    private Boolean mIsFocusTriggered;
    private Float mFocusDistance;
    private String mFocusDistanceUnit;
    private Float mFrameFNumber;
    private Integer mFrameIso;
    private Double mFrameExposureTime;
    private Double mRollingShutterSkew;
    private Boolean mTorchEnabled;
    private Float mZoom;
    private Integer mBufferToNaturalOrientation;
    private Long mAvailableFromCameraTimestampMicros;
    private Long mEngineProcessingStartTimestampMicros;
    private Long mEngineProcessingDoneTimestampMicros;

    public ImageMetadata() {
    }

    /**
     * Copies every value, so the copy can travel to another thread while the camera reuses the
     * original.
     */
    public ImageMetadata(ImageMetadata other) {
        mFocusState = other.mFocusState;
        mIsFocusTriggered = other.mIsFocusTriggered;
        mFocusDistance = other.mFocusDistance;
        mFocusDistanceUnit = other.mFocusDistanceUnit;
        mFrameFNumber = other.mFrameFNumber;
        mFrameIso = other.mFrameIso;
        mFrameExposureTime = other.mFrameExposureTime;
        mRollingShutterSkew = other.mRollingShutterSkew;
        mTorchEnabled = other.mTorchEnabled;
        mZoom = other.mZoom;
        mBufferToNaturalOrientation = other.mBufferToNaturalOrientation;
        mAvailableFromCameraTimestampMicros = other.mAvailableFromCameraTimestampMicros;
        mEngineProcessingStartTimestampMicros = other.mEngineProcessingStartTimestampMicros;
        mEngineProcessingDoneTimestampMicros = other.mEngineProcessingDoneTimestampMicros;
    }

    public void setFocusState(FocusState focusState) {
        mFocusState = focusState;
    }

    public void setIsFocusTriggered(Boolean isFocusTriggered) {
        mIsFocusTriggered = isFocusTriggered;
    }

    /**
     * In the unit given by setFocusDistanceUnit.
     */
    public void setFocusDistance(Float focusDistance) {
        mFocusDistance = focusDistance;
    }

    public Float getFocusDistance() {
        return mFocusDistance;
    }

    public void setFocusDistanceUnit(String focusDistanceUnit) {
        mFocusDistanceUnit = focusDistanceUnit;
    }

    public void setFrameFNumber(Float frameFNumber) {
        mFrameFNumber = frameFNumber;
    }

    public void setFrameIso(Integer frameIso) {
        mFrameIso = frameIso;
    }

    /**
     * In seconds.
     */
    public void setFrameExposureTime(Double frameExposureTime) {
        mFrameExposureTime = frameExposureTime;
    }

    /**
     * In seconds.
     */
    public void setRollingShutterSkew(Double rollingShutterSkew) {
        mRollingShutterSkew = rollingShutterSkew;
    }

    public void setTorchEnabled(Boolean torchEnabled) {
        mTorchEnabled = torchEnabled;
    }

    public void setZoom(Float zoom) {
        mZoom = zoom;
    }

    /**
     * In degrees.
     */
    public void setBufferToNaturalOrientation(Integer bufferToNaturalOrientation) {
        mBufferToNaturalOrientation = bufferToNaturalOrientation;
    }

    public void setAvailableFromCameraTimestampMicros(Long timestampMicros) {
        mAvailableFromCameraTimestampMicros = timestampMicros;
    }

    public void setEngineProcessingStartTimestampMicros(Long timestampMicros) {
        mEngineProcessingStartTimestampMicros = timestampMicros;
    }

    public void setEngineProcessingDoneTimestampMicros(Long timestampMicros) {
        mEngineProcessingDoneTimestampMicros = timestampMicros;
    }
}
