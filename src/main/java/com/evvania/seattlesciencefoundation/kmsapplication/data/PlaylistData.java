/*
 * Holds the given entries list as the same object, not a copy, along with a mutable index into it.
 * id, name and the local flag are fixed at construction, while the playing status is set later and
 * starts as null.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.data;

import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSPlaylist;

import java.util.ArrayList;

/**
 * What the player plays: a list of entries, the playlist they came from (if any) and the
 * position in it.
 */
public class PlaylistData {
    private final ArrayList<KMSEntry> mEntries;
    private int mIndex;
    private final String mId;
    private final String mName;
    private final boolean mIsLocal;
    private String mPlaylistPlayingStatus;

    public PlaylistData(ArrayList<KMSEntry> entries, KMSPlaylist playlist, int index, String id, String name, boolean isLocal) {
        mEntries = entries;
        mIndex = index;
        mId = id;
        mName = name;
        mIsLocal = isLocal;
    }

    public ArrayList<KMSEntry> getEntries() {
        return mEntries;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public KMSEntry getCurrentEntry() {
        // setIndex does no range checking, so the check happens here. With 3 entries, an index of
        // 3 or -1 gives null instead of throwing.
        return mIndex >= 0 && mIndex < mEntries.size() ? mEntries.get(mIndex) : null;
    }

    public String getPlaylistPlayingStatus() {
        return mPlaylistPlayingStatus;
    }

    public void setPlaylistPlayingStatus(String playlistPlayingStatus) {
        mPlaylistPlayingStatus = playlistPlayingStatus;
    }
}
