/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

import org.json.JSONObject;

/**
 * The site's settings, as the content's "config" object holds them.
 */
public class KMSConfig {
    private final JSONObject mConfig;

    public KMSConfig(JSONObject config) {
        mConfig = config == null ? new JSONObject() : config;
    }

    public int getPartnerId() {
        return mConfig.optInt("partnerId");
    }

    public String getAppColor() {
        return mConfig.optString("appColor", null);
    }

    public String getDisclaimerText() {
        return mConfig.optString("disclaimerText");
    }

    public String getDisclaimerAgreeText() {
        return mConfig.optString("disclaimerAgreeText");
    }

    public boolean isUploadEnabled() {
        return mConfig.optBoolean("uploadEnabled");
    }

    public boolean isHideInspireMe() {
        return mConfig.optBoolean("hideInspireMe");
    }

    public boolean isChannelsEnabled() {
        return mConfig.optBoolean("channelsEnabled");
    }

    public boolean isShowMySubscriptionSection() {
        return mConfig.optBoolean("showMySubscriptionSection");
    }

    public boolean isChannelSubscriptionEnabled() {
        return mConfig.optBoolean("channelSubscriptionEnabled");
    }

    public boolean isAllowPushNotifications() {
        return mConfig.optBoolean("allowPushNotifications");
    }

    public boolean isPlaylistContinuousPlay() {
        return mConfig.optBoolean("playlistContinuousPlay");
    }

    public boolean isWatchLaterEnabled() {
        return mConfig.optBoolean("watchLaterEnabled");
    }

    public boolean isFiveStarRatingEnabled() {
        return mConfig.optBoolean("fiveStarRatingEnabled");
    }

    public boolean isLikeEnabled() {
        return mConfig.optBoolean("likeEnabled");
    }

    public boolean isHidePublisherName() {
        return mConfig.optBoolean("hidePublisherName");
    }

    public boolean showViews() {
        return mConfig.optBoolean("showViews");
    }
}
