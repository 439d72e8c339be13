/*
 * Stand-in for the media server SDK (see KMS): requests answered from the content in memory.
 */
package com.evvania.kaltura.kmssdk.Controllers;

import android.content.Context;
import android.net.Uri;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.KMSServer;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.KMSGallery;
import com.evvania.kaltura.kmssdk.Models.KMSRatedEntry;
import com.evvania.kaltura.kmssdk.Models.KMSUrlParamsBuilder;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KMSEntriesController extends KMSBaseController {

    public KMSEntriesController(KMS kms) {
        super(kms);
    }

    public void getEntry(String id, KMSUrlParamsBuilder params, OnGetEntryListener listener) {
        KMSServer server = server();
        String userId = userId();
        post(() -> {
            JSONObject entry = server == null ? null : server.findEntry(id);
            if (entry == null) {
                listener.onGetEntryFailed(false);
            } else {
                listener.onGetEntryCompleted(server.toEntry(entry, userId));
            }
        });
    }

    public void searchEntries(KMSFilter filter, OnGetEntriesListener listener) {
        KMSServer server = server();
        answer(server, listener, server == null ? null : server.list("entries"), filter);
    }

    public void getMyMedia(KMSFilter filter, OnGetEntriesListener listener) {
        KMSServer server = server();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject entry : server == null ? new ArrayList<JSONObject>() : server.list("entries")) {
            if (entry.optString("userId").equals(userId())) {
                mine.add(entry);
            }
        }
        answer(userId() == null ? null : server, listener, mine, filter);
    }

    private void answer(KMSServer server, OnGetEntriesListener listener, List<JSONObject> entries, KMSFilter filter) {
        String userId = userId();
        post(() -> {
            if (server == null) {
                listener.onGetEntriesFailed();
            } else {
                listener.onGetEntriesCompleted(server.entries(entries, filter, userId));
            }
        });
    }

    public void getGalleries(OnGetGalleriesListener listener) {
        KMSServer server = server();
        String userId = userId();
        post(() -> {
            if (server == null) {
                listener.onGetGalleriesFailed();
            } else {
                listener.onGetGalleriesCompleted(server.galleries(userId));
            }
        });
    }

    /**
     * Likes or unlikes for the logged-in user; the count changes only when the state does.
     */
    public void likeEntry(String id, boolean like, OnLikeEntryListener listener) {
        post(() -> {
            JSONObject entry = userEntry(id);
            if (entry == null) {
                listener.onLikeEntryFailed();
                return;
            }
            JSONArray likedBy = KMSServer.array(entry, "likedBy");
            int index = KMSServer.indexOf(likedBy, userId());
            if (like && index < 0) {
                likedBy.put(userId());
                KMSServer.put(entry, "likes", entry.optInt("likes") + 1);
            } else if (!like && index >= 0) {
                likedBy.remove(index);
                KMSServer.put(entry, "likes", entry.optInt("likes") - 1);
            }
            listener.onLikeEntryCompleted(entry.optInt("likes"));
        });
    }

    /**
     * Stores the user's rating (1 to 5) and answers the new average of all ratings.
     */
    public void rateEntry(String id, int rating, OnRateEntryListener listener) {
        post(() -> {
            JSONObject entry = userEntry(id);
            if (entry == null || rating < 1 || rating > 5) {
                listener.onRateEntryFailed("The entry can't be rated");
                return;
            }
            JSONObject ratings = KMSServer.object(entry, "ratings");
            KMSServer.put(ratings, userId(), rating);
            listener.onRateEntryCompleted(new KMSRatedEntry(rating, KMSEntry.averageRank(ratings)));
        });
    }

    public void addToWatchLater(String id, OnAddToWatchLaterListener listener) {
        post(() -> {
            JSONObject watchLater = userEntry(id) == null ? null : watchLater();
            if (watchLater == null) {
                listener.onAddToWatchLaterFailed();
                return;
            }
            int userEntryId = watchLater.optInt(id);
            if (userEntryId == 0) {
                userEntryId = server().nextId();
                KMSServer.put(watchLater, id, userEntryId);
            }
            listener.onAddToWatchLaterCompleted(userEntryId);
        });
    }

    public void removeFromWatchLater(int userEntryId, OnRemoveFromWatchLaterListener listener) {
        post(() -> {
            JSONObject watchLater = userId() == null || server() == null ? null : watchLater();
            if (watchLater != null) {
                for (Iterator<String> it = watchLater.keys(); it.hasNext(); ) {
                    if (watchLater.optInt(it.next()) == userEntryId) {
                        it.remove();
                        listener.onRemoveFromWatchLaterCompleted();
                        return;
                    }
                }
            }
            listener.onRemoveFromWatchLaterFailed();
        });
    }

    /**
     * Sends the file and stores a new entry owned by the logged-in user, added to the galleries
     * whose names are among the categories.
     */
    public void uploadEntry(Context context, Uri file, int mediaType, String title, String description,
                            List<String> tags, List<String> categories, OnUploadEntryListener listener) {
        KMSServer server = server();
        String userId = userId();
        post(() -> {
            if (server == null || userId == null) {
                listener.onUploadEntryFailed();
                return;
            }
            try (InputStream in = context.getContentResolver().openInputStream(file)) {
                KMSServer.send(in);
                JSONObject entry = new JSONObject()
                        .put("id", "upload" + server.nextId())
                        .put("name", title)
                        .put("description", description)
                        .put("tags", new JSONArray(tags))
                        .put("categories", new JSONArray(categories))
                        .put("userId", userId)
                        .put("mediaType", mediaType)
                        .put("createdAt", System.currentTimeMillis() / 1000)
                        .put("dataUrl", file.toString());
                KMSServer.array(server.getContent(), "entries").put(entry);
                for (JSONObject gallery : server.list("galleries")) {
                    if (categories.contains(gallery.optString("name"))) {
                        KMSServer.array(gallery, "entries").put(entry.optString("id"));
                    }
                }
                listener.onUploadEntryCompleted(server.toEntry(entry, userId));
            } catch (Exception e) {
                listener.onUploadEntryFailed();
            }
        });
    }

    /**
     * The entry, when a user is logged in and it exists.
     */
    private JSONObject userEntry(String id) {
        KMSServer server = server();
        return server == null || userId() == null ? null : server.findEntry(id);
    }

    private JSONObject watchLater() {
        return KMSServer.object(server().findUser(userId()), "watchLater");
    }

    public interface OnGetEntryListener {
        void onGetEntryCompleted(KMSEntry entry);

        void onGetEntryFailed(boolean cancel);
    }

    public interface OnGetEntriesListener {
        void onGetEntriesCompleted(KMSEntriesList entriesList);

        void onGetEntriesFailed();
    }

    public interface OnGetGalleriesListener {
        void onGetGalleriesCompleted(List<KMSGallery> galleries);

        void onGetGalleriesFailed();
    }

    public interface OnLikeEntryListener {
        void onLikeEntryCompleted(int likes);

        void onLikeEntryFailed();
    }

    public interface OnRateEntryListener {
        void onRateEntryCompleted(KMSRatedEntry ratedEntry);

        void onRateEntryFailed(String errorMessage);
    }

    public interface OnAddToWatchLaterListener {
        void onAddToWatchLaterCompleted(int entryUserId);

        void onAddToWatchLaterFailed();
    }

    public interface OnRemoveFromWatchLaterListener {
        void onRemoveFromWatchLaterCompleted();

        void onRemoveFromWatchLaterFailed();
    }

    public interface OnUploadEntryListener {
        void onUploadEntryCompleted(KMSEntry entry);

        void onUploadEntryFailed();
    }
}
