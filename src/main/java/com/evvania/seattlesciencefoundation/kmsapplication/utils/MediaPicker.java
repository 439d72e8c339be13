/*
 * Starts an upload in two steps. pickMedia opens the system content picker for the type's MIME
 * pattern and remembers the type in a static field. The caller's result handling then calls
 * getMediaUriFromResult, which sends the picked Uri and that type to UploadDetailsActivity, so
 * pickMedia must come first.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.utils;

import android.app.Activity;
import android.content.Intent;

import com.evvania.seattlesciencefoundation.kmsapplication.activities.UploadDetailsActivity;

public class MediaPicker {
    public static final String EXTRA_MEDIA_TYPE = "mediaType";

    /**
     * The type last asked for: the picker's result does not carry it.
     */
    private static FileUtils.MediaType sMediaType;

    public static void pickMedia(Activity activity, FileUtils.MediaType mediaType) {
        sMediaType = mediaType;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mediaType.mimeType);
        // CATEGORY_OPENABLE limits the picker to content that ContentResolver can open as a
        // stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 1300);
    }

    /**
     * Called on RESULT_OK only.
     */
    public static void getMediaUriFromResult(Activity activity, int resultCode, Intent data) {
        Intent intent = new Intent(activity, UploadDetailsActivity.class);
        intent.setData(data.getData());
        // The enum goes in as a Serializable extra, so the receiver reads it with
        // getSerializableExtra under EXTRA_MEDIA_TYPE.
        intent.putExtra(EXTRA_MEDIA_TYPE, sMediaType);
        activity.startActivityForResult(intent, 1301);
    }
}
