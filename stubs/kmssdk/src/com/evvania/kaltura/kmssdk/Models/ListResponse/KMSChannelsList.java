/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models.ListResponse;

import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;

import java.util.List;

public class KMSChannelsList extends KMSBaseListResponse {
    public KMSChannelsList(List<KMSBaseModel> objects, int totalCount) {
        super(objects, totalCount);
    }
}
