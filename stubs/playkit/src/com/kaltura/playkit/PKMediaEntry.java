/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

public class PKMediaEntry {
    public String id;
    /** The media's URL. */
    public String source;
    /** In milliseconds. */
    public long duration;

    /** The stand-in plays no 360-degree media. */
    public boolean isVRMediaType() {
        return false;
    }
}
