/*
 * Exercises the channel page against the JSON content in stubs/kmssdk/server.json: empty and
 * failing channels, loading text, subscribing, paging the entry list, previews, playlist play
 * state, likes, watch later, ratings and deep links. Each test puts the current channel and
 * channel list on KMSApplication as the Explore page would, then builds the activity with
 * Robolectric. The main looper is idled after every action whose answer is posted. Some tests
 * change the server content in memory before opening a channel, so rows are built from the changed
 * values.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.KMSGlobalEntriesList;
import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSChannelsList;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/**
 * The 400 by 900 dp screen lays out several rows. row() depends on that, because
 * findViewHolderForAdapterPosition gives null for a row that is not laid out, and row() then
 * throws NullPointerException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ChannelPageActivityTest {
    private KMS mKms;
    private ChannelPageActivity mActivity;

    @Before
    public void setUp() {
        mKms = KMS.getInstance(KMSApplication.get());
        // The URL is set again and the global entries list is emptied before every test, so no
        // test starts with entries left in that list by another.
        mKms.setKmsInstanceUrl(new File("stubs/kmssdk/server.json").getAbsolutePath());
        KMSGlobalEntriesList.getInstance().clear();
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running tasks posted with delays inside
        // that second as well as those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void logIn(String userId) {
        // Sets the user access directly from the server's user record, skipping the login dialog
        // that answerLogin fills in.
        mKms.setUserAccess(new KMSUserAccess(mKms.getServer().findUser(userId)));
    }

    private static void answerLogin(String userId) {
        // Assumes the newest AlertDialog is the login prompt, whose view is an EditText for the
        // user id.
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText(userId);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the channel list and the current channel, as the Explore page does.
     */
    private ActivityController<ChannelPageActivity> open(String channelId) {
        // Builds the channel with a fresh filter and a null user id, so it is the channel as seen
        // with nobody logged in.
        KMSChannel channel = mKms.getServer().toChannel(mKms.getServer().findChannel(channelId), new KMSFilter(), null);
        KMSApplication.get().setCurrentChannel(channel);
        KMSApplication.get().setCurrentChannelList(new KMSChannelsList(Collections.singletonList(channel), 1));
        // Only builds the controller. Callers pick the lifecycle steps, for example create() alone
        // to read the loading text before start.
        ActivityController<ChannelPageActivity> controller = Robolectric.buildActivity(ChannelPageActivity.class);
        mActivity = controller.get();
        return controller;
    }

    private View row(int position) {
        return ((RecyclerView) mActivity.findViewById(R.id.channels_recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static KMSEntry entry(int index) {
        // In the assertions, adapter position i + 1 shows entry i: row(2) pairs with entry(1), and
        // row 0 holds the playlist controls.
        return (KMSEntry) KMSApplication.get().getCurrentChannel().getEntries().getObjects().get(index);
    }

    private static int drawable(View row, int id) {
        // Icons are compared by the resource id the drawable was inflated from, not by the
        // drawable object.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void channelLoadsSubscribesPagesPreviewsAndFollowsThePlayer() {
        open("empty").setup();
        idle();
        assertTrue(mActivity.findViewById(R.id.empty_channel_scroll).isShown());
        KMSApplication.get().setPlaylistData(null, null, 0, "empty", "", false);
        mActivity.sendBroadcast(new Intent("MediaPlay"));
        idle();
        // No playlist list; a load that a pause cancelled starts again on resume
        open("arts").create().start().resume().pause().resume().visible();
        idle();
        assertTrue(row(3).isShown());
        assertFalse(((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isEnabled());
        // A channel that fails to load still takes a subscribe tap
        open("private").setup();
        mActivity.findViewById(R.id.subscribe_button).performClick();
        // No idle runs between the tap and the check, so the subscribed state appears on the tap
        // itself, before any posted answer.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.subscribed_button_wrapper).getVisibility());

        logIn("viewer");
        ActivityController<ChannelPageActivity> controller = open("science").create();
        // After create() alone the loading text is already set, and it is read before start and
        // resume.
        assertEquals("Loading…", text(R.id.loading_text));
        controller.start().resume().visible();
        idle();
        assertEquals("2 members", text(R.id.members_text));
        assertEquals("12 media", text(R.id.entry_count));
        assertFalse(((CollapsingToolbarLayout) mActivity.findViewById(R.id.collapsing_toolbar)).isTitleEnabled());
        mActivity.findViewById(R.id.show_less_more_button_container).performClick();
        assertEquals("Less", text(R.id.show_less_more_textview));

        // The subscribe answer returns the subscribers array length after the viewer is added. The
        // page shows that count and also marks the channel held in the application's channel list.
        mActivity.findViewById(R.id.subscribe_button).performClick();
        idle();
        assertEquals("2 subscribers", text(R.id.subscribers_text));
        assertTrue(((KMSChannel) KMSApplication.get().getCurrentChannelList().getObjects().get(0)).isCurrentUserSubscribed());
        // Unsubscribing asks for confirmation first; the positive button removes the viewer, and
        // the count drops from 2 to 1.
        mActivity.findViewById(R.id.subscribed_button_wrapper).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 subscribers", text(R.id.subscribers_text));

        // The first entry's row gets a VideoView preview whose URI is the relative path
        // "media/s1.mp4".
        assertEquals("media/s1.mp4", shadowOf((VideoView) row(1).findViewById(R.id.entry_preview)).getVideoURIString());
        RecyclerView list = mActivity.findViewById(R.id.channels_recycler_view);
        // Scrolling to position 10 must leave 13 adapter items, the playlist row plus twelve entry
        // rows. Scrolling on to the last position moves the filter to page 2. mKmsFilter is
        // readable here because the test shares the activity's package.
        list.scrollToPosition(10);
        idle();
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollToPosition(12);
        idle();
        assertEquals(2, mActivity.mKmsFilter.getPage());

        list.scrollToPosition(0);
        idle();
        // Tapping the playlist row must swap its icon to pause. A "MediaPause" broadcast, an
        // action the page listens for, turns it back to play.
        row(0).findViewById(R.id.playlist_container).performClick();
        idle();
        assertEquals(R.drawable.pause_icon, drawable(row(0), R.id.playlist_play_image));
        mActivity.sendBroadcast(new Intent("MediaPause"));
        idle();
        assertEquals(R.drawable.play_icon, drawable(row(0), R.id.playlist_play_image));
    }

    @Test
    public void deepLinkAsksForLoginThenRetriesOrCloses() {
        Intent deepLink = new Intent(KMSApplication.get(), ChannelPageActivity.class)
                .putExtra("isDeepLink", true).putExtra("channelId", "private");
        mActivity = Robolectric.buildActivity(ChannelPageActivity.class, deepLink).setup().get();
        idle();
        answerLogin("uploader");
        assertEquals("Board", text(R.id.channel_name));

        logIn("viewer");
        // The viewer is logged in but may not see "private", so the page shows the permission
        // alert, and OK finishes the activity.
        mActivity = Robolectric.buildActivity(ChannelPageActivity.class, deepLink).setup().get();
        idle();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.you_dont_have_permissions_to_view_channel), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(mActivity.isFinishing());
    }

    /**
     * A like while logged out asks for login, then likes the row that asked.
     */
    @Test
    public void rowLikesSavesForLaterAndTakesTheEntryPageLikeOnce() {
        open("science").setup();
        idle();
        // Logged out, the like tap raises the login prompt. After the login, the like is applied
        // to this same row.
        row(2).findViewById(R.id.like_image).performClick();
        answerLogin("viewer");
        assertEquals(R.drawable.heart_full_icon, drawable(row(2), R.id.like_image));
        assertEquals(3, entry(1).getLikes());

        open("science").setup();
        idle();
        View row = row(1);
        // The first tap adds the entry to watch later and the second removes it, so the icon
        // returns to the default.
        row.findViewById(R.id.watch_later_image).performClick();
        idle();
        assertTrue(entry(0).isWatchLater());
        row.findViewById(R.id.watch_later_image).performClick();
        idle();
        assertEquals(R.drawable.watch_later_default, drawable(row, R.id.watch_later_image));

        row(2).findViewById(R.id.entry_surface).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        EntryPageActivity page = Robolectric.buildActivity(EntryPageActivity.class, started).setup().get();
        idle();
        page.findViewById(R.id.like_image).performClick();
        idle();
        // Delivering the same result twice tests that the entry page's like is applied once. The
        // row like had made the count 3; the page's tap undoes it, and a second delivery must not
        // lower it again.
        shadowOf(mActivity).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        shadowOf(mActivity).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(2, entry(1).getLikes());
    }

    /**
     * A rating tap logged out asks for login, then shows the user's rating; a rating shows the average.
     */
    @Test
    public void ratingShowsLabelsAndTheServersAverage() throws Exception {
        // Both changes are made before the channel opens: five-star rating is switched on, and s2,
        // shown in row 2, gets a rating of 1 from uploader and 2 from viewer.
        mKms.getServer().getContent().getJSONObject("config").put("fiveStarRatingEnabled", true);
        mKms.getServer().findEntry("s2").put("ratings", new JSONObject().put("uploader", 1).put("viewer", 2));
        open("science").setup();
        idle();
        row(2).findViewById(R.id.rating_container).performClick();
        answerLogin("uploader");
        // After logging in, uploader already has a rating for s2, so the row shows the filled
        // rating icon.
        assertEquals(R.drawable.ic_rating_filled, drawable(row(2), R.id.rating_image));
        row(2).findViewById(R.id.rating_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView label = dialog.findViewById(R.id.rating_text);
        // The dialog opens at the user's stored rating of 1, labelled "Poor"; a rating of 4 reads
        // "Very good".
        assertEquals("Poor", label.getText().toString());
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        assertEquals("Very good", label.getText().toString());
        dialog.findViewById(R.id.submit_text).performClick();
        idle();
        // Submitting stores 4 for uploader next to viewer's 2, so the average is (4 + 2) / 2 =
        // 3.0.
        assertEquals("3.0", ((TextView) row(2).findViewById(R.id.rating)).getText().toString());
    }
}
