/*
 * Tests the RAPT plug-in on the rapt1 entry, played from a local playlist through PlayerTest.play.
 * The player is read by reflection. One listener keeps the newest track id for each track-change
 * event type, and another records the id of every node the plug-in switches to. hotspots lists the
 * labels of the player view's children, which must all be HotspotViews. The tests cover hotspot
 * time windows, scaling to the view, link clicks, node switches that keep the chosen tracks, a
 * failed entry fetch and video bitrate choice.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static com.evvania.seattlesciencefoundation.kmsapplication.PlayerTest.pass;
import static com.evvania.seattlesciencefoundation.kmsapplication.PlayerTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.RaptEvent;
import com.evvania.seattlesciencefoundation.kmsapplication.views.HotspotView;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.player.PKTracks;
import com.kaltura.playkit.player.PlayerController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RaptPluginTest {
    private final Map<PlayerEvent.Type, String> mLastTracks = new EnumMap<>(PlayerEvent.Type.class);
    private final List<String> mNodeChanges = new ArrayList<>();
    private PlayerController mPlayer;

    /** Plays the RAPT entry from a local playlist. */
    @Before
    public void setUp() throws Exception {
        mPlayer = ReflectionHelpers.getField(play(true, "rapt1"), "mPlayer");
        // EnumSet.range takes every event type declared from TEXT_TRACK_CHANGED through
        // VIDEO_TRACK_CHANGED. EnumMap keeps its keys in declaration order, which fixes the string
        // the assertion compares against.
        for (PlayerEvent.Type type : EnumSet.range(PlayerEvent.Type.TEXT_TRACK_CHANGED, PlayerEvent.Type.VIDEO_TRACK_CHANGED)) {
            mPlayer.addListener(this, type, event -> mLastTracks.put(type, ((PlayerEvent.TrackChanged) event).newTrack.uniqueId));
        }
        mPlayer.addListener(this, RaptEvent.Type.NODE_CHANGED, event -> mNodeChanges.add(((RaptEvent.NodeChanged) event).node.getId()));
    }

    private List<String> hotspots() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < mPlayer.getView().getChildCount(); i++) {
            labels.add(((HotspotView) mPlayer.getView().getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private HotspotView hotspot(String label) {
        // For a label that is not shown, indexOf gives -1 and getChildAt gives null.
        return (HotspotView) mPlayer.getView().getChildAt(hotspots().indexOf(label));
    }

    @Test
    public void hotspotsShowInTheirWindowAndSwitchNodesKeepingTracks() {
        pass(1000);
        assertEquals(Arrays.asList(), hotspots());
        // No hotspot shows at 1 s; both show by 11 s.
        pass(10000);
        assertEquals(Arrays.asList("Watch a science talk", "Learn more"), hotspots());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hotspot("Watch a science talk").getLayoutParams();
        // The scale is the view width over the stage width of 1280. For a view 640 wide it is 0.5,
        // so the expected margin is 40 and the width 240. The top margin uses the view height over
        // 720 in the same way.
        float scale = mPlayer.getView().getWidth() / 1280f;
        assertEquals(Math.round(80 * scale), params.leftMargin);
        assertEquals(Math.round(480 * scale), params.width);
        assertEquals(Math.round(520 * mPlayer.getView().getHeight() / 720f), params.topMargin);
        // Checks that the view has a real width; otherwise every rounded value would be 0 and the
        // equalities above would pass trivially.
        assertTrue(params.width > 0);
        mPlayer.seekTo(60500);
        pass(200);
        // At 60.5 s only Learn more is left.
        assertEquals(Arrays.asList("Learn more"), hotspots());

        // Clicking a link hotspot pauses playback and starts an activity for its url.
        hotspot("Learn more").performClick();
        assertFalse(mPlayer.isPlaying());
        assertEquals("https://media.example.org/rapt", shadowOf(KMSApplication.get()).getNextStartedActivity().getDataString());

        mPlayer.seekTo(20000);
        mPlayer.play();
        mPlayer.changeTrack("text:es");
        mPlayer.changeTrack("audio:es");
        mPlayer.changeTrack("video:800");
        pass(200);
        // Clears the track record so that only changes after the node switch count. The final
        // assertion shows that all three chosen tracks are applied again on s1.
        mLastTracks.clear();
        hotspot("Watch a science talk").performClick();
        pass(500);
        // The click switches to the node talk, loads entry s1 and replaces the hotspots with that
        // node's hotspot.
        assertEquals(Arrays.asList("talk"), mNodeChanges);
        assertEquals("s1", ReflectionHelpers.<PKMediaConfig>getField(mPlayer, "mMediaConfig").mediaEntry.id);
        assertEquals(Arrays.asList("Back to the start"), hotspots());
        assertEquals("{TEXT_TRACK_CHANGED=text:es, AUDIO_TRACK_CHANGED=audio:es, VIDEO_TRACK_CHANGED=video:800}", mLastTracks.toString());

        hotspot("Back to the start").performClick();
        pass(500);
        assertEquals(Arrays.asList("talk", "start"), mNodeChanges);
    }

    @Test
    public void failedEntryFetchShowsToastAndKeepsNode() throws Exception {
        // Renames s1 on the stub server, so fetching it fails. The click then shows a toast, no
        // node change happens, the hotspot stays and playback continues.
        KMS.getInstance(KMSApplication.get()).getServer().findEntry("s1").put("id", "gone");
        pass(3000);
        hotspot("Watch a science talk").performClick();
        pass(500);
        assertEquals(KMSApplication.get().getString(R.string.failed_to_load_entry), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), mNodeChanges);
        pass(2500);
        assertEquals(Arrays.asList("Watch a science talk"), hotspots());
        assertTrue(mPlayer.isPlaying());
    }

    /** The video track that the plug-in chooses among tracks of these bitrates after one of 1000. */
    private String chosenVideoTrack(long... bitrates) {
        List<PKTracks.Track> videoTracks = new ArrayList<>();
        for (long bitrate : bitrates) {
            videoTracks.add(new PKTracks.Track("video:" + bitrate, null, bitrate));
        }
        // The track change is posted first so that the plug-in knows the last bitrate before the
        // new tracks arrive. The listener's entry for "last" is then overwritten by the track the
        // plug-in chooses.
        mPlayer.getMessageBus().post(new PlayerEvent.VideoTrackChanged(new PKTracks.Track("last", null, 1000)));
        mPlayer.getMessageBus().post(new PlayerEvent.TracksAvailable(new PKTracks(new ArrayList<>(), new ArrayList<>(), videoTracks)));
        // Runs the posted events before the chosen track is read.
        pass(0);
        return mLastTracks.get(PlayerEvent.Type.VIDEO_TRACK_CHANGED);
    }

    @Test
    public void nearestVideoBitrateIsChosen() {
        assertEquals("video:1200", chosenVideoTrack(700, 1200, 2000));
        assertEquals("video:900", chosenVideoTrack(900, 1500, 3000));
    }
}
