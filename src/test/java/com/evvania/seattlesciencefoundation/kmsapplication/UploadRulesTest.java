package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.seattlesciencefoundation.kmsapplication.activities.UploadDetailsActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.FileUtils;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.MediaPicker;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.UploadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The rules the upload flow rests on: the storage permission, tags and empty category fields.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {
    private UploadDetailsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(KMSApplication.get(), UploadDetailsActivity.class)
                .setData(Uri.fromFile(File.createTempFile("photo", ".png")))
                .putExtra(MediaPicker.EXTRA_MEDIA_TYPE, FileUtils.MediaType.IMAGE);
        mActivity = Robolectric.buildActivity(UploadDetailsActivity.class, intent).setup().get();
    }

    private Dialog open(int fieldId) {
        mActivity.findViewById(fieldId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private String field(int fieldId) {
        return ((TextView) mActivity.findViewById(fieldId)).getText().toString();
    }

    @Test
    public void pickerOpensOnlyWithStoragePermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        UploadHelper helper = new UploadHelper(activity);

        helper.startUploadFlow(FileUtils.MediaType.AUDIO);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(request.requestCode, shadow.getNextStartedActivityForResult().requestCode);
        helper.onRequestPermissionsResult(request.requestCode);
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        helper.onRequestPermissionsResult(request.requestCode);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1300, pick.requestCode);
        assertEquals("audio/*", pick.intent.getType());

        helper.startUploadFlow(FileUtils.MediaType.VIDEO);
        assertEquals("video/*", shadow.getNextStartedActivityForResult().intent.getType());
    }

    @Test
    public void onlyTheLastTagMustHaveThreeCharactersAndCancelKeepsTags() {
        Dialog dialog = open(R.id.tags_text);
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.chipText)).getChildAt(1);
        input.setText("science,");
        input.setText("ai");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(mActivity.getString(R.string.tag_3_char_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", field(R.id.tags_text));

        input.setText("ai,talk");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("science, ai, talk", field(R.id.tags_text));

        dialog = open(R.id.tags_text);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.chipText)).getChildAt(1)).setText("space,");
        dialog.findViewById(R.id.cancel_btn).performClick();
        open(R.id.tags_text).findViewById(R.id.ok_btn).performClick();
        assertEquals("science, ai, talk", field(R.id.tags_text));
    }

    @Test
    public void emptyCategoryFieldsAreDropped() {
        Dialog dialog = open(R.id.categories_text);
        ViewGroup fields = dialog.findViewById(R.id.edit_text_container);
        ((EditText) fields.getChildAt(0)).setText("Featured");
        dialog.findViewById(R.id.add_icon).performClick();
        dialog.findViewById(R.id.add_icon).performClick();
        ((EditText) fields.getChildAt(2)).setText("News");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("Featured, News", field(R.id.categories_text));
    }
}
