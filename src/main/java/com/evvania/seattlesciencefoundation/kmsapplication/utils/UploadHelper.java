/*
 * Opens the media picker only once storage read permission is held. startUploadFlow picks at once
 * when the permission is granted, and otherwise asks for it. The activity must then pass its
 * permission callback's request code to onRequestPermissionsResult.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class UploadHelper {
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1302;

    private final Activity mActivity;
    private FileUtils.MediaType mMediaType;

    public UploadHelper(Activity activity) {
        mActivity = activity;
    }

    public void startUploadFlow(FileUtils.MediaType mediaType) {
        // Kept so the type survives the permission dialog.
        mMediaType = mediaType;
        if (isPermissionGranted()) {
            MediaPicker.pickMedia(mActivity, mediaType);
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode) {
        // Checks the permission again instead of reading grant results, so a denial or another
        // request code does nothing.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && isPermissionGranted()) {
            MediaPicker.pickMedia(mActivity, mMediaType);
        }
    }

    private boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
