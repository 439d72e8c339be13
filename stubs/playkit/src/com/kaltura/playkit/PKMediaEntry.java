/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkit;

public class PKMediaEntry {
    private String mId;
    private String mSourceUrl;
    private long mDuration;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    /** In milliseconds. */
    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /** The stand-in plays no 360-degree media. */
    public boolean isVRMediaType() {
        return false;
    }
}
