/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

public class PKMediaConfig {
    public PKMediaEntry mediaEntry;
    /** In seconds; null starts at the beginning. */
    public Long startPosition;
}
