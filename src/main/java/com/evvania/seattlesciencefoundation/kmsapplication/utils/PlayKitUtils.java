/*
 * Turns a KMS entry into media for the PlayKit player. getPKMediaResponse fetches the entry by id
 * with an empty filter. From the callback, it hands the listener a ResultElement holding a
 * PKMediaEntry built from the entry's id, data URL and duration. The listener's one method is
 * called on success and on failure alike.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.utils;

import android.content.Context;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSConfig;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.kaltura.netkit.connect.response.ResultElement;
import com.kaltura.playkit.PKMediaEntry;

public class PlayKitUtils {
    public interface OnGetPKMediaResponseListener {
        void OnGetPKMediaResponseCompleted(ResultElement<PKMediaEntry> response);
    }

    /**
     * Fetches the entry and answers the player's media for it, or a failed result.
     */
    public static void getPKMediaResponse(Context context, String entryId, String ks, KMSConfig config,
                                          OnGetPKMediaResponseListener listener) {
        KMS.getInstance(context).getEntriesController().getEntry(entryId, new KMSFilter(), new KMSEntriesController.OnGetEntryListener() {
            @Override
            public void onGetEntryCompleted(KMSEntry entry) {
                PKMediaEntry mediaEntry = new PKMediaEntry();
                mediaEntry.id = entry.getId();
                mediaEntry.source = entry.getDataUrl();
                // Because 1000L is a long, the product is computed in long arithmetic: 95 becomes
                // 95000 with no int overflow.
                mediaEntry.duration = entry.getDuration() * 1000L;
                listener.OnGetPKMediaResponseCompleted(new ResultElement<>(mediaEntry));
            }

            @Override
            public void onGetEntryFailed(boolean cancel) {
                // Cancelled and failed lookups both answer with a ResultElement wrapping null, and
                // the cancel flag is not passed on.
                listener.OnGetPKMediaResponseCompleted(new ResultElement<>(null));
            }
        });
    }
}
