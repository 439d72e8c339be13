/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkit.player;

import java.util.List;

public class PKTracks {
    private final List<Track> mTextTracks;
    private final List<Track> mAudioTracks;
    private final List<Track> mVideoTracks;

    public PKTracks(List<Track> textTracks, List<Track> audioTracks, List<Track> videoTracks) {
        mTextTracks = textTracks;
        mAudioTracks = audioTracks;
        mVideoTracks = videoTracks;
    }

    public List<Track> getTextTracks() {
        return mTextTracks;
    }

    public List<Track> getAudioTracks() {
        return mAudioTracks;
    }

    public List<Track> getVideoTracks() {
        return mVideoTracks;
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
