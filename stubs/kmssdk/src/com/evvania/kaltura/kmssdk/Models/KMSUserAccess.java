/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

import org.json.JSONObject;

/**
 * Who uses the app: logged out (no user) or one of the content's users.
 */
public class KMSUserAccess {
    private final JSONObject mUser;

    public KMSUserAccess() {
        this(null);
    }

    public KMSUserAccess(JSONObject user) {
        mUser = user;
    }

    public boolean isUserLoggedIn() {
        return mUser != null;
    }

    public String getUserId() {
        return mUser == null ? null : mUser.optString("id");
    }

    public String getUserRole() {
        return mUser == null ? "" : mUser.optString("role");
    }

    public boolean isUploadAllowed() {
        return mUser != null && mUser.optBoolean("uploadAllowed");
    }
}
