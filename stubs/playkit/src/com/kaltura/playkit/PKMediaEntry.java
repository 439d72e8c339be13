/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

public class PKMediaEntry {
    /** In milliseconds. */
    public long duration;

    /** The stand-in plays no 360-degree media. */
    public boolean isVRMediaType() {
        return false;
    }
}
