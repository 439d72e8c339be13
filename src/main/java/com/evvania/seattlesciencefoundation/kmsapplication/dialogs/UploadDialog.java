/*
 * Shows a dialog with three media choices: video, audio and image. Tapping one closes the dialog
 * and then hands the matching FileUtils.MediaType to the listener given at construction.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.dialogs;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;

import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.FileUtils;

public class UploadDialog extends AppCompatDialog {
    private final OnUploadClickListener mListener;

    public UploadDialog(Activity activity, OnUploadClickListener listener) {
        super(activity);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they would find
        // nothing.
        setContentView(R.layout.upload_dialog);

        findViewById(R.id.upload_video).setOnClickListener(v -> onChoice(FileUtils.MediaType.VIDEO));
        findViewById(R.id.upload_audio).setOnClickListener(v -> onChoice(FileUtils.MediaType.AUDIO));
        findViewById(R.id.upload_image).setOnClickListener(v -> onChoice(FileUtils.MediaType.IMAGE));
    }

    private void onChoice(FileUtils.MediaType mediaType) {
        // The dialog is dismissed before the listener runs, so the listener's work starts with the
        // dialog already closing.
        dismiss();
        mListener.onUploadMediaClick(mediaType);
    }

    public interface OnUploadClickListener {
        void onUploadMediaClick(FileUtils.MediaType mediaType);
    }

    public interface OnUploadDialogDismissListener {
        void onUploadDialogDismiss();
    }
}
