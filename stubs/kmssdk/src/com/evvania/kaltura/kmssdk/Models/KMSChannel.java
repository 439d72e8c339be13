/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSPlaylistList;

import org.json.JSONObject;

/**
 * A channel with one page of its entries, its playlists and the user's subscription.
 */
public class KMSChannel extends KMSBaseModel {
    private final JSONObject mChannel;
    private final KMSEntriesList mEntries;
    private final KMSPlaylistList mPlaylists;
    private String mThumbnail;
    private boolean mIsCurrentUserSubscribed;

    public KMSChannel(JSONObject channel, KMSEntriesList entries, KMSPlaylistList playlists, boolean isCurrentUserSubscribed) {
        super(channel.optString("id"));
        mChannel = channel;
        mEntries = entries;
        mPlaylists = playlists;
        mThumbnail = channel.optString("thumbnail");
        mIsCurrentUserSubscribed = isCurrentUserSubscribed;
    }

    public String getName() {
        return mChannel.optString("name");
    }

    public String getDescription() {
        return mChannel.optString("description");
    }

    public String getUrl() {
        return mChannel.optString("url");
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public KMSEntriesList getEntries() {
        return mEntries;
    }

    public KMSPlaylistList getChannelPlaylists() {
        return mPlaylists;
    }

    public int getMembersCount() {
        return mChannel.optJSONArray("members") == null ? 0 : mChannel.optJSONArray("members").length();
    }

    public int getSubscribersCount() {
        return mChannel.optJSONArray("subscribers") == null ? 0 : mChannel.optJSONArray("subscribers").length();
    }

    public int getDirectEntriesCount() {
        return mEntries.getTotalCount();
    }

    public boolean isCurrentUserSubscribed() {
        return mIsCurrentUserSubscribed;
    }

    public void setCurrentUserSubscribed(boolean currentUserSubscribed) {
        mIsCurrentUserSubscribed = currentUserSubscribed;
    }
}
