/*
 * Runs as a started service. Each start asks KMS for the subscribed channels and adds every
 * returned channel id to that user's stored subscription set through Utils, then stops. Ids
 * already stored but absent from the answer stay stored.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvania.kaltura.kmssdk.Controllers.KMSChannelsController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSChannelsList;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

/**
 * Records the logged-in user's channel subscriptions on the device.
 */
public class SubscriptionsIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The user id is read when the start arrives, so the ids are stored under that user even
        // if the answer comes later.
        String userId = KMS.getInstance(this).getUserAccess().getUserId();
        KMS.getInstance(this).getChannelsController().getSubscribedChannels(new KMSChannelsController.OnGetChannelsListListener() {
            @Override
            public void onGetChannelsListCompleted(KMSChannelsList channelsList) {
                for (KMSBaseModel channel : channelsList.getObjects()) {
                    Utils.addChannelSubscriptionForUser(SubscriptionsIntentService.this, channel.getId(), userId);
                }
                // stopSelf(startId) stops the service only if no newer start has come in, so
                // overlapping starts keep it running until the latest one ends. A failure stops it
                // the same way.
                stopSelf(startId);
            }

            @Override
            public void onGetChannelsListFailed() {
                stopSelf(startId);
            }
        });
        // If the process is killed mid-request, the system does not restart the service on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
