/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

public class KMSRatedEntry {
    private final String mEntryId;
    private final int mRating;
    private final float mAverageRank;

    public KMSRatedEntry(String entryId, int rating, float averageRank) {
        mEntryId = entryId;
        mRating = rating;
        mAverageRank = averageRank;
    }

    public String getEntryId() {
        return mEntryId;
    }

    public int getRating() {
        return mRating;
    }

    public float getAverageRank() {
        return mAverageRank;
    }
}
