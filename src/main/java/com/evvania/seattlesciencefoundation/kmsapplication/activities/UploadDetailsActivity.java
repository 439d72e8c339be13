/*
 * Collects the title, description, tags and categories for the picked file, then uploads it
 * through the SDK. The title and description are held in their text views. Tags and categories are
 * held in lists that a dialog's OK replaces. The upload sends the intent's data URI with the media
 * type from EXTRA_MEDIA_TYPE. On success it clears MyMediaDataFetcher's data and finishes with
 * RESULT_OK; on failure it shows a toast and stays open.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.dialogs.EditMultiTextDialog;
import com.evvania.seattlesciencefoundation.kmsapplication.dialogs.EditTagsDialog;
import com.evvania.seattlesciencefoundation.kmsapplication.dialogs.EditTextDialog;
import com.evvania.seattlesciencefoundation.kmsapplication.services.MyMediaDataFetcher;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.FileUtils;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.MediaPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of the picked file, the intent's data.
 */
public class UploadDetailsActivity extends KMSActivity {
    /**
     * Both lists start empty and are passed to their dialogs, so a dialog opens with the current
     * values. OK replaces the whole list.
     */
    private List<String> mTags = new ArrayList<>();
    private List<String> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_details);

        TextView titleText = findViewById(R.id.title_text);
        TextView descriptionText = findViewById(R.id.description_text);
        TextView tagsText = findViewById(R.id.tags_text);
        TextView categoriesText = findViewById(R.id.categories_text);
        // The title and description share the editText helper, which edits the text view in place.
        editText(titleText, R.string.upload_title);
        editText(descriptionText, R.string.upload_description);

        tagsText.setOnClickListener(v -> new EditTagsDialog(this, mTags, getString(R.string.upload_tags),
                new EditTagsDialog.OnDialogListener() {
                    @Override
                    public void onDialogCancelCallback() {
                    }

                    @Override
                    public void onDialogOkCallback(List<String> tags) {
                        mTags = tags;
                        // Tags are shown joined with commas: ["a", "b"] displays as "a, b".
                        tagsText.setText(TextUtils.join(", ", tags));
                    }
                }).show());

        categoriesText.setOnClickListener(v -> new EditMultiTextDialog(this, mCategories, getString(R.string.upload_categories),
                new EditMultiTextDialog.OnDialogListener() {
                    @Override
                    public void onDialogCancelCallback() {
                    }

                    @Override
                    public void onDialogOkCallback(List<String> newTextList) {
                        mCategories = newTextList;
                        categoriesText.setText(TextUtils.join(", ", newTextList));
                    }
                }).show());

        // Read once at creation. Only its kmsMediaType is used, in the upload call.
        FileUtils.MediaType mediaType = (FileUtils.MediaType) getIntent().getSerializableExtra(MediaPicker.EXTRA_MEDIA_TYPE);
        // The field values are read when the button is tapped, so edits made before the tap are
        // included.
        findViewById(R.id.upload_button).setOnClickListener(v -> KMS.getInstance(this).getEntriesController().uploadEntry(
                this, getIntent().getData(), mediaType.kmsMediaType, titleText.getText().toString(),
                descriptionText.getText().toString(), mTags, mCategories, new KMSEntriesController.OnUploadEntryListener() {
                    @Override
                    public void onUploadEntryCompleted(KMSEntry entry) {
                        // The data is cleared before the result is set and the screen closes.
                        MyMediaDataFetcher.getInstance().clearData();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onUploadEntryFailed() {
                        // The screen stays open with its values, so the upload can be tried again.
                        Toast.makeText(UploadDetailsActivity.this, R.string.upload_failed, Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * Tapping the field opens a dialog with its current text and the given hint. OK writes the new
     * text back; cancel leaves the field unchanged.
     */
    private void editText(TextView field, int hint) {
        field.setOnClickListener(v -> new EditTextDialog(this, field.getText().toString(), getString(hint),
                new EditTextDialog.OnDialogListener() {
                    @Override
                    public void onDialogCancelCallback() {
                    }

                    @Override
                    public void onDialogOkCallback(String newText) {
                        field.setText(newText);
                    }
                }).show());
    }
}
