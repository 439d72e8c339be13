/*
 * Tests the Home, Explore and Subscriptions pages with the default content. Before each test, the
 * shared gallery cache is cleared and HomeActivity is built through a controller that is kept for
 * later pause and resume calls. logIn taps the user icon, types "uploader" into the dialog's text
 * field and confirms. The tests then check how galleries, the user icon, search results, channel
 * pages and subscriptions follow the login state.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.KMSServer;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.ChannelPageActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.MyPageActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.services.GalleriesDataFetcher;
import com.evvania.seattlesciencefoundation.kmsapplication.services.SubscriptionsIntentService;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Home, Explore and Subscriptions pages of HomeActivity against the server content.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private ActivityController<HomeActivity> mController;
    private HomeActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestContent.use();
        // The fetcher is a singleton that outlives each test, so its galleries are cleared to keep
        // one test's data out of the next.
        GalleriesDataFetcher.getInstance().clearData();
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mActivity = mController.get();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Logs in as uploader through the Home page's user icon. */
    private void logIn() {
        mActivity.findViewById(R.id.user_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("uploader");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void homeShowsGalleriesAndFollowsLogin() {
        TextView userIcon = mActivity.findViewById(R.id.user_icon);
        LinearLayout galleries = mActivity.findViewById(R.id.galleries_layout);
        // The default content gives five gallery children before login.
        assertEquals(5, galleries.getChildCount());
        // Logging in refetches the galleries, which the server has changed.
        KMSServer.array(KMS.getInstance(mActivity).getServer().list("galleries").get(0), "entries").put("a2");
        logIn();
        assertEquals("My page", userIcon.getText().toString());
        assertEquals(6, galleries.getChildCount());

        BottomNavigationView navigation = mActivity.findViewById(R.id.bottom_navigation);
        // From another page the user icon, now showing My page, opens MyPageActivity for a result.
        navigation.setSelectedItemId(4);
        userIcon.performClick();
        ShadowActivity.IntentForResult myPage = shadowOf(mActivity).getNextStartedActivityForResult();
        MyPageActivity myPageActivity = Robolectric.buildActivity(MyPageActivity.class, myPage.intent).setup().get();
        myPageActivity.findViewById(R.id.log_out_button).performClick();
        // The logout result is handed back through the shadow, and the pause and resume that
        // follow let home apply it: the selection goes back to 0 and the icon reads Log in again.
        shadowOf(mActivity).receiveResult(myPage.intent, shadowOf(myPageActivity).getResultCode(), null);
        mController.pause().resume();
        idle();

        assertEquals(0, navigation.getSelectedItemId());
        assertEquals("Log in", userIcon.getText().toString());
    }

    @Test
    public void exploreFiltersChannelsAndEntriesAndOpensChannel() {
        ListView channels = mActivity.findViewById(R.id.channels_list);
        ListView entries = mActivity.findViewById(R.id.entries_list);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.channels_container).getVisibility());
        assertEquals(3, channels.getCount());
        // The default content lists 3 channels and 16 entries.
        assertEquals(16, entries.getCount());
        // Clicking position 1 makes Arts the current channel, with its 3 entries as the current
        // list, and starts ChannelPageActivity.
        channels.performItemClick(null, 1, 0);
        assertEquals("Arts", KMSApplication.get().getCurrentChannel().getName());
        assertEquals(3, KMSApplication.get().getCurrentChannelList().size());
        assertEquals(ChannelPageActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        EditText searchText = mActivity.findViewById(R.id.search_text);
        searchText.setText("nu");
        // Searching "nu" hides the channel list. A search for "choir" then narrows the entries to
        // one.
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, mActivity.findViewById(R.id.channels_container).getVisibility());
        searchText.setText("choir");
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, entries.getCount());
        entries.performItemClick(null, 0, 0);
        // Clicking a result makes it the playlist's current entry.
        assertEquals("Choir evening", KMSApplication.get().getPlaylistData().getCurrentEntry().getName());
    }

    @Test
    public void subscriptionsFollowLoginAndOpenChannel() {
        ListView subscriptions = mActivity.findViewById(R.id.subscriptions_list);
        logIn();
        BottomNavigationView navigation = mActivity.findViewById(R.id.bottom_navigation);
        // Item id 3 is the subscriptions page; after login it lists Science first.
        navigation.setSelectedItemId(3);
        idle();
        assertEquals("Science", subscriptions.getItemAtPosition(0));
        subscriptions.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult channel = shadowOf(mActivity).getNextStartedActivityForResult();
        // The channel page is opened for a result with code 999. Returning with result code 0
        // keeps the selection on subscriptions.
        assertEquals(999, channel.requestCode);
        assertEquals("Science", KMSApplication.get().getCurrentChannel().getName());
        shadowOf(mActivity).receiveResult(channel.intent, 0, null);
        assertEquals(3, navigation.getSelectedItemId());

        // Runs the service once with start id 1. Afterwards the user uploader counts as subscribed
        // to the channel id "science".
        Robolectric.buildService(SubscriptionsIntentService.class).create().startCommand(0, 1);
        idle();
        assertTrue(Utils.isChannelSubscribedForUser(mActivity, "science", "uploader"));
    }
}
