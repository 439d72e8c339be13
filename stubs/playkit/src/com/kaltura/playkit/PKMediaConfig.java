/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkit;

public class PKMediaConfig {
    private PKMediaEntry mMediaEntry;
    private Long mStartPosition;

    public PKMediaEntry getMediaEntry() {
        return mMediaEntry;
    }

    public void setMediaEntry(PKMediaEntry mediaEntry) {
        mMediaEntry = mediaEntry;
    }

    /** In seconds; null starts at the beginning. */
    public Long getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(Long startPosition) {
        mStartPosition = startPosition;
    }
}
