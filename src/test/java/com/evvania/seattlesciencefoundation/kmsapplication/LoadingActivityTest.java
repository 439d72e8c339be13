/*
 * Tests the start screen: with default settings it keeps the configured url, opens home and
 * finishes. A disclaimer must be agreed once, and its back icon closes the app. Content that
 * cannot be read leads to an alert. start builds a fresh activity each time. nextActivity expects
 * that an activity was started, because getNextStartedActivity gives null when none was.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private static LoadingActivity start() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    private static String nextActivity(LoadingActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void takesTheUrlSettingAndOpensHome() {
        LoadingActivity activity = start();

        // With no override, the SDK url equals the kms_instance_url string resource.
        assertEquals(activity.getString(R.string.kms_instance_url), KMS.getInstance(activity).getKmsInstanceUrl());
        assertEquals(HomeActivity.class.getName(), nextActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disclaimerShowsUntilAgreedOnceAndItsBackIconCloses() throws Exception {
        TestContent.use("disclaimerText", "Be kind to each other");

        LoadingActivity declined = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Be kind to each other", ((TextView) dialog.findViewById(R.id.disclaimer_text)).getText().toString());
        // Closing through the back icon finishes the activity without starting home.
        dialog.findViewById(R.id.back_icon).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        // Since nothing was agreed yet, a new start shows the disclaimer again.
        LoadingActivity agreed = start();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.agree_text).performClick();
        assertEquals(HomeActivity.class.getName(), nextActivity(agreed));

        LoadingActivity again = start();
        // The agreement is remembered: the third start opens no new dialog, so the latest dialog
        // is still the second one, now dismissed, and home starts directly.
        assertEquals(second, ShadowDialog.getLatestDialog());
        assertFalse(second.isShowing());
        assertEquals(HomeActivity.class.getName(), nextActivity(again));
    }

    @Test
    public void unreadableContentGivesAnAlert() {
        // A path with no file behind it makes the content unreadable.
        KMS.getInstance(RuntimeEnvironment.getApplication()).setKmsInstanceUrl("/no/such/server.json");

        LoadingActivity activity = start();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert shows the failed_to_load_config message, and no other activity starts.
        assertEquals(activity.getString(R.string.failed_to_load_config), shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the alert finishes the activity once the looper has run the posted work.
        assertTrue(activity.isFinishing());
    }
}
