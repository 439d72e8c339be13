/*
 * Loads the my-media entry list once and keeps it in one shared instance. fetchData answers from
 * the held list at once when there is one. Otherwise it asks the KMS entries controller and stores
 * a successful answer before passing it on. clearData drops the held list, so the next fetchData
 * goes back to the server.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.services;

import android.content.Context;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;

public class MyMediaDataFetcher {
    private static MyMediaDataFetcher sInstance;

    private KMSEntriesList mEntries;

    public static MyMediaDataFetcher getInstance() {
        if (sInstance == null) {
            sInstance = new MyMediaDataFetcher();
        }
        return sInstance;
    }

    public void fetchData(Context context, MyMediaNotifyDataInterface listener) {
        // A held list is handed back synchronously, before fetchData returns. Without one, the
        // listener is called later from the request's callback, and calls made before the first
        // answer each send their own request.
        if (mEntries != null) {
            listener.dataLoadCompleted(mEntries);
            return;
        }
        KMSFilter filter = new KMSFilter();
        // One page of up to 500 entries is asked for; nothing here requests further pages.
        filter.setPageSize(500);
        KMS.getInstance(context).getEntriesController().getMyMedia(filter, new KMSEntriesController.OnGetEntriesListener() {
            @Override
            public void onGetEntriesCompleted(KMSEntriesList entries) {
                // Only a success is stored, so after a failure the next fetchData tries the server
                // again.
                mEntries = entries;
                listener.dataLoadCompleted(entries);
            }

            @Override
            public void onGetEntriesFailed() {
                listener.dataLoadFailed();
            }
        });
    }

    public void clearData() {
        mEntries = null;
    }

    public interface MyMediaNotifyDataInterface {
        void dataLoadCompleted(KMSEntriesList entries);

        void dataLoadFailed();
    }
}
