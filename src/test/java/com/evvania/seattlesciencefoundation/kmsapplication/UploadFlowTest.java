/*
 * Drives one upload through the app in Robolectric. A logged-out tap on the Upload item raises a
 * login dialog. A user without upload rights gets a privileges alert, and an uploader goes through
 * the storage permission request, the image picker and the details screen to My Media. Activity
 * results are handed back by hand with ShadowActivity.receiveResult. The main looper is idled
 * after every step whose SDK answer arrives as a posted task, because the assertions that follow
 * read views only that answer updates.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.MyMediaEntryListActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.UploadDetailsActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.UploadHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Upload from the Home screen's Upload item through login, the picker and the details to My Media.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFlowTest {
    /**
     * Built at the start of the test; uploadAs reads it, so it must be set before the first
     * uploadAs call.
     */
    private HomeActivity mHome;

    /** Taps Upload while logged out and answers the login dialog. */
    private void uploadAs(String userId) {
        ((BottomNavigationView) mHome.findViewById(R.id.bottom_navigation)).setSelectedItemId(1);
        // Assumes the newest AlertDialog is the login prompt and that its custom view is a single
        // EditText for the user id.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText(userId);
        login.getButton(BUTTON_POSITIVE).performClick();
        // Runs the posted login answer, so the screen that follows the login is up before uploadAs
        // returns.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void uploadedImageIsListedInMyMedia() throws Exception {
        KMS kms = KMS.getInstance(KMSApplication.get());
        // Same effect as TestContent.use() with no values: the instance reads the unmodified
        // content file.
        kms.setKmsInstanceUrl(new File("stubs/kmssdk/server.json").getAbsolutePath());
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // "viewer" is expected to lack the right to add media, so the newest alert must carry the
        // privileges message; OK dismisses it and leaves Home on screen.
        uploadAs("viewer");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mHome.getString(R.string.it_seems_you_do_not_have_privileges_to_add_media),
                shadowOf(alert).getMessage().toString());
        alert.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Without the logout the viewer session would still be active and the next Upload tap
        // would show no login dialog.
        kms.getUserAccessController().logout();
        uploadAs("uploader");
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_image).performClick();
        ShadowActivity home = shadowOf(mHome);
        // The first result-expecting start carries the storage permission request code. The test
        // then grants the permission to the application and calls the callback itself with grant
        // result 0, PackageManager.PERMISSION_GRANTED.
        assertEquals(UploadHelper.STORAGE_PERMISSION_REQUEST_CODE, home.getNextStartedActivityForResult().requestCode);
        shadowOf(mHome.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        mHome.onRequestPermissionsResult(UploadHelper.STORAGE_PERMISSION_REQUEST_CODE, new String[]{READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent picker = home.getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        // The picker is answered with the file Uri of an empty temporary PNG.
        home.receiveResult(picker, RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("photo", ".png"))));

        Intent details = home.getNextStartedActivityForResult().intent;
        // The details screen is built from the intent Home started, so it receives whatever Home
        // put into it for the picked file.
        UploadDetailsActivity detailsActivity = Robolectric.buildActivity(UploadDetailsActivity.class, details).setup().get();
        detailsActivity.findViewById(R.id.title_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Night sky");
        dialog.findViewById(R.id.ok_btn).performClick();
        detailsActivity.findViewById(R.id.upload_button).performClick();
        // The upload answer is posted; only after idling has the details screen set RESULT_OK.
        shadowOf(getMainLooper()).idle();
        assertEquals(RESULT_OK, shadowOf(detailsActivity).getResultCode());

        // Handing RESULT_OK back to Home is what starts My Media. That start is read with
        // getNextStartedActivity, not the for-result variant.
        home.receiveResult(details, RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        ListView list = Robolectric.buildActivity(MyMediaEntryListActivity.class, home.getNextStartedActivity())
                .setup().get().findViewById(R.id.my_media_list);
        // assertEquals calls "Night sky".equals(item), so the adapter item must be the title as a
        // String, and the new upload must be the last item.
        assertEquals("Night sky", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }
}
