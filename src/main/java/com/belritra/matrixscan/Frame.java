/*
 * Holds one tracking frame's results for MatrixScanListener.matrixScan, which gets it after the
 * track sets are updated. The three id sets say which tracks started, continued or ended since the
 * previous frame, and trackedCodes gives the codes by id. Every field is stored exactly as passed,
 * with no copy and no check, and is mutable through setters. Anyone holding the same Frame sees a
 * listener's changes.
 */
package com.belritra.matrixscan;

import com.belritra.barcodepicker.ScanSession;
import com.belritra.recognition.TrackedBarcode;

import java.util.Map;
import java.util.Set;

/**
 * One processed frame as MatrixScan sees it: the track ids added, updated and removed since the
 * previous frame, the tracked codes by id, the session and the image.
 */
public class Frame {
    private Set<Long> addedIdentifiers;
    private Set<Long> updatedIdentifiers;
    private Set<Long> removedIdentifiers;
    private Map<Long, TrackedBarcode> trackedCodes;
    private ScanSession scanSession;
    /**
     * Kept as passed; width and height are stored separately and are never checked against its
     * length.
     */
    private byte[] imageBytes;
    private int width;
    private int height;

    /**
     * Collections and the image are kept by reference, so a caller that changes them afterwards
     * changes this frame too.
     */
    public Frame(Set<Long> addedIdentifiers, Set<Long> updatedIdentifiers,
                 Set<Long> removedIdentifiers, Map<Long, TrackedBarcode> trackedCodes,
                 ScanSession scanSession, byte[] imageBytes, int width, int height) {
        this.addedIdentifiers = addedIdentifiers;
        this.updatedIdentifiers = updatedIdentifiers;
        this.removedIdentifiers = removedIdentifiers;
        this.trackedCodes = trackedCodes;
        this.scanSession = scanSession;
        this.imageBytes = imageBytes;
        this.width = width;
        this.height = height;
    }

    public Set<Long> getAddedIdentifiers() {
        return addedIdentifiers;
    }

    /**
     * Setters swap the whole reference rather than merging, so a set obtained earlier no longer
     * reflects the frame.
     */
    public void setAddedIdentifiers(Set<Long> addedIdentifiers) {
        this.addedIdentifiers = addedIdentifiers;
    }

    public Set<Long> getUpdatedIdentifiers() {
        return updatedIdentifiers;
    }

    public void setUpdatedIdentifiers(Set<Long> updatedIdentifiers) {
        this.updatedIdentifiers = updatedIdentifiers;
    }

    public Set<Long> getRemovedIdentifiers() {
        return removedIdentifiers;
    }

    public void setRemovedIdentifiers(Set<Long> removedIdentifiers) {
        this.removedIdentifiers = removedIdentifiers;
    }

    public Map<Long, TrackedBarcode> getTrackedCodes() {
        return trackedCodes;
    }

    public void setTrackedCodes(Map<Long, TrackedBarcode> trackedCodes) {
        this.trackedCodes = trackedCodes;
    }

    public ScanSession getScanSession() {
        return scanSession;
    }

    public void setScanSession(ScanSession scanSession) {
        this.scanSession = scanSession;
    }

    /**
     * The frame's image bytes, or null when its buffer had no byte form.
     */
    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
