package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of the picked file (the intent's data): title, description, tags and categories, each
 * edited in its dialog. Upload sends the file and finishes with RESULT_OK once the entry exists.
 */
public class UploadDetailsActivity extends KMSActivity {
    private List<String> mTags = new ArrayList<>();
    private List<String> mCategories = new ArrayList<>();

    private TextView mTitleText;
    private TextView mDescriptionText;
    private TextView mTagsText;
    private TextView mCategoriesText;
    private View mUploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this);
        setContentView(R.layout.activity_upload_details);

        mTitleText = findViewById(R.id.title_text);
        mDescriptionText = findViewById(R.id.description_text);
        mTagsText = findViewById(R.id.tags_text);
        mCategoriesText = findViewById(R.id.categories_text);
        mUploadButton = findViewById(R.id.upload_button);

        editText(mTitleText, R.string.upload_title);
        editText(mDescriptionText, R.string.upload_description);

        mTagsText.setOnClickListener(v -> new EditTagsDialog(this, mTags, getString(R.string.upload_tags),
                new EditTagsDialog.OnDialogListener() {
                    @Override
                    public void onDialogCancelCallback() {
                    }

                    @Override
                    public void onDialogOkCallback(List<String> tags) {
                        mTags = tags;
                        showFields();
                    }
                }).show());

        mCategoriesText.setOnClickListener(v -> new EditMultiTextDialog(this, mCategories, getString(R.string.upload_category),
                new EditMultiTextDialog.OnDialogListener() {
                    @Override
                    public void onDialogCancelCallback() {
                    }

                    @Override
                    public void onDialogOkCallback(List<String> newTextList) {
                        mCategories = newTextList;
                        showFields();
                    }
                }).show());

        mUploadButton.setOnClickListener(v -> upload());
        showFields();
    }

    /**
     * A field whose text its EditTextDialog edits.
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
                        showFields();
                    }
                }).show());
    }

    /**
     * Shows the tags and categories; upload needs a title.
     */
    private void showFields() {
        mTagsText.setText(TextUtils.join(", ", mTags));
        mCategoriesText.setText(TextUtils.join(", ", mCategories));
        mUploadButton.setEnabled(mTitleText.length() > 0);
    }

    private void upload() {
        mUploadButton.setEnabled(false);
        FileUtils.MediaType mediaType = (FileUtils.MediaType) getIntent().getSerializableExtra(MediaPicker.EXTRA_MEDIA_TYPE);
        KMS.getInstance(this).getEntriesController().uploadEntry(this, getIntent().getData(), mediaType.kmsMediaType,
                mTitleText.getText().toString(), mDescriptionText.getText().toString(), mTags, mCategories,
                new KMSEntriesController.OnUploadEntryListener() {
                    @Override
                    public void onUploadEntryCompleted(KMSEntry entry) {
                        MyMediaDataFetcher.getInstance().clearData();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onUploadEntryFailed() {
                        mUploadButton.setEnabled(true);
                        Toast.makeText(UploadDetailsActivity.this, R.string.upload_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
