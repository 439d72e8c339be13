/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kaltura.playkit.MessageBus;
import com.kaltura.playkit.PKEvent;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PKPlugin;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays by the clock: the playhead moves with the time that passes until ENDED at the duration.
 */
public class PlayerController implements Player {
    private static final long TICK_MS = 200;

    private final MessageBus mMessageBus = new MessageBus();
    private final PlayerView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<PKPlugin> mPlugins = new ArrayList<>();
    /**
     * Fixed tracks, the same for every media, unlike PlayKit, which reads them from the loaded
     * stream.
     */
    private final PKTracks mTracks = new PKTracks(
            Arrays.asList(new PKTracks.Track("text:en", "en", 0), new PKTracks.Track("text:es", "es", 0)),
            Arrays.asList(new PKTracks.Track("audio:en", "en", 0), new PKTracks.Track("audio:es", "es", 0)),
            Arrays.asList(new PKTracks.Track("video:400", null, 400000), new PKTracks.Track("video:800", null, 800000)));
    private PKMediaConfig mMediaConfig;
    private long mPosition;
    private long mDuration;
    private boolean mPlaying;
    private long mLastTick;
    private final Runnable mTick = this::tick;

    public PlayerController(Context context) {
        mView = new PlayerView(context);
    }

    public MessageBus getMessageBus() {
        return mMessageBus;
    }

    public void addPlugin(PKPlugin plugin) {
        mPlugins.add(plugin);
    }

    public void setMedia(PKMediaConfig mediaConfig) {
        mMediaConfig = mediaConfig;
    }

    @Override
    public PlayerSettings getSettings() {
        // A new settings object on each call, so nothing set on it is kept; PlayKit returns the
        // player's own settings.
        return new PlayerSettings();
    }

    @Override
    public PlayerView getView() {
        return mView;
    }

    @Override
    public void prepare(PKMediaConfig mediaConfig) {
        setMedia(mediaConfig);
        mDuration = mediaConfig.mediaEntry.duration;
        mPosition = mediaConfig.startPosition == null ? 0 : mediaConfig.startPosition * 1000;
        // Both events are posted at once with nothing loaded, where PlayKit sends them only after
        // the media source loads.
        mMessageBus.post(new PlayerEvent.TracksAvailable(mTracks));
        mMessageBus.post(new PlayerEvent(PlayerEvent.Type.CAN_PLAY));
    }

    @Override
    public void play() {
        if (mMediaConfig == null || mPlaying) {
            return;
        }
        mPlaying = true;
        mLastTick = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, TICK_MS);
        mMessageBus.post(new PlayerEvent(PlayerEvent.Type.PLAY));
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        mPosition = Math.min(mDuration, mPosition + now - mLastTick);
        mLastTick = now;
        mMessageBus.post(new PlayerEvent.PlayheadUpdated(mPosition));
        if (mPosition < mDuration) {
            mHandler.postDelayed(mTick, TICK_MS);
        } else {
            mPlaying = false;
            mMessageBus.post(new PlayerEvent(PlayerEvent.Type.ENDED));
        }
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mHandler.removeCallbacks(mTick);
            mPlaying = false;
            mMessageBus.post(new PlayerEvent(PlayerEvent.Type.PAUSE));
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void replay() {
        seekTo(0);
        play();
    }

    @Override
    public void stop() {
        pause();
        mMediaConfig = null;
    }

    @Override
    public void destroy() {
        stop();
        for (PKPlugin plugin : mPlugins) {
            plugin.onDestroy();
        }
    }

    @Override
    public void seekTo(long position) {
        mPosition = Math.max(0, Math.min(mDuration, position));
    }

    @Override
    public long getCurrentPosition() {
        return mPosition;
    }

    /** Nothing is downloaded: all counts as buffered. */
    @Override
    public long getBufferedPosition() {
        return mDuration;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    /**
     * Only posts a changed event for the matching fixed track; no stream is switched, and an
     * unknown id posts nothing.
     */
    @Override
    public void changeTrack(String uniqueId) {
        for (PKTracks.Track track : mTracks.textTracks) {
            if (track.uniqueId.equals(uniqueId)) {
                mMessageBus.post(new PlayerEvent.TextTrackChanged(track));
            }
        }
        for (PKTracks.Track track : mTracks.audioTracks) {
            if (track.uniqueId.equals(uniqueId)) {
                mMessageBus.post(new PlayerEvent.AudioTrackChanged(track));
            }
        }
        for (PKTracks.Track track : mTracks.videoTracks) {
            if (track.uniqueId.equals(uniqueId)) {
                mMessageBus.post(new PlayerEvent.VideoTrackChanged(track));
            }
        }
    }

    /** The stand-in has no controllers, such as one for VR. */
    @Override
    public <T> T getController(Class<T> type) {
        return null;
    }

    @Override
    public void addListener(Object owner, Enum type, PKEvent.Listener listener) {
        mMessageBus.addListener(owner, type, listener);
    }
}
