/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

import com.kaltura.playkit.player.PKTracks;

public class PlayerEvent implements PKEvent {
    public final Type type;

    /**
     * Fewer types than PlayKit's PlayerEvent.Type, which also has events such as ERROR and
     * STATE_CHANGED; only these are ever posted here.
     */
    public enum Type {
        CAN_PLAY, PLAY, PAUSE, ENDED, PLAYHEAD_UPDATED, TRACKS_AVAILABLE, TEXT_TRACK_CHANGED,
        AUDIO_TRACK_CHANGED, VIDEO_TRACK_CHANGED
    }

    public PlayerEvent(Type type) {
        this.type = type;
    }

    @Override
    public Enum eventType() {
        return type;
    }

    public static class PlayheadUpdated extends PlayerEvent {
        public final long position;

        public PlayheadUpdated(long position) {
            super(Type.PLAYHEAD_UPDATED);
            this.position = position;
        }
    }

    public static class TracksAvailable extends PlayerEvent {
        public final PKTracks tracksInfo;

        public TracksAvailable(PKTracks tracksInfo) {
            super(Type.TRACKS_AVAILABLE);
            this.tracksInfo = tracksInfo;
        }
    }

    public static class TrackChanged extends PlayerEvent {
        public final PKTracks.Track newTrack;

        TrackChanged(Type type, PKTracks.Track newTrack) {
            super(type);
            this.newTrack = newTrack;
        }
    }

    public static class TextTrackChanged extends TrackChanged {
        public TextTrackChanged(PKTracks.Track newTrack) {
            super(Type.TEXT_TRACK_CHANGED, newTrack);
        }
    }

    public static class AudioTrackChanged extends TrackChanged {
        public AudioTrackChanged(PKTracks.Track newTrack) {
            super(Type.AUDIO_TRACK_CHANGED, newTrack);
        }
    }

    public static class VideoTrackChanged extends TrackChanged {
        public VideoTrackChanged(PKTracks.Track newTrack) {
            super(Type.VIDEO_TRACK_CHANGED, newTrack);
        }
    }
}
