/*
 * Keeps app-wide state in one process singleton. onCreate stores the instance so that get() can
 * reach it from any screen. Screens then read and replace the current channel, channel list, entry
 * list and playlist through plain getters and setters. KMSActivity.onResume reports the screen in
 * front, and setPlayerOrientation records whether the player is in fullscreen.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import android.app.Activity;
import android.app.Application;

import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSPlaylist;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSChannelsList;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.seattlesciencefoundation.kmsapplication.data.PlaylistData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Application state shared by the screens: the current channel, entry list and playlist, the
 * activity in front, and the time of the last change that screens compare against.
 */
public class KMSApplication extends Application {
    /**
     * Assigned in onCreate, so get() returns null until the framework has created the application.
     */
    private static KMSApplication sInstance;

    private long mStartTime;
    private long mLastInteractionTime;
    private long mLastUpdateTime;
    private KMSEntriesList mCurrentEntryList;
    private KMSChannel mCurrentChannel;
    private KMSChannelsList mCurrentChannelList;
    private PlaylistData mPlaylistData;
    /**
     * A weak reference lets a destroyed activity be garbage-collected even while it is stored
     * here. It starts out empty, so getCurrentActivity returns null until a screen resumes.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private boolean mIsFullScreen;

    public static KMSApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public void applicationStarted() {
        // Both timestamps are wall-clock milliseconds from System.currentTimeMillis.
        mStartTime = System.currentTimeMillis();
    }

    public void resetIdleTimer() {
        mLastInteractionTime = System.currentTimeMillis();
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    public KMSEntriesList getCurrentEntryList() {
        return mCurrentEntryList;
    }

    public void setCurrentEntryList(KMSEntriesList currentEntryList) {
        mCurrentEntryList = currentEntryList;
    }

    public KMSChannel getCurrentChannel() {
        return mCurrentChannel;
    }

    public void setCurrentChannel(KMSChannel currentChannel) {
        mCurrentChannel = currentChannel;
    }

    public KMSChannelsList getCurrentChannelList() {
        return mCurrentChannelList;
    }

    public void setCurrentChannelList(KMSChannelsList currentChannelList) {
        mCurrentChannelList = currentChannelList;
    }

    public PlaylistData getPlaylistData() {
        return mPlaylistData;
    }

    public void setPlaylistData(ArrayList<KMSEntry> entries, KMSPlaylist playlist, int index, String id, String name, boolean isLocal) {
        // Each call builds a new PlaylistData instead of editing the old one, so an object fetched
        // earlier keeps its own index.
        mPlaylistData = new PlaylistData(entries, playlist, index, id, name, isLocal);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        // A new reference replaces the old one on every call, so this tracks the activity most
        // recently resumed.
        mCurrentActivity = new WeakReference<>(activity);
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        mIsFullScreen = fullScreen;
    }
}
