/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;

public class KMSGallery extends KMSBaseModel {
    private final String mName;
    private final KMSEntriesList mEntries;

    public KMSGallery(String id, String name, KMSEntriesList entries) {
        super(id);
        mName = name;
        mEntries = entries;
    }

    public String getName() {
        return mName;
    }

    public KMSEntriesList getEntries() {
        return mEntries;
    }
}
