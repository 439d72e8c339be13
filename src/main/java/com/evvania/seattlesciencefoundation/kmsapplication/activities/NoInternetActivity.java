/*
 * Tells the user the device is offline and waits on connectivity broadcasts. When a connection is
 * back, it finishes with RESULT_OK.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evvania.seattlesciencefoundation.kmsapplication.R;

/**
 * Shown while there is no connection; it closes itself once the device is connected again.
 */
public class NoInternetActivity extends KMSActivity {
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arrive both when the connection is lost and when it returns, so each one
            // checks the current state.
            if (hasInternetConnection()) {
                // RESULT_OK tells the caller that the connection is back.
                NoInternetActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.no_internet_connection);
        ((TextView) findViewById(R.id.message_text)).setText(R.string.no_internet_connection_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, and paired with the unregister in onPause.
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mConnectivityReceiver);
    }
}
