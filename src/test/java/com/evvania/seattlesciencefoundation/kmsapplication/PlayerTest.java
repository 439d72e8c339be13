package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.KMSServer;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kaltura.playkit.player.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Before
    public void setUp() throws Exception {
        TestContent.use();
    }

    static KMSEntry entry(String id) {
        KMSServer server = KMS.getInstance(KMSApplication.get()).getServer();
        return server.toEntry(server.findEntry(id), null);
    }

    /** Starts Home and plays the entries as a playlist. */
    static HomeActivity play(boolean isLocal, KMSEntry... entries) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KMSApplication.get().setPlaylistData(new ArrayList<>(Arrays.asList(entries)), null, 0, "", "", isLocal);
        home.playPlaylist();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    static void pass(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.player_title)).getText().toString();
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(KMSApplication.get()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void playsInFullscreenSheetAndBackStepsOut() {
        HomeActivity home = play(false, entry("s1"));
        assertEquals("Science talk 1", title(home));
        assertTrue(((ViewGroup) home.findViewById(R.id.player_container)).getChildAt(0) instanceof PlayerView);
        assertTrue(home.isFullscreen && KMSApplication.get().isFullScreen());
        assertEquals(Arrays.asList("MediaPlay"), broadcasts());

        home.onBackPressed();
        assertFalse(home.isFullscreen || KMSApplication.get().isFullScreen());
        home.onBackPressed();
        pass(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(home.findViewById(R.id.player_sheet)).getState());
        assertFalse(home.isFinishing());
    }

    @Test
    public void continuousPlayGoesOnToTheNextEntryElseFinishes() {
        HomeActivity home = play(false, entry("s1"), entry("a2"));
        pass(121000);
        assertEquals("Choir evening", title(home));

        Utils.setContinuousPlayEnabled(home, false);
        KMSApplication.get().getPlaylistData().setIndex(0);
        home.playPlaylist();
        pass(121000);
        assertEquals("Science talk 1", title(home));
        assertEquals("MediaDoFinish", broadcasts().get(broadcasts().size() - 1));
    }
}
