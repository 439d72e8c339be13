/*
 * Stand-in for the media server SDK (see KMS): requests answered from the content in memory.
 */
package com.evvania.kaltura.kmssdk.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.KMSServer;
import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;

import org.json.JSONObject;

/**
 * Login is a sign-in service: this plain stand-in dialog asks for a user id of the content.
 */
public class KMSUserAccessController extends KMSBaseController {

    public KMSUserAccessController(KMS kms) {
        super(kms);
    }

    public void login(Activity activity, OnUserLoginListener listener) {
        EditText userIdInput = new EditText(activity);
        userIdInput.setHint("User id");
        new AlertDialog.Builder(activity)
                .setTitle("Log in")
                .setView(userIdInput)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    KMSServer server = server();
                    JSONObject user = server == null ? null : server.findUser(userIdInput.getText().toString().trim());
                    if (user == null) {
                        listener.onUserLoginFailed();
                    } else {
                        listener.onUserLoginCompleted(new KMSUserAccess(user));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onUserLoginCanceled())
                .show();
    }

    public void logout() {
        mKms.setUserAccess(new KMSUserAccess());
    }

    public interface OnUserLoginListener {
        void onUserLoginCompleted(KMSUserAccess kmsUserAccess);

        void onUserLoginCanceled();

        void onUserLoginFailed();
    }
}
