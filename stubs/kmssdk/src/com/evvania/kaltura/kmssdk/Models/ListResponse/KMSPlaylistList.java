/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models.ListResponse;

import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;

import java.util.List;

public class KMSPlaylistList extends KMSBaseListResponse {
    public KMSPlaylistList(List<KMSBaseModel> objects, int totalCount) {
        super(objects, totalCount);
    }
}
