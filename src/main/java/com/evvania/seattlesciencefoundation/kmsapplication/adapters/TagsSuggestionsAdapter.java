/*
 * Fills a one-line dropdown adapter with tag suggestions. The constructor starts a single entry
 * search with a page size of 500. When it completes, the tags of every returned entry are gathered
 * into a TreeSet, so duplicates collapse and the adapter receives them sorted. Until the search
 * answers, the adapter is empty, and it stays empty if the search fails.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;

import java.util.TreeSet;

public class TagsSuggestionsAdapter extends ArrayAdapter<String> {

    public TagsSuggestionsAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        KMSFilter filter = new KMSFilter();
        filter.setPageSize(500);
        KMS.getInstance(context).getEntriesController().searchEntries(filter, new KMSEntriesController.OnGetEntriesListener() {
            @Override
            public void onGetEntriesCompleted(KMSEntriesList entries) {
                TreeSet<String> tags = new TreeSet<>();
                for (KMSBaseModel entry : entries.getObjects()) {
                    // The cast expects every object in the list to be a KMSEntry, and a tag seen
                    // on several entries is kept once.
                    tags.addAll(((KMSEntry) entry).getTags());
                }
                addAll(tags);
            }

            @Override
            public void onGetEntriesFailed() {
            }
        });
    }
}
