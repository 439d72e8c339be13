/*
 * Logging out signs the user out of the SDK, clears cached data, and returns the home result code
 * to the caller.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.os.Bundle;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

/**
 * The logged-in user's page: logging out returns SHOW_HOME_RESULT_CODE (show the Home page).
 */
public class MyPageActivity extends KMSActivity {
    /**
     * RESULT_FIRST_USER + 1 stays clear of RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER
     * itself.
     */
    public static final int SHOW_HOME_RESULT_CODE = RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);
        findViewById(R.id.log_out_button).setOnClickListener(view -> {
            KMS.getInstance(this).getUserAccessController().logout();
            // Clears cached data only after the logout call, so the data is fetched again as the
            // logged-out user.
            Utils.clearCachedDataAndFetch();
            setResult(SHOW_HOME_RESULT_CODE);
            finish();
        });
    }
}
