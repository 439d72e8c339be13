/*
 * Decides which screen follows launch, based on the SDK config. If the config cannot be read, the
 * user gets an alert that closes this screen. Otherwise the disclaimer dialog or the home screen
 * comes next.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSConfig;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.dialogs.DisclaimerDialog;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

/**
 * Launcher: points the SDK at the instance URL setting when it has none, reads the config, shows
 * the disclaimer until the user has agreed to it once, then opens the home screen.
 */
public class LoadingActivity extends KMSActivity implements DisclaimerDialog.DisclaimerDialogListener {
    /**
     * Stored in this activity's own preferences (getPreferences), so the flag outlives app
     * restarts.
     */
    private static final String DISCLAIMER_AGREED = "disclaimerAgreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.message_text)).setText(R.string.loading);

        KMS kms = KMS.getInstance(this);
        // A URL the SDK already holds is kept; the resource value is used only when it is empty.
        if (TextUtils.isEmpty(kms.getKmsInstanceUrl())) {
            kms.setKmsInstanceUrl(getString(R.string.kms_instance_url));
        }

        KMSConfig config = kms.getConfig();
        if (config == null) {
            // Dismissing the alert finishes this screen without opening home.
            Utils.generateAlert(this, R.string.failed_to_load_config, (dialog, which) -> finish());
        } else if (!TextUtils.isEmpty(config.getDisclaimerText())
                && !getPreferences(MODE_PRIVATE).getBoolean(DISCLAIMER_AGREED, false)) {
            // This activity is its own listener, so agreeing leads to onDisclaimerDialogAgreed and
            // cancelling leads to onDisclaimerDialogCanceled.
            new DisclaimerDialog(this, config.getDisclaimerText(), config.getDisclaimerAgreeText(), this).show();
        } else {
            openHome();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the loading screen, so Back from home does not return to it.
        finish();
    }

    @Override
    public void onDisclaimerDialogAgreed() {
        // The flag is saved before home opens, so the next launch skips the disclaimer. An empty
        // disclaimer text skips it as well.
        getPreferences(MODE_PRIVATE).edit().putBoolean(DISCLAIMER_AGREED, true).apply();
        openHome();
    }

    @Override
    public void onDisclaimerDialogCanceled() {
        // Cancelling records nothing, so the disclaimer shows again on the next launch.
        finish();
    }
}
