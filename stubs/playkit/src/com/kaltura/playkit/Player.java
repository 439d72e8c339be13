/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

import com.kaltura.playkit.player.PlayerSettings;
import com.kaltura.playkit.player.PlayerView;

public interface Player {
    PlayerSettings getSettings();

    PlayerView getView();

    void prepare(PKMediaConfig mediaConfig);

    void play();

    void pause();

    boolean isPlaying();

    void replay();

    void stop();

    void destroy();

    /** Positions and duration in milliseconds. */
    void seekTo(long position);

    long getCurrentPosition();

    long getBufferedPosition();

    long getDuration();

    void changeTrack(String uniqueId);

    <T> T getController(Class<T> type);

    void addListener(Object owner, Enum type, PKEvent.Listener listener);
}
