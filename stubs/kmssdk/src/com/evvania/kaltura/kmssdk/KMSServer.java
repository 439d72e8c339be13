/*
 * Stand-in for the media server: its content is a JSON file (config, users, channels, galleries,
 * entries); answers are computed from it and the caller's input, and changes live in memory.
 */
package com.evvania.kaltura.kmssdk;

import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.KMSGallery;
import com.evvania.kaltura.kmssdk.Models.KMSPlaylist;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSPlaylistList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KMSServer {
    private final String mUrl;
    private final JSONObject mContent;
    private int mNextId = 1;

    private KMSServer(String url, JSONObject content) {
        mUrl = url;
        mContent = content;
    }

    /**
     * Reads the content named by a file: URL or a path; null when there is none or it can't be
     * read.
     */
    static KMSServer load(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            File file = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
            try (InputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
                return new KMSServer(url, new JSONObject(new String(data, StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            return null;
        }
    }

    String getUrl() {
        return mUrl;
    }

    public JSONObject getContent() {
        return mContent;
    }

    JSONObject getConfig() {
        return mContent.optJSONObject("config");
    }

    public JSONObject findUser(String userId) {
        return find("users", userId);
    }

    public JSONObject findEntry(String entryId) {
        return find("entries", entryId);
    }

    public JSONObject findChannel(String channelId) {
        return find("channels", channelId);
    }

    private JSONObject find(String list, String id) {
        for (JSONObject object : list(list)) {
            if (object.optString("id").equals(id)) {
                return object;
            }
        }
        return null;
    }

    public List<JSONObject> list(String list) {
        return objects(mContent.optJSONArray(list));
    }

    public int nextId() {
        return mNextId++;
    }

    public static boolean contains(JSONArray array, String value) {
        return indexOf(array, value) >= 0;
    }

    public static int indexOf(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value != null && value.equals(array.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The array under key, created when missing.
     */
    public static JSONArray array(JSONObject object, String key) {
        if (object.optJSONArray(key) == null) {
            put(object, key, new JSONArray());
        }
        return object.optJSONArray(key);
    }

    /**
     * The object under key, created when missing.
     */
    public static JSONObject object(JSONObject object, String key) {
        if (object.optJSONObject(key) == null) {
            put(object, key, new JSONObject());
        }
        return object.optJSONObject(key);
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public KMSEntry toEntry(JSONObject entry, String userId) {
        JSONObject owner = findUser(entry.optString("userId"));
        JSONObject watchLater = userId == null ? null : findUser(userId).optJSONObject("watchLater");
        return new KMSEntry(entry, owner == null ? "" : owner.optString("name"), userId,
                watchLater == null ? 0 : watchLater.optInt(entry.optString("id")));
    }

    /**
     * The entries with these ids that exist, those that match the filter, one page of them.
     */
    public KMSEntriesList entries(JSONArray ids, KMSFilter filter, String userId) {
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject entry = findEntry(ids.optString(i));
            if (entry != null) {
                all.add(entry);
            }
        }
        return entries(all, filter, userId);
    }

    public KMSEntriesList entries(List<JSONObject> all, KMSFilter filter, String userId) {
        List<KMSBaseModel> matching = new ArrayList<>();
        for (JSONObject entry : all) {
            if (matches(entry, filter.getFreeText())
                    && (filter.getMaxDuration() == 0 || entry.optInt("duration") <= filter.getMaxDuration())) {
                matching.add(toEntry(entry, userId));
            }
        }
        int from = Math.min(matching.size(), (filter.getPage() - 1) * filter.getPageSize());
        int to = Math.min(matching.size(), from + filter.getPageSize());
        return new KMSEntriesList(new ArrayList<>(matching.subList(from, to)), matching.size());
    }

    /**
     * An empty text matches everything; otherwise the name, description or a tag must contain it,
     * ignoring case.
     */
    public static boolean matches(JSONObject object, String freeText) {
        if (freeText == null || freeText.isEmpty()) {
            return true;
        }
        String text = (object.optString("name") + "\n" + object.optString("description") + "\n"
                + object.optString("tags")).toLowerCase(Locale.ROOT);
        return text.contains(freeText.toLowerCase(Locale.ROOT));
    }

    /**
     * A private channel is seen only by its members.
     */
    public boolean isVisible(JSONObject channel, String userId) {
        return !channel.optBoolean("private") || contains(channel.optJSONArray("members"), userId);
    }

    public KMSChannel toChannel(JSONObject channel, KMSFilter filter, String userId) {
        List<KMSBaseModel> playlists = new ArrayList<>();
        for (JSONObject playlist : objects(channel.optJSONArray("playlists"))) {
            playlists.add(new KMSPlaylist(playlist.optString("id"), playlist.optString("name"),
                    entries(playlist.optJSONArray("entries"), new KMSFilter(Integer.MAX_VALUE), userId)));
        }
        JSONArray subscribers = channel.optJSONArray("subscribers");
        return new KMSChannel(channel, entries(channel.optJSONArray("entries"), filter, userId),
                channel.has("playlists") ? new KMSPlaylistList(playlists, playlists.size()) : null, contains(subscribers, userId));
    }

    public List<KMSGallery> galleries(String userId) {
        List<KMSGallery> galleries = new ArrayList<>();
        for (JSONObject gallery : list("galleries")) {
            galleries.add(new KMSGallery(gallery.optString("id"), gallery.optString("name"),
                    entries(gallery.optJSONArray("entries"), new KMSFilter(Integer.MAX_VALUE), userId)));
        }
        return galleries;
    }

    public static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }

    /**
     * Reads the whole stream, as an upload sends it; returns the byte count.
     */
    public static long send(InputStream in) throws java.io.IOException {
        long count = 0;
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            count += read;
        }
        return count;
    }
}
