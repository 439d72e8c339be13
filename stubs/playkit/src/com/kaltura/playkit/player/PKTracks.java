/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit.player;

import java.util.List;

public class PKTracks {
    public final List<Track> textTracks;
    public final List<Track> audioTracks;
    public final List<Track> videoTracks;

    public PKTracks(List<Track> textTracks, List<Track> audioTracks, List<Track> videoTracks) {
        this.textTracks = textTracks;
        this.audioTracks = audioTracks;
        this.videoTracks = videoTracks;
    }

    /** A text or audio track (language) or a video track (bitrate). */
    public static class Track {
        public final String uniqueId;
        public final String language;
        public final long bitrate;

        public Track(String uniqueId, String language, long bitrate) {
            this.uniqueId = uniqueId;
            this.language = language;
            this.bitrate = bitrate;
        }
    }
}
