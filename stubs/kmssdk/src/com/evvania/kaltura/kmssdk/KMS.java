/*
 * Stand-in for the media server's SDK, which is not served anywhere: a small working replacement.
 * The server's content is a JSON file named by the instance URL; changes live in memory.
 */
package com.evvania.kaltura.kmssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvania.kaltura.kmssdk.Controllers.KMSChannelsController;
import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.Controllers.KMSUserAccessController;
import com.evvania.kaltura.kmssdk.Models.KMSConfig;
import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;

/**
 * Entry point: the instance URL (kept in the SDK's preferences), the content's config, the user
 * access and the three controllers.
 */
public class KMS {
    private static final String PREFS = "kmssdk";
    private static final String INSTANCE_URL = "instanceUrl";
    private static KMS sInstance;

    private Context mContext;
    private KMSServer mServer;
    private KMSUserAccess mUserAccess = new KMSUserAccess();
    private final KMSUserAccessController mUserAccessController = new KMSUserAccessController(this);
    private final KMSChannelsController mChannelsController = new KMSChannelsController(this);
    private final KMSEntriesController mEntriesController = new KMSEntriesController(this);

    public static synchronized KMS getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KMS();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getKmsInstanceUrl() {
        return prefs().getString(INSTANCE_URL, null);
    }

    /**
     * Points the SDK at another server: its content is read again and the user is logged out.
     */
    public void setKmsInstanceUrl(String url) {
        prefs().edit().putString(INSTANCE_URL, url).commit();
        mServer = null;
        mUserAccess = new KMSUserAccess();
    }

    /**
     * The content of the instance URL, read on first use; null when it can't be read.
     */
    public KMSServer getServer() {
        if (mServer == null || !mServer.getUrl().equals(getKmsInstanceUrl())) {
            mServer = KMSServer.load(getKmsInstanceUrl());
        }
        return mServer;
    }

    public KMSConfig getConfig() {
        KMSServer server = getServer();
        return server == null ? null : new KMSConfig(server.getConfig());
    }

    public KMSUserAccess getUserAccess() {
        return mUserAccess;
    }

    public void setUserAccess(KMSUserAccess userAccess) {
        mUserAccess = userAccess;
    }

    public KMSUserAccessController getUserAccessController() {
        return mUserAccessController;
    }

    public KMSChannelsController getChannelsController() {
        return mChannelsController;
    }

    public KMSEntriesController getEntriesController() {
        return mEntriesController;
    }
}
