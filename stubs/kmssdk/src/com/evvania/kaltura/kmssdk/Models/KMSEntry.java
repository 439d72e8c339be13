/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

import com.evvania.kaltura.kmssdk.KMSServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A media entry as one user sees it: its own liked, rating and watch-later state beside the
 * entry's fields.
 */
public class KMSEntry extends KMSBaseModel {
    private final JSONObject mEntry;
    private final String mDisplayName;
    private int mLikes;
    private boolean mLiked;
    private float mAverageRank;
    private int mCurrentUserRating;
    private boolean mIsWatchLater;
    private int mUserEntryId;

    public KMSEntry(JSONObject entry, String displayName, String userId, int userEntryId) {
        super(entry.optString("id"));
        mEntry = entry;
        mDisplayName = displayName;
        mLikes = entry.optInt("likes");
        mLiked = KMSServer.contains(entry.optJSONArray("likedBy"), userId);
        JSONObject ratings = entry.optJSONObject("ratings");
        mCurrentUserRating = ratings == null || userId == null ? 0 : ratings.optInt(userId);
        mAverageRank = averageRank(ratings);
        mUserEntryId = userEntryId;
        mIsWatchLater = userEntryId != 0;
    }

    /**
     * The mean of all users' ratings; 0 when nobody rated.
     */
    public static float averageRank(JSONObject ratings) {
        if (ratings == null || ratings.length() == 0) {
            return 0;
        }
        int sum = 0;
        for (Iterator<String> it = ratings.keys(); it.hasNext(); ) {
            sum += ratings.optInt(it.next());
        }
        return (float) sum / ratings.length();
    }

    private static List<String> strings(JSONArray array) {
        List<String> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optString(i));
        }
        return result;
    }

    public String getName() {
        return mEntry.optString("name");
    }

    public String getDescription() {
        return mEntry.optString("description");
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getUserId() {
        return mEntry.optString("userId");
    }

    public List<String> getTags() {
        return strings(mEntry.optJSONArray("tags"));
    }

    public int getMediaType() {
        return mEntry.optInt("mediaType", 1);
    }

    public int getDuration() {
        return mEntry.optInt("duration");
    }

    public int getPlays() {
        return mEntry.optInt("plays");
    }

    public long getCreatedAt() {
        return mEntry.optLong("createdAt");
    }

    public String getThumbnailUrl() {
        return mEntry.optString("thumbnailUrl");
    }

    public String getDataUrl() {
        return mEntry.optString("dataUrl");
    }

    public String getEntryPlayerKs() {
        return mEntry.optString("ks");
    }

    /**
     * The interactive-video data as JSON text, or null when the entry has none.
     */
    public String getRaptData() {
        return mEntry.isNull("raptData") ? null : mEntry.opt("raptData").toString();
    }

    public int getLikes() {
        return mLikes;
    }

    public void setLikes(int likes) {
        mLikes = likes;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    public float getAverageRank() {
        return mAverageRank;
    }

    public void setAverageRank(float averageRank) {
        mAverageRank = averageRank;
    }

    public int getCurrentUserRating() {
        return mCurrentUserRating;
    }

    public void setCurrentUserRating(int currentUserRating) {
        mCurrentUserRating = currentUserRating;
    }

    public boolean isWatchLater() {
        return mIsWatchLater;
    }

    public void setIsWatchLater(boolean isWatchLater) {
        mIsWatchLater = isWatchLater;
    }

    public int getUserEntryId() {
        return mUserEntryId;
    }

    public void setUserEntryId(int userEntryId) {
        mUserEntryId = userEntryId;
    }
}
