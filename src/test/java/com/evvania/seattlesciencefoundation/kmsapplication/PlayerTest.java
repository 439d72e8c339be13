/*
 * Player tests around HomeActivity; RaptPluginTest reuses its play and pass helpers. play loads
 * the content, turns each id into a KMSEntry through the stub server, builds home, sets those
 * entries as the playlist and calls playPlaylist. The playlist must be set before that call. pass
 * advances the main looper clock so the player's timed work runs. The tests check the fullscreen
 * sheet, the back key and continuous play.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.kaltura.kmssdk.KMSServer;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.player.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /** Starts Home and plays the entries of these ids as a playlist. */
    static HomeActivity play(boolean isLocal, String... ids) throws Exception {
        KMSServer server = TestContent.use().getServer();
        ArrayList<KMSEntry> entries = new ArrayList<>();
        for (String id : ids) {
            // findEntry looks up the server's record for the id, and toEntry turns it into a model
            // with null as its second argument.
            entries.add(server.toEntry(server.findEntry(id), null));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KMSApplication.get().setPlaylistData(entries, null, 0, "", "", isLocal);
        home.playPlaylist();
        // Runs the work that playPlaylist posted, without moving the clock.
        pass(0);
        return home;
    }

    static void pass(long millis) {
        // idleFor advances the looper clock by the given time and runs every task that falls due;
        // zero runs only tasks that are already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.player_title)).getText().toString();
    }

    private static String lastBroadcast() {
        List<Intent> intents = shadowOf(KMSApplication.get()).getBroadcastIntents();
        // Gives the action of the newest broadcast the app has sent; the list must not be empty.
        return intents.get(intents.size() - 1).getAction();
    }

    @Test
    public void playsInFullscreenSheetAndBackStepsOut() throws Exception {
        HomeActivity home = play(false, "s1");
        assertEquals("Science talk 1", title(home));
        assertTrue(((ViewGroup) home.findViewById(R.id.player_container)).getChildAt(0) instanceof PlayerView);
        assertTrue(home.isFullscreen && KMSApplication.get().isFullScreen());
        assertEquals("MediaPlay", lastBroadcast());

        // The first back leaves fullscreen, clearing both the activity flag and the application
        // flag. The second back collapses the sheet after its animation time, and the activity
        // stays open.
        home.onBackPressed();
        assertFalse(home.isFullscreen || KMSApplication.get().isFullScreen());
        home.onBackPressed();
        pass(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(home.findViewById(R.id.player_sheet)).getState());
        assertFalse(home.isFinishing());
    }

    @Test
    public void continuousPlayGoesOnToTheNextEntryElseFinishes() throws Exception {
        HomeActivity home = play(false, "s1", "a2");
        // Moves the clock far enough for s1 to end, after which continuous play loads a2.
        pass(121000);
        assertEquals("Choir evening", title(home));
        // Reads the private mPlayer and its mMediaConfig by reflection to check the id and source
        // of the media that was loaded.
        PKMediaEntry media = ReflectionHelpers.<PKMediaConfig>getField(ReflectionHelpers.getField(home, "mPlayer"), "mMediaConfig").mediaEntry;
        assertEquals("a2 media/a2.mp3", media.id + " " + media.source);

        // With continuous play off, replaying from index 0 leaves s1's title after it ends, and
        // the last broadcast is MediaDoFinish.
        Utils.setContinuousPlayEnabled(home, false);
        KMSApplication.get().getPlaylistData().setIndex(0);
        home.playPlaylist();
        pass(121000);
        assertEquals("Science talk 1", title(home));
        assertEquals("MediaDoFinish", lastBroadcast());
    }
}
