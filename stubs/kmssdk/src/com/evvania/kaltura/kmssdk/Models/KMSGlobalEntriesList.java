/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest copy of each entry that a screen changed, so that other screens show the same.
 */
public class KMSGlobalEntriesList {
    private static final KMSGlobalEntriesList sInstance = new KMSGlobalEntriesList();
    private final Map<String, KMSEntry> mEntries = new HashMap<>();

    public static KMSGlobalEntriesList getInstance() {
        return sInstance;
    }

    /**
     * The stored copy of the entry or, when none, the entry itself.
     */
    public KMSEntry getUpdatedEntry(KMSEntry entry) {
        KMSEntry updated = mEntries.get(entry.getId());
        return updated == null ? entry : updated;
    }

    public void addEntryToGlobalEntriesList(KMSEntry entry) {
        mEntries.put(entry.getId(), entry);
    }

    public void clear() {
        mEntries.clear();
    }
}
