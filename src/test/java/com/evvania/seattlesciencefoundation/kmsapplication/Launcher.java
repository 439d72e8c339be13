/*
 * Builds LoadingActivity with the SDK pointed at the content file, then prints its visible texts
 * and those of any dialog that is still showing. If LoadingActivity started another activity,
 * HomeActivity is built from that intent, the looper is drained, and its texts are printed too.
 * printTexts walks the view tree depth first.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its host: points the SDK at a server content file
 * (-Dcontent=PATH, stubs/kmssdk/server.json by default), starts LoadingActivity, follows it to
 * the home screen and prints the texts each screen shows.
 * Run: mvn -q test -Dtest=Launcher [-Dcontent=PATH]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        // The url must be set before LoadingActivity is built, because loading starts during its
        // setup.
        KMS.getInstance(RuntimeEnvironment.getApplication())
                .setKmsInstanceUrl(System.getProperty("content", "stubs/kmssdk/server.json"));
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        print("LoadingActivity", loading.getWindow().getDecorView());
        // Only the most recent dialog is considered, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("Dialog", dialog.getWindow().getDecorView());
        }
        // No intent is recorded when loading stopped at a dialog or an alert; then only the
        // loading screen is printed.
        Intent next = shadowOf(loading).getNextStartedActivity();
        if (next != null) {
            // The intent's target class is not checked; HomeActivity is the one built every time.
            Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            shadowOf(getMainLooper()).idle();
            print("HomeActivity", home.getWindow().getDecorView());
        }
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not shown or has no visible area on screen is skipped together with its
        // whole subtree, since the recursion stops here.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped. Buttons and edit fields are TextViews, so their texts print as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
