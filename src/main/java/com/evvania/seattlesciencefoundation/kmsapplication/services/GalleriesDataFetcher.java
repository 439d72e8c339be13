/*
 * A single shared instance holds the galleries list and one listener. fetchData remembers any
 * non-null listener and answers it at once from the cache when the cache is filled. Otherwise it
 * starts a request whose success fills the cache and notifies whichever listener is stored when
 * the answer arrives. A failed request leaves the cache null, so the next call tries again.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.services;

import android.content.Context;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSGallery;

import java.util.List;

/**
 * Loads the galleries once and keeps them until clearData. The last listener given also
 * hears of loads started without one.
 */
public class GalleriesDataFetcher {
    private static final GalleriesDataFetcher sInstance = new GalleriesDataFetcher();

    private List<KMSGallery> mGalleries;
    private GalleriesNotifyDataInterface mListener;

    public static GalleriesDataFetcher getInstance() {
        return sInstance;
    }

    public void fetchData(Context context, GalleriesNotifyDataInterface listener) {
        if (listener != null) {
            mListener = listener;
        }
        // Two calls made before the first answer arrives each start a request, and the later
        // answer overwrites the cache.
        if (mGalleries != null) {
            if (listener != null) {
                listener.dataLoadCompleted(mGalleries);
            }
            return;
        }
        KMS.getInstance(context).getEntriesController().getGalleries(new KMSEntriesController.OnGetGalleriesListener() {
            @Override
            public void onGetGalleriesCompleted(List<KMSGallery> galleries) {
                mGalleries = galleries;
                if (mListener != null) {
                    mListener.dataLoadCompleted(galleries);
                }
            }

            @Override
            public void onGetGalleriesFailed() {
            }
        });
    }

    public void clearData() {
        // Only the list is cleared; the stored listener stays and is told of the next load.
        mGalleries = null;
    }

    public interface GalleriesNotifyDataInterface {
        void dataLoadCompleted(List<KMSGallery> galleries);
    }
}
