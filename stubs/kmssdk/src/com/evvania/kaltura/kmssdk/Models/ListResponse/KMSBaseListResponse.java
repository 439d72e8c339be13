/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models.ListResponse;

import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;

import java.util.List;

/**
 * One page of a list and the count of the whole list.
 */
public class KMSBaseListResponse {
    private final List<KMSBaseModel> mObjects;
    private final int mTotalCount;

    public KMSBaseListResponse(List<KMSBaseModel> objects, int totalCount) {
        mObjects = objects;
        mTotalCount = totalCount;
    }

    public List<KMSBaseModel> getObjects() {
        return mObjects;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int size() {
        return mObjects.size();
    }
}
