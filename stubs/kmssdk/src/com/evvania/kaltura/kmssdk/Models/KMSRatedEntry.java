/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

public class KMSRatedEntry {
    private final int mRating;
    private final float mAverageRank;

    public KMSRatedEntry(int rating, float averageRank) {
        mRating = rating;
        mAverageRank = averageRank;
    }

    public int getRating() {
        return mRating;
    }

    public float getAverageRank() {
        return mAverageRank;
    }
}
