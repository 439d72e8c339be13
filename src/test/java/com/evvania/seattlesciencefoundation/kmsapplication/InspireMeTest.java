/*
 * Drives the Inspire Me page end to end. The test logs in as a viewer, picks minutes on the wheel,
 * asks for results and then works through the cards by button and by swipe. card always reads the
 * first child of the cards container, so every helper sees whichever card is on top at that
 * moment. click drains the looper after each tap so that posted updates have landed before the
 * next read.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Inspire Me page of HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class InspireMeTest {
    private HomeActivity mHome;

    private View card() {
        // The top card changes as cards are saved, skipped or dismissed, so this is looked up
        // again on every call.
        return ((ViewGroup) mHome.findViewById(R.id.inspire_me_cards)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) card().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        card().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A quick swipe over the card, dx pixels to the right. */
    private void swipe(float dx) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // All three events share a down time of 0 and come 10 ms apart. For a dx of 200, x
            // goes 300, 400, 500 at a y of 100.
            card().dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 300 + dx * i / 2, 100, 0));
        }
    }

    @Test
    public void chosenMinutesBringFittingEntriesAsCards() throws Exception {
        // The user access is a viewer whose id is "viewer".
        TestContent.use().setUserAccess(new KMSUserAccess(new JSONObject().put("id", "viewer")));
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) mHome.findViewById(R.id.bottom_navigation)).setSelectedItemId(2);

        // The wheel starts at 10 minutes; tapping its last value turns it to 5
        ViewGroup wheel = mHome.findViewById(R.id.circle_layout);
        // Tapping a wheel item calls the wheel's setCurrentStep with that item's index.
        wheel.getChildAt(7).performClick();
        mHome.findViewById(R.id.inspire_me_button).performClick();
        // Lets the fetched results arrive before the first card is read.
        shadowOf(getMainLooper()).idle();

        // At most 5 minutes: s1, s2, a1, a2, rapt1
        assertEquals("Science talk 1", text(R.id.title_text_view));
        assertEquals("7 views", text(R.id.views_text_view));
        assertEquals("Video", text(R.id.media_indicator_view));
        click(R.id.save_for_later_button);
        // After saving, the save button on that card is disabled.
        assertFalse(card().findViewById(R.id.save_for_later_button).isEnabled());
        click(R.id.watch_it_now_button);
        // Watch it now makes s1 the playlist's current entry.
        assertEquals("s1", KMSApplication.get().getPlaylistData().getCurrentEntry().getId());

        // Five actions use up the five cards. Only the first was skipped, so the end card offers
        // to show skipped media.
        click(R.id.inspire_result_skip);
        swipe(200);
        for (int i = 0; i < 3; i++) {
            click(R.id.inspire_me_dismiss);
        }
        assertEquals(mHome.getString(R.string.swipe_to_view_your_skipped_media), text(R.id.last_card_message));

        // The skipped card comes back, then all is seen
        swipe(-200);
        assertEquals("Science talk 1", text(R.id.title_text_view));
        click(R.id.inspire_me_dismiss);
        assertEquals(mHome.getString(R.string.you_are_all_caught_up), text(R.id.last_card_message));
        // A left swipe on the all-caught-up card brings the minutes wheel back into view.
        swipe(-200);
        assertTrue(wheel.isShown());
    }
}
