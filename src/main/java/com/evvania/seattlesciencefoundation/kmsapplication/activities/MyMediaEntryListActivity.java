/*
 * Shows the names of the entries in the application's current entry list as plain one-line rows,
 * in list order. The rows are not clickable.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;

import java.util.ArrayList;
import java.util.List;

public class MyMediaEntryListActivity extends KMSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_media_entry_list);

        List<String> names = new ArrayList<>();
        // Requires the current entry list to be set before this screen opens. Each object is cast
        // to KMSEntry.
        for (KMSBaseModel entry : KMSApplication.get().getCurrentEntryList().getObjects()) {
            names.add(((KMSEntry) entry).getName());
        }
        ((ListView) findViewById(R.id.my_media_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
