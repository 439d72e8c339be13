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
    private KMS mKms;
    private ActivityController<HomeActivity> mController;
    private HomeActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mKms = TestContent.use();
        GalleriesDataFetcher.getInstance().clearData();
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mActivity = mController.get();
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the login dialog that the Home page's user icon opens. */
    private void logIn(String userId) {
        mActivity.findViewById(R.id.user_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(userId);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homeShowsGalleriesAndFollowsLogin() {
        TextView userIcon = mActivity.findViewById(R.id.user_icon);
        LinearLayout galleries = mActivity.findViewById(R.id.galleries_layout);
        assertEquals(5, galleries.getChildCount());
        assertEquals("Featured", ((TextView) galleries.getChildAt(0)).getText().toString());
        assertEquals("Science talk 1", ((TextView) galleries.getChildAt(1)).getText().toString());

        logIn("nobody");
        assertEquals("Log in", userIcon.getText().toString());
        logIn("uploader");
        assertEquals("My page", userIcon.getText().toString());

        // The server adds an entry to the gallery; logging out on My page refetches it.
        KMSServer.array(mKms.getServer().list("galleries").get(0), "entries").put("a2");
        BottomNavigationView navigation = mActivity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(4);
        userIcon.performClick();
        ShadowActivity.IntentForResult myPage = shadowOf(mActivity).getNextStartedActivityForResult();
        MyPageActivity myPageActivity = Robolectric.buildActivity(MyPageActivity.class, myPage.intent).setup().get();
        assertEquals("Uma Uploader", ((TextView) myPageActivity.findViewById(R.id.user_name)).getText().toString());
        myPageActivity.findViewById(R.id.log_out_button).performClick();
        shadowOf(mActivity).receiveResult(myPage.intent, shadowOf(myPageActivity).getResultCode(), null);
        mController.pause().resume();
        shadowOf(getMainLooper()).idle();

        assertEquals(0, navigation.getSelectedItemId());
        assertEquals("Log in", userIcon.getText().toString());
        assertEquals("Choir evening", ((TextView) galleries.getChildAt(5)).getText().toString());
    }

    @Test
    public void exploreFiltersChannelsAndEntriesAndOpensThem() {
        View channelsPart = mActivity.findViewById(R.id.channels_container);
        ListView channels = mActivity.findViewById(R.id.channels_list);
        ListView entries = mActivity.findViewById(R.id.entries_list);
        EditText searchText = mActivity.findViewById(R.id.search_text);
        assertEquals(View.VISIBLE, channelsPart.getVisibility());
        assertEquals(3, channels.getCount());
        assertEquals(16, entries.getCount());

        searchText.setText("choir");
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, channelsPart.getVisibility());
        assertEquals(1, entries.getCount());
        entries.performItemClick(null, 0, 0);
        assertEquals("Choir evening", KMSApplication.get().getPlaylistData().getCurrentEntry().getName());

        searchText.setText("art");
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, channelsPart.getVisibility());
        channels.performItemClick(null, 0, 0);
        assertEquals("Arts", KMSApplication.get().getCurrentChannel().getName());
        assertEquals(1, KMSApplication.get().getCurrentChannelList().size());
        assertEquals(ChannelPageActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriptionsFollowLoginAndRefresh() {
        ListView subscriptions = mActivity.findViewById(R.id.subscriptions_list);
        assertEquals(0, subscriptions.getCount());
        logIn("uploader");
        ((BottomNavigationView) mActivity.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        shadowOf(getMainLooper()).idle();
        assertEquals("Science", subscriptions.getItemAtPosition(0));

        // A subscription made elsewhere shows once a channel page opened from here returns.
        KMSServer.array(mKms.getServer().findChannel("arts"), "subscribers").put("uploader");
        subscriptions.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult channelPage = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(999, channelPage.requestCode);
        assertEquals("Science", KMSApplication.get().getCurrentChannel().getName());
        shadowOf(mActivity).receiveResult(channelPage.intent, 0, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, subscriptions.getCount());

        Robolectric.buildService(SubscriptionsIntentService.class).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(Utils.isChannelSubscribedForUser(mActivity, "arts", "uploader"));
    }
}
