/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

public class KMSBaseModel {
    private final String mId;

    public KMSBaseModel(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
